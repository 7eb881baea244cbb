/*
 * Lets the user name a new counter and creates it off the main thread. okAction reads the entered
 * name and checks it against the existing names through DataHelper. It adds the counter only when
 * no counter of that exact name exists, then finishes on success. On a duplicate it clears the
 * field, hides the progress bar and shows a toast asking for another name.
 */
package loc.alex.clicker.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import loc.alex.clicker.R;
import loc.alex.clicker.util.DataHelper;

public class FormActivity extends AppCompatActivity {

    @Bind(R.id.pbForm)
    ProgressBar progressBar;
    @Bind(R.id.txtCounterId)
    EditText text;
    @Bind(R.id.btnOk)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        ButterKnife.bind(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void okAction(View v) {

        final EditText counterId = (EditText) findViewById(R.id.txtCounterId);
        final String counterIdString = counterId.getText().toString();
        AsyncTask<Void, Void, Boolean> counterCreator = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                List<String> nameList = DataHelper.getNameList();
                // contains compares with equals, so a name that differs from an existing one only
                // in case counts as new.
                if (nameList.contains(counterIdString)) {
                    return false;
                }

                DataHelper.addCounter(counterIdString);

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (result) {
                    // The progress bar is left visible because the screen closes.
                    finish();
                } else {
                    progressBar.setVisibility(View.GONE);
                    text.setText("");
                    Toast.makeText(FormActivity.this, R.string.formChangeName, Toast.LENGTH_SHORT).show();
                }

            }
        };

        counterCreator.execute();

        // This line runs after execute is queued; onPostExecute also runs on the main thread, so
        // it cannot hide the bar before this line makes it visible.
        progressBar.setVisibility(View.VISIBLE);
    }
}
