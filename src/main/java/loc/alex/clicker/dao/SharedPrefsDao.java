/*
 * Keeps each counter as an int entry in one SharedPreferences store, keyed by its name, so the
 * name list is the store's key set, in no guaranteed order. Writes go through commit, which saves
 * synchronously before returning, and a missing name reads as 0.
 */
package loc.alex.clicker.dao;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefsDao implements CounterDao {

    private static String name = SharedPrefsDao.class.getName();

    private SharedPreferences prefs;

    public SharedPrefsDao(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public List<String> getNameList() {
        List<String> result = new ArrayList<>();
        // Every key in the store is reported as a counter, so the store is expected to hold only
        // counters.
        result.addAll(prefs.getAll().keySet());

        return result;
    }

    @Override
    public void addCounter(String counterName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(counterName, 0);
        editor.commit();
    }

    @Override
    public void deleteCounter(String counterName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(counterName);
        editor.commit();
    }

    @Override
    public void updateCounter(String counterName, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(counterName, value);
        editor.commit();
    }

    @Override
    public int getCounterValue(String counterName) {
        return prefs.getInt(counterName, 0);
    }
}
