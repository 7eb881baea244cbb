package loc.alex.clicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loc.alex.clicker.ui.MainActivity;
import loc.alex.clicker.util.DataHelper;

/**
 * Starts the app from its launcher activity, with ClickerApp and SQLite behind it, and works its
 * screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs queued AsyncTasks and main-thread work until neither has any left. */
    private void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<MainActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(type, launch).setup();
    }

    private List<String> rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + "="
                    + ((TextView) row.findViewById(R.id.tvValue)).getText());
        }
        return rows;
    }

    @Test
    public void startListsStoredCounters() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.saveCounter("Tea", 3);
        DataHelper.addCounter("Cups");

        ActivityController<MainActivity> main = start();
        assertTrue(main.get().getApplication() instanceof ClickerApp);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.pbMain).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.listView).getVisibility());

        settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.pbMain).getVisibility());
        assertEquals(Arrays.asList("Tea=3", "Cups=0"), rows(main.get()));
    }
}
