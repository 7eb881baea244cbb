package loc.alex.clicker.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import loc.alex.clicker.util.CounterEntry;
import loc.alex.clicker.util.DBHelper;

/**
 * Keeps one row per counter in the "counter" table, matched by name. Each call opens and closes
 * the database itself.
 */
public class DBDao implements CounterDao {

    private DBHelper dbHelper;

    public DBDao(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public List<String> getNameList() {
        List<String> result = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // No sort order is given, so names come back in whatever order SQLite returns them.
        Cursor cursor = db.query(
                CounterEntry.TABLE_NAME,  // The table to query
                new String[]{CounterEntry.COLUMN_NAME_NAME},               // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        while (cursor.moveToNext()) {
            result.add(cursor.getString(
                    cursor.getColumnIndexOrThrow(CounterEntry.COLUMN_NAME_NAME)));
        }

        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();

        return result;
    }

    @Override
    public void addCounter(String counterName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CounterEntry.COLUMN_NAME_NAME, counterName);
        values.put(CounterEntry.COLUMN_NAME_VALUE, 0);

        // A new counter always starts at 0. The name is not checked for duplicates here.
        db.insert(CounterEntry.TABLE_NAME, null, values);

        db.close();
    }

    @Override
    public void deleteCounter(String counterName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selection = "name = ?";
        String[] selectionArgs = {counterName};

        // Deletes every row with this name. No matching row is not an error.
        db.delete(CounterEntry.TABLE_NAME, selection, selectionArgs);

        db.close();
    }

    @Override
    public void updateCounter(String counterName, int value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CounterEntry.COLUMN_NAME_VALUE, value);

        String selection = "name = ?";
        String[] selectionArgs = {counterName};

        // If no row has this name, nothing is written and no counter is created.
        db.update(
                CounterEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    @Override
    public int getCounterValue(String counterName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                CounterEntry.TABLE_NAME,  // The table to query
                new String[]{CounterEntry.COLUMN_NAME_VALUE},               // The array of columns to return (pass null to get all)
                "name = ? ",                // The columns for the WHERE clause
                new String[] {counterName},            // The values for the WHERE clause
                null,               // don't group the rows
                null,                   // don't filter by row groups
                null                    // The sort order
        );

        // The finally block closes the cursor and the database on both return paths.
        try {

            // A name with no row reads as 0, the same as a freshly added counter.
            if (!cursor.moveToFirst())
                return 0;

            return cursor.getInt(cursor.getColumnIndexOrThrow(CounterEntry.COLUMN_NAME_VALUE));

        } finally {
            cursor.close();
            db.close();
        }

    }
}
