/*
 * Shows and increments one counter, whose id and list position arrive in the intent that
 * MainActivity uses to launch it. onStart hides the button behind a progress bar while the value
 * loads off the main thread. onStop saves the value in the background and broadcasts it with the
 * position so the list can refresh, unless the counter was deleted. Reset and delete go through
 * ActionDialogProvider, which calls back onReset or onDelete. The reset menu item is enabled only
 * while the value is nonzero, and it is created after onCreate, so the click, wrap and load paths
 * check it for null.
 */
package loc.alex.clicker.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import loc.alex.clicker.R;
import loc.alex.clicker.util.ActionCallbacks;
import loc.alex.clicker.util.ActionDialogProvider;
import loc.alex.clicker.util.DataHelper;

public class CounterActivity extends AppCompatActivity implements ActionCallbacks {

    /**
     * This is the largest value shown, because the four-digit display format holds up to 9999; one
     * more click wraps the counter to 0.
     */
    private static final int MAX_COUNTER_VALUE = 9999;

    @Bind(R.id.txtCounter)
    TextView counter;
    @Bind(R.id.pbCounter)
    ProgressBar progressBar;
    @Bind(R.id.btnClick)
    FloatingActionButton button;

    ActionDialogProvider actionDialogProvider;

    private MenuItem miReset;
    private boolean counterDeleted = false;

    private String counterId;
    private int counterValue;
    /**
     * Defaults to -1 when the intent carries no position, and it is sent back unchanged with the
     * saved value.
     */
    private int itemPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        ButterKnife.bind(this);

        actionDialogProvider = new ActionDialogProvider(this);

        Intent intent = getIntent();
        counterId = intent.getStringExtra(MainActivity.COUNTER_ID);
        itemPos = intent.getIntExtra(MainActivity.ITEM_POSITION, -1);

        setTitle(String.format("%s: %s", getResources().getString(R.string.app_name), counterId));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_counter, menu);

        miReset = menu.findItem(R.id.action_reset);
        // The load started in onStart may finish before or after the menu exists, so the item's
        // state is set from whatever value is current here.
        miReset.setEnabled(counterValue != 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_reset:
                resetAction(item);
                return true;
            case R.id.action_delete:
                deleteAction(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.btnClick)
    public void onClick(View view) {
        if (counterValue == 0 && miReset != null) {
            miReset.setEnabled(true);
        }

        counterValue++;

        setCounterText();

    }

    private void setCounterText() {
        // Past 9999 the counter wraps to 0 and reset is disabled again; %04d pads the value, so 7
        // shows as 0007 and 10000 shows as 0000.
        if (counterValue > MAX_COUNTER_VALUE) {
            counterValue = 0;
            if (miReset != null) miReset.setEnabled(false);
        }

        counter.setText(String.format("%04d", counterValue));
    }

    public void resetAction(MenuItem item) {

        // Passes -1 as the position, and onReset and onDelete here ignore the position they
        // receive.
        actionDialogProvider.resetAction(-1, counterId);
    }

    public void deleteAction(MenuItem item) {

        actionDialogProvider.deleteAction(-1, counterId);
    }

    @Override
    public void onReset(int position) {
        counterValue = 0;
        counter.setText(R.string.ZERO);
        miReset.setEnabled(false);
    }

    @Override
    public void onDelete(int position) {
        counterDeleted = true;
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // After onDelete, nothing is saved or broadcast for the deleted counter.
        if (!counterDeleted) {
            AsyncTask<Void, Void, Void> counterSaver = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    // Runs on a background thread and reads counterValue as it is at that moment;
                    // the CHANGE_EVENT broadcast carries itemPos so a receiver can update that
                    // row.
                    DataHelper.saveCounter(counterId, counterValue);

                    Intent intent = new Intent(MainActivity.CHANGE_EVENT);
                    intent.putExtra(MainActivity.ITEM_POSITION, itemPos);
                    intent.putExtra(MainActivity.COUNTER_VALUE, counterValue);
                    LocalBroadcastManager.getInstance(CounterActivity.this).sendBroadcast(intent);

                    return null;
                }
            };
            counterSaver.execute();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        // The button stays hidden until the loaded value is in place, so clicks cannot add to a
        // value that the load would then overwrite.
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        AsyncTask<Void, Void, Integer> counterLoader = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return DataHelper.loadCounter(counterId);
            }

            @Override
            protected void onPostExecute(Integer result) {
                counterValue = result;
                if (miReset != null) miReset.setEnabled(counterValue != 0);

                // A zero result leaves the displayed text as it already is.
                if (counterValue != 0) {
                    setCounterText();
                }

                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        };
        counterLoader.execute();

    }
}
