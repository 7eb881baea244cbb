/*
 * Creates and opens the app's SQLite database, whose one table holds a row per counter: an integer
 * primary key, a TEXT name and an INTEGER value.
 */
package loc.alex.clicker.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the counter table from the columns in CounterEntry.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper records this number in the database and calls onUpgrade when a larger one
     * is passed.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Clicker.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CounterEntry.TABLE_NAME + " ("
                + CounterEntry._ID + " INTEGER PRIMARY KEY, "
                + CounterEntry.COLUMN_NAME_NAME + " TEXT, "
                + CounterEntry.COLUMN_NAME_VALUE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
