package loc.alex.clicker.util;

import android.provider.BaseColumns;

/**
 * Столбцы таблицы счетчика для базы данный.
 */
public interface CounterEntry extends BaseColumns {
    /**
     * Table and column names for the counter table. The _ID column comes from BaseColumns.
     */
    String TABLE_NAME = "counter";
    String COLUMN_NAME_VALUE = "value";
    String COLUMN_NAME_NAME = "name";
}
