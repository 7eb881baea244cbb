/*
 * Initializes the shared DataHelper with the application context once, when the app process
 * starts.
 */
package loc.alex.clicker;

import android.app.Application;

import loc.alex.clicker.util.DataHelper;

/**
 * Initial setup
 */
public class ClickerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DataHelper.init(this);

    }
}
