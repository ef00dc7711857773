/*
 * Holds the events table name and its column names as constants, so database code can share one
 * set of identifiers.
 */
package ru.pelraro.android.mytracker.database;

public class MyTrackerDBContract {
    /**
     * Private, so the class cannot be instantiated from outside and only groups the nested
     * constants.
     */
    private MyTrackerDBContract() {
        //empty constructor
    }

    /* Nested interface that defines the table contents */
    public interface TableEvents {
        String TABLE_NAME = "table_events";
        String COLUMN_ID = "id";
        String COLUMN_NAME = "name";
        String COLUMN_TYPE = "type";
        String COLUMN_VALUE = "value";
        String COLUMN_OLD_VALUE = "old_value";
        String COLUMN_PARAMS = "params";
        String COLUMN_TIMESTAMPS = "timestamps";
        String COLUMN_TIMESTAMPS_SKIPPED = "timestamps_skipped";
        String COLUMN_TIMESTAMP_START = "timestamp_start";
        String COLUMN_TIMESTAMP_END = "timestamp_end";
    }
}
