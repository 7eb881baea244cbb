/*
 * Robolectric tests that start the app from its launcher activity and work its list, form and
 * counter screens through taps, menus and dialogs. They check both what the screens show and what
 * DataHelper reads back from storage. Counters are stored through DataHelper before start(), so
 * the list must come from storage. AsyncTasks wait on a paused executor until settle() runs them,
 * and each helper that acts calls settle(), so assertions see finished work. open() and back()
 * drive the lifecycle calls of two controllers in the order the platform uses, and started records
 * main screens for tearDown.
 */
package loc.alex.clicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loc.alex.clicker.ui.CounterActivity;
import loc.alex.clicker.ui.FormActivity;
import loc.alex.clicker.ui.MainActivity;
import loc.alex.clicker.util.DataHelper;

/**
 * Starts the app from its launcher activity, with ClickerApp and SQLite behind it, and works its
 * screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Holds AsyncTasks instead of running them at once, so the test decides when background work
     * happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /** Main screens this test started. They stay registered for changeEvent until destroyed. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before any activity is built, so the loading tasks that activities start land
        // in background.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Ends the test's main screens, as the app's process ends. */
    @After
    public void tearDown() {
        for (ActivityController<?> main : started) main.close();
    }

    /** Runs queued AsyncTasks and main-thread work until neither has any left. */
    private void settle() {
        // A background task may post its result to the main thread, and main-thread work may queue
        // another task, so the loop alternates. Example: start() queues the load task; idle() does
        // nothing yet; runAll() runs it and returns 1; the next idle() shows the list; runAll()
        // returns 0 and the loop ends.
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<MainActivity> start() throws Exception {
        // The launcher activity is read from the manifest, not named, so the tests also check
        // which screen the app opens with; the casts assume it is MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<MainActivity> main =
                (ActivityController<MainActivity>) Robolectric.buildActivity(type, launch).setup();
        started.add(main);
        return main;
    }

    /** Opens the activity that the last tap on {@code from} started, as the system would. */
    private <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // the assertion fails if the tap started a different screen.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The caller is paused before the new screen is built and stopped only after it resumes,
        // the order the platform uses.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        settle();
        return to;
    }

    /** Leaves {@code top} (finishing it, as Back does) and returns to {@code under}. */
    private void back(ActivityController<?> top, ActivityController<?> under) {
        // finish() comes first so the activity reports isFinishing() during its pause, stop and
        // destroy, as it does after Back.
        top.get().finish();
        top.pause();
        under.restart().resume(); // restart() runs onStart too
        // The top screen is stopped and destroyed only after the screen under it has resumed.
        top.stop().destroy();
        settle();
    }

    private void tap(Activity activity, int id) {
        // performClick runs the listener at once; settle() then runs any task or message it
        // queued.
        activity.findViewById(id).performClick();
        settle();
    }

    private AlertDialog answer(int button) {
        // The app's confirmation dialogs are expected to be the support-library AlertDialog; a
        // platform dialog here would fail the cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        settle();
        return dialog;
    }

    private List<String> rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Lays out the list's rows from its adapter; without it the ListView has no children to
        // read.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "name=value", e.g. "Tea=3".
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + "="
                    + ((TextView) row.findViewById(R.id.tvValue)).getText());
        }
        return rows;
    }

    @Test
    public void startListsStoredCounters() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.saveCounter("Tea", 3);
        // Cups gets no saveCounter call, so its row is expected to show 0.
        DataHelper.addCounter("Cups");

        ActivityController<MainActivity> main = start();
        assertTrue(main.get().getApplication() instanceof ClickerApp);
        // Before settle() the load task has not run, so the progress bar shows and the list is
        // hidden.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.pbMain).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.listView).getVisibility());

        settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.pbMain).getVisibility());
        // Rows come in the order the counters were added, not sorted.
        assertEquals(Arrays.asList("Tea=3", "Cups=0"), rows(main.get()));
    }

    @Test
    public void addStoresANewNameOnce() throws Exception {
        ActivityController<MainActivity> main = start();
        settle();
        tap(main.get(), R.id.btnAdd);
        ActivityController<FormActivity> form = open(main, FormActivity.class);
        ((EditText) form.get().findViewById(R.id.txtCounterId)).setText("Tea");
        tap(form.get(), R.id.btnOk);
        // The form finishing itself is how an accepted name is seen.
        assertTrue(form.get().isFinishing());
        back(form, main);
        assertEquals(Arrays.asList("Tea=0"), rows(main.get()));

        tap(main.get(), R.id.btnAdd);
        form = open(main, FormActivity.class);
        EditText name = (EditText) form.get().findViewById(R.id.txtCounterId);
        name.setText("Tea");
        tap(form.get(), R.id.btnOk);
        // A duplicate name keeps the form open, clears the field, shows a toast and leaves one Tea
        // in storage.
        assertFalse(form.get().isFinishing());
        assertEquals("", name.getText().toString());
        assertEquals(form.get().getString(R.string.formChangeName), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Tea"), DataHelper.getNameList());
    }

    private ActivityController<CounterActivity> openRow(ActivityController<MainActivity> main, int row) {
        ListView list = (ListView) main.get().findViewById(R.id.listView);
        // The row index is the position in the list, which follows insertion order.
        shadowOf(list).performItemClick(row);
        settle();
        return open(main, CounterActivity.class);
    }

    private TextView counterText(ActivityController<CounterActivity> counter) {
        return (TextView) counter.get().findViewById(R.id.txtCounter);
    }

    /** The options menu as the action bar holds it, overflow included. */
    private Menu menu(View view) {
        // Depth-first search of the view tree for the first ActionMenuView; the loop condition
        // rechecks the instanceof, so a leaf view skips the loop and yields null.
        if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = menu(((ViewGroup) view).getChildAt(i));
            if (menu != null) return menu;
        }
        return null;
    }

    private Menu optionsMenu(ActivityController<CounterActivity> counter) {
        // The search starts at the decor view because the action bar sits there, outside the
        // activity's content.
        return menu(counter.get().getWindow().getDecorView());
    }

    private boolean resetEnabled(ActivityController<CounterActivity> counter) {
        return optionsMenu(counter).findItem(R.id.action_reset).isEnabled();
    }

    @Test
    public void tappingARowOpensItsCounter() throws Exception {
        DataHelper.addCounter("Cups");
        DataHelper.addCounter("Tea");
        DataHelper.saveCounter("Tea", 7);
        ActivityController<MainActivity> main = start();
        settle();
        ActivityController<CounterActivity> counter = openRow(main, 1);
        // The counter screen receives the tapped name and row position as extras.
        assertEquals("Tea", counter.getIntent().getStringExtra("counterId"));
        assertEquals(1, counter.getIntent().getIntExtra("itemPosition", -1));
        assertEquals("Clicker: Tea", counter.get().getTitle().toString());
        // The value is shown as four digits with leading zeros: 7 becomes "0007".
        assertEquals("0007", counterText(counter).getText().toString());
    }

    @Test
    public void countingAddsOneAndWrapsPast9999() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.addCounter("Max");
        DataHelper.saveCounter("Max", 9999);
        ActivityController<MainActivity> main = start();
        settle();
        ActivityController<CounterActivity> counter = openRow(main, 0);
        // Reset is disabled while the value is 0 and enabled once it is not.
        assertFalse(resetEnabled(counter));
        tap(counter.get(), R.id.btnClick);
        assertEquals("0001", counterText(counter).getText().toString());
        assertTrue(resetEnabled(counter));
        tap(counter.get(), R.id.btnClick);
        tap(counter.get(), R.id.btnClick);
        assertEquals("0003", counterText(counter).getText().toString());
        back(counter, main);

        // Row 1 is Max, stored at 9999; one click wraps it to 0, shown as "0000", and reset is
        // disabled again.
        counter = openRow(main, 1);
        assertTrue(resetEnabled(counter));
        tap(counter.get(), R.id.btnClick);
        assertEquals("0000", counterText(counter).getText().toString());
        assertFalse(resetEnabled(counter));
    }

    @Test
    public void leavingTheCounterKeepsItsValue() throws Exception {
        DataHelper.addCounter("Cups");
        DataHelper.addCounter("Tea");
        ActivityController<MainActivity> main = start();
        settle();
        ActivityController<CounterActivity> counter = openRow(main, 1);
        tap(counter.get(), R.id.btnClick);
        tap(counter.get(), R.id.btnClick);
        back(counter, main);
        // The main list shows the new value straight after Back, without a restart.
        assertEquals(Arrays.asList("Cups=0", "Tea=2"), rows(main.get()));
        assertEquals(2, DataHelper.loadCounter("Tea"));
        // A changeEvent sent outside the app leaves the list alone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.CHANGE_EVENT)
                .putExtra(MainActivity.ITEM_POSITION, 0).putExtra(MainActivity.COUNTER_VALUE, 42));
        settle();
        assertEquals(Arrays.asList("Cups=0", "Tea=2"), rows(main.get()));

        // Destroying main and starting a new one reloads from storage, which shows the value was
        // persisted.
        main.pause().stop().destroy();
        main = start();
        settle();
        assertEquals(Arrays.asList("Cups=0", "Tea=2"), rows(main.get()));
    }

    @Test
    public void resetOnTheCounterScreenAsksFirst() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.saveCounter("Tea", 5);
        ActivityController<MainActivity> main = start();
        settle();
        ActivityController<CounterActivity> counter = openRow(main, 0);
        Menu menu = optionsMenu(counter);

        // performIdentifierAction returns true only when the item was handled.
        assertTrue(menu.performIdentifierAction(R.id.action_reset, 0));
        settle();
        // No is pressed first; the dialog's views are still readable after it closes.
        AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Reset this counter to zero?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling the dialog also leaves the value at 5, on screen and in storage.
        menu.performIdentifierAction(R.id.action_reset, 0);
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertEquals("0005", counterText(counter).getText().toString());
        assertEquals(5, DataHelper.loadCounter("Tea"));

        // Only Yes resets, both on screen and in storage, and then reset is disabled.
        menu.performIdentifierAction(R.id.action_reset, 0);
        dialog = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("0000", counterText(counter).getText().toString());
        assertEquals(0, DataHelper.loadCounter("Tea"));
        assertFalse(resetEnabled(counter));
    }

    @Test
    public void deleteOnTheCounterScreenRemovesIt() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.addCounter("Cups");
        ActivityController<MainActivity> main = start();
        settle();
        ActivityController<CounterActivity> counter = openRow(main, 0);
        optionsMenu(counter).performIdentifierAction(R.id.action_delete, 0);
        settle();
        AlertDialog dialog = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete this counter?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming delete finishes the counter screen by itself.
        assertTrue(counter.get().isFinishing());
        back(counter, main);
        assertEquals(Arrays.asList("Cups=0"), rows(main.get()));
        assertEquals(Arrays.asList("Cups"), DataHelper.getNameList());
    }

    /** Long-presses a row and returns the context menu dialog that it shows. */
    private android.app.AlertDialog longPress(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        // performLongClick returns true only when a handler took the long press.
        assertTrue(list.getChildAt(row).performLongClick());
        settle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void resetFromTheListAsksFirst() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.saveCounter("Tea", 3);
        DataHelper.addCounter("Cups");
        ActivityController<MainActivity> main = start();
        settle();
        android.app.AlertDialog menu = longPress(main.get(), 1);
        // Item 0 is reset: disabled for Cups at 0, enabled for Tea at 3.
        assertFalse(((MenuItem) menu.getListView().getAdapter().getItem(0)).isEnabled());
        // Closes the first menu before the second long press opens another.
        menu.dismiss();
        menu = longPress(main.get(), 0);
        assertTrue(((MenuItem) menu.getListView().getAdapter().getItem(0)).isEnabled());
        shadowOf(menu).clickOnItem(0);
        settle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Tea=0", "Cups=0"), rows(main.get()));
        assertEquals(0, DataHelper.loadCounter("Tea"));
    }

    @Test
    public void deleteFromTheListRemovesTheRow() throws Exception {
        DataHelper.addCounter("Tea");
        DataHelper.addCounter("Cups");
        DataHelper.addCounter("Milk");
        DataHelper.saveCounter("Milk", 4);
        ActivityController<MainActivity> main = start();
        settle();
        // Item 1 is delete, used on Cups; Milk moves up to row 1 and keeps its value 4.
        shadowOf(longPress(main.get(), 1)).clickOnItem(1);
        settle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Tea=0", "Milk=4"), rows(main.get()));
        assertEquals(Arrays.asList("Tea", "Milk"), DataHelper.getNameList());
    }
}
