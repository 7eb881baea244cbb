/*
 * Shows the stored counters as a list of name/value rows and sends the user on to the counter
 * screen, the add form, or the reset and delete dialogs. onStart hides the list and the add button
 * behind a progress bar while a background task reads every name and value through DataHelper,
 * then refills the shared itemList that the SimpleAdapter from onCreate displays. Row values
 * change by three paths: a local CHANGE_EVENT broadcast, and the onReset and onDelete callbacks
 * that ActionDialogProvider calls after the user confirms. Each path edits itemList in place and
 * calls notifyDataSetChanged, so row positions must match itemList indices.
 */
package loc.alex.clicker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loc.alex.clicker.R;
import loc.alex.clicker.util.ActionCallbacks;
import loc.alex.clicker.util.ActionDialogProvider;
import loc.alex.clicker.util.DataHelper;

/**
 * Implements ActionCallbacks so that the dialog provider can update rows by position after a
 * confirmed reset or delete.
 */
public class MainActivity extends AppCompatActivity implements ActionCallbacks {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.pbMain)
    ProgressBar progressBar;
    @Bind(R.id.btnAdd)
    Button button;
    /**
     * Backing list of the SimpleAdapter; each map holds the name under COUNTER_ID and the int
     * value under COUNTER_VALUE. The adapter keeps this same list reference, so the list must be
     * changed in place, never reassigned.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without ITEM_POSITION yields -1 and is ignored, and a missing
            // COUNTER_VALUE writes 0. The position is used directly as an itemList index, so it
            // must still be in range when the broadcast arrives.
            int changedItem = intent.getIntExtra(ITEM_POSITION, -1);
            if (changedItem != -1) {
                Map<String, Object> item = itemList.get(changedItem);
                item.put(COUNTER_VALUE, intent.getIntExtra(COUNTER_VALUE, 0));
                SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Matches only CHANGE_EVENT; the receiver is registered with it in onCreate and removed in
     * onDestroy.
     */
    IntentFilter filter = new IntentFilter(CHANGE_EVENT);
    ActionDialogProvider actionDialogProvider;
    /**
     * These keys serve both as intent extras and as row map keys; COUNTER_ID and COUNTER_VALUE are
     * also the entries the adapter reads.
     */
    public static final String COUNTER_ID = "counterId";
    public static final String COUNTER_VALUE = "counterValue";
    public static final String ITEM_POSITION = "itemPosition";
    public static final String CHANGE_EVENT = "changeEvent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        actionDialogProvider = new ActionDialogProvider(this);
        // The from keys and the view id array pair up by index: COUNTER_ID fills tvName and
        // COUNTER_VALUE fills tvValue.
        String[] from = {COUNTER_ID, COUNTER_VALUE};
        ListAdapter adapter = new SimpleAdapter(this, itemList, R.layout.item_layout, from,
                new int[]{R.id.tvName, R.id.tvValue});
        listView.setAdapter(adapter);
        // Registered here and removed only in onDestroy, so broadcasts still update rows while
        // another activity is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        registerForContextMenu(listView);
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Intent intent = new Intent(this, CounterActivity.class);
        // The counter name is taken from the row's displayed tvName text, and the position is
        // passed as ITEM_POSITION, the same extra key the receiver reads.
        intent.putExtra(COUNTER_ID, ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        intent.putExtra(ITEM_POSITION, position);
        startActivity(intent);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.menu_counter, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
        // Reset is disabled when the row's displayed value text is exactly "0"; for example, a row
        // showing 0 gets a greyed-out reset item.
        TextView textView = (TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(R.id.tvValue);
        if (textView.getText().equals("0")) {
            menu.findItem(R.id.action_reset).setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true for the two handled items; any other item falls through to the superclass.
        boolean res;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_reset:
                resetAction(item);
                res = true;
                break;
            case R.id.action_delete:
                deleteAction(item);
                res = true;
                break;
            default:
                res = super.onContextItemSelected(item);
        }
        return res;
    }

    /**
     * clear followed by addAll swaps the rows while keeping the list object the adapter holds.
     */
    private void initData(List<Map<String, Object>> items) {
        SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
        itemList.clear();
        itemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start reloads all the data, and the list and the add button stay hidden until the
        // load finishes.
        listView.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AsyncTask<Void, Void, List<Map<String, Object>>> adapterInitializer =
                new AsyncTask<Void, Void, List<Map<String, Object>>>() {
                    @Override
                    protected List<Map<String, Object>> doInBackground(Void... params) {
                        List<Map<String, Object>> result = new ArrayList<>();
                        List<String> nameList = DataHelper.getNameList();
                        for (String name : nameList) {
                            Map<String, Object> item = new HashMap<>();
                            item.put(COUNTER_ID, name);
                            item.put(COUNTER_VALUE, DataHelper.loadCounter(name));
                            result.add(item);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(List<Map<String, Object>> result) {
                        initData(result);
                        progressBar.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                };
        adapterInitializer.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterForContextMenu(listView);
    }

    @OnClick(R.id.btnAdd)
    public void addAction(View view) {
        Intent intent = new Intent(this, FormActivity.class);
        startActivity(intent);
    }

    /**
     * Looks up the long-pressed row's name by its position and opens the confirmation dialog; the
     * row itself changes only later, through onReset, if the user confirms.
     */
    public void resetAction(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        int changedItem = adapterContextMenuInfo.position;
        Map<String, Object> item = itemList.get(changedItem);
        actionDialogProvider.resetAction(changedItem, (String) item.get(COUNTER_ID));
    }

    /**
     * Works like resetAction; the row is removed only through onDelete after the user confirms.
     */
    public void deleteAction(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        int removedItem = adapterContextMenuInfo.position;
        Map<String, Object> item = itemList.get(removedItem);
        actionDialogProvider.deleteAction(removedItem, (String) item.get(COUNTER_ID));
    }

    /**
     * Called after confirmation; it sets the row to 0 right away while the stored value is reset
     * in the background.
     */
    public void onReset(int changedItem) {
        if (changedItem != -1) {
            Map<String, Object> item = itemList.get(changedItem);
            item.put(MainActivity.COUNTER_VALUE, 0);
            SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    public void onDelete(int removedItem) {
        if (removedItem != -1) {
            // Removing a row shifts the later rows down; for example, deleting position 1 of 3
            // moves the old position 2 to 1.
            Map<String, Object> item = itemList.remove(removedItem);
            assert item != null;
            SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}
