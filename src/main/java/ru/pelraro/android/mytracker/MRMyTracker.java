/*
 * Stores tracker events in a local SQLite table and sends them in batches to the tracker host. The
 * static methods guard one shared instance, and createTracker must run first. After that,
 * initTracker and flush queue work on the instance's single thread, so start records and sends run
 * one after another in call order. send wraps all stored rows with the app id, fingerprint, custom
 * params and send time into one JSON object and posts it. Only on a 2xx answer does it delete
 * exactly the rows it loaded.
 */
package ru.pelraro.android.mytracker;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ru.pelraro.android.mytracker.builders.JSONBuilder;
import ru.pelraro.android.mytracker.database.MyTrackerDBContract.TableEvents;
import ru.pelraro.android.mytracker.enums.Events;
import ru.pelraro.android.mytracker.enums.PrefsKeys;
import ru.pelraro.android.mytracker.enums.TrackerKeys;
import ru.pelraro.android.mytracker.factories.EventsFactory;
import ru.pelraro.android.mytracker.models.events.Event;
import ru.pelraro.android.mytracker.net.Hosts;
import ru.pelraro.android.mytracker.providers.FingerprintDataProvider;

/**
 * The event tracker. It keeps events in the events table, records the launch, install and update
 * as its params ask, and sends the stored events with the fingerprint and custom params as one
 * JSON body to the tracker host, deleting them once the host accepted them. All of its work runs
 * on one background thread.
 */
public final class MRMyTracker {

    private static final String DB_NAME = "mytracker.db";

    /**
     * The single shared instance, set once by createTracker and cleared only by reset; every
     * static accessor reads it under the class lock.
     */
    private static MRMyTracker tracker = null;

    private final Context context;
    private final MRMyTrackerParams params;
    private final SQLiteOpenHelper dbHelper;
    /**
     * One worker thread runs tasks in submission order, so a flush queued after initTracker sends
     * only after the start events are stored. Being a daemon, the thread does not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MRMyTracker");
        thread.setDaemon(true);
        return thread;
    });

    private MRMyTracker(String trackerId, Context context) {
        this.context = context;
        params = new MRMyTrackerParams(trackerId);
        // Schema version 1: the table is created on first open, and its autoincrement id column
        // gives the send order.
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TableEvents.TABLE_NAME + " ("
                        + TableEvents.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + TableEvents.COLUMN_NAME + " TEXT, "
                        + TableEvents.COLUMN_TYPE + " TEXT, "
                        + TableEvents.COLUMN_VALUE + " TEXT, "
                        + TableEvents.COLUMN_OLD_VALUE + " TEXT, "
                        + TableEvents.COLUMN_PARAMS + " TEXT, "
                        + TableEvents.COLUMN_TIMESTAMPS + " TEXT, "
                        + TableEvents.COLUMN_TIMESTAMPS_SKIPPED + " INTEGER, "
                        + TableEvents.COLUMN_TIMESTAMP_START + " INTEGER, "
                        + TableEvents.COLUMN_TIMESTAMP_END + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the tracker and its params once; later calls keep the first tracker.
     */
    public static synchronized void createTracker(String trackerId, Context context) {
        if (tracker == null) {
            // The application context is kept instead of the passed one, so the tracker holds no
            // reference to the caller's context.
            tracker = new MRMyTracker(trackerId, context.getApplicationContext());
        }
    }

    /** Forgets the tracker, so that a test can create a fresh one. */
    static synchronized void reset() {
        tracker = null;
    }

    /**
     * The tracker's params, null before createTracker.
     */
    public static synchronized MRMyTrackerParams getTrackerParams() {
        return tracker == null ? null : tracker.params;
    }

    /**
     * Records the launch, install or update and sends the stored events, in the background.
     */
    public static synchronized void initTracker() {
        if (tracker == null) {
            Tracer.e("MRMyTracker: initTracker called before createTracker");
            return;
        }
        // Captured under the lock so the queued task keeps working on this instance even if reset
        // runs before the task starts.
        final MRMyTracker current = tracker;
        current.executor.execute(() -> {
            current.trackStart();
            current.send();
        });
    }

    /**
     * Sends the stored events in the background; null before createTracker.
     */
    public static synchronized Future<?> flush() {
        if (tracker == null) {
            return null;
        }
        final MRMyTracker current = tracker;
        // The returned Future lets a caller wait for this send to finish.
        return current.executor.submit(current::send);
    }

    /**
     * An install when no app version was stored yet, an update when the stored one differs, and
     * the launch when launch tracking is on.
     */
    private void trackStart() {
        // Seconds since the epoch, matching the install time divided by 1000 below.
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences prefs = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", which is then stored
            // and compared like any other version.
            String version = String.valueOf(info.versionName);
            String storedVersion = prefs.getString(PrefsKeys.APP_VERSION_KEY, null);
            // No stored version means a first run, which records an install event with the
            // package's first install time. A stored "1.0" against a current "1.1" gives an update
            // event for "1.1", and equal versions record nothing.
            if (storedVersion == null) {
                store(EventsFactory.getInstallEvent(info.firstInstallTime / 1000, now));
            } else if (!storedVersion.equals(version)) {
                store(EventsFactory.getUpdateEvent(version, now));
            }
            // Written after the check so the next start compares against this version. If the
            // package is not found, nothing is stored, but the launch event below still runs.
            prefs.edit().putString(PrefsKeys.APP_VERSION_KEY, version).apply();
        } catch (PackageManager.NameNotFoundException e) {
            Tracer.e("MRMyTracker: no package info", e);
        }
        if (params.isTrackingLaunchEnabled()) {
            store(EventsFactory.getStandardEvent(Events.LAUNCH));
        }
    }

    private void store(Event event) {
        ContentValues values = new ContentValues();
        values.put(TableEvents.COLUMN_TYPE, event.getType());
        values.put(TableEvents.COLUMN_NAME, event.getName());
        values.put(TableEvents.COLUMN_VALUE, event.getValue());
        values.put(TableEvents.COLUMN_OLD_VALUE, event.getOldValue());
        values.put(TableEvents.COLUMN_PARAMS, event.getParams());
        // Timestamps are stored as one comma-joined string, so [100, 105] becomes "100,105", which
        // loadEvents splits back into longs.
        values.put(TableEvents.COLUMN_TIMESTAMPS, TextUtils.join(",", event.getTimestamps()));
        values.put(TableEvents.COLUMN_TIMESTAMPS_SKIPPED, event.getTimestampsSkipped());
        values.put(TableEvents.COLUMN_TIMESTAMP_START, event.getTimestampStart());
        values.put(TableEvents.COLUMN_TIMESTAMP_END, event.getTimestampEnd());
        dbHelper.getWritableDatabase().insert(TableEvents.TABLE_NAME, null, values);
    }

    private List<Event> loadEvents(SQLiteDatabase db) {
        List<Event> events = new ArrayList<Event>();
        // Ordered by id, so events come back in the order they were stored.
        Cursor cursor = db.query(TableEvents.TABLE_NAME, null, null, null, null, null, TableEvents.COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                List<Long> timestamps = new ArrayList<Long>();
                // An empty string splits into no parts, giving an empty timestamp list.
                for (String timestamp : TextUtils.split(text(cursor, TableEvents.COLUMN_TIMESTAMPS), ",")) {
                    timestamps.add(Long.valueOf(timestamp));
                }
                events.add(EventsFactory.getEventFromDBEntry(number(cursor, TableEvents.COLUMN_ID),
                        text(cursor, TableEvents.COLUMN_TYPE), text(cursor, TableEvents.COLUMN_NAME),
                        text(cursor, TableEvents.COLUMN_VALUE), text(cursor, TableEvents.COLUMN_OLD_VALUE),
                        text(cursor, TableEvents.COLUMN_PARAMS), number(cursor, TableEvents.COLUMN_TIMESTAMP_START),
                        number(cursor, TableEvents.COLUMN_TIMESTAMP_END), timestamps,
                        number(cursor, TableEvents.COLUMN_TIMESTAMPS_SKIPPED)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Sends every stored event in one body; the events stay stored unless the host accepted them.
     */
    private void send() {
        // The writable database is opened up front because the same handle later deletes the sent
        // rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Event> events = loadEvents(db);
        // With nothing stored, no fingerprint is collected and no request is made.
        if (events.isEmpty()) {
            return;
        }
        FingerprintDataProvider fingerprint = FingerprintDataProvider.getInstance();
        // Location and app data are collected only as the params allow, and before the builder
        // reads the fingerprint.
        fingerprint.getLocationDataProvider().setTrackingEnabled(params.isTrackingLocationEnabled());
        fingerprint.collectData(context);
        if (params.isTrackingAppsEnabled()) {
            fingerprint.getAppsDataProvider().collectData(context);
        }
        JSONBuilder builder = new JSONBuilder();
        builder.setParam(TrackerKeys.APP_ID, params.getId());
        fingerprint.putDataToBuilder(builder);
        params.getCustomParams().putDataToBuilder(builder);
        JSONArray eventsJSON = new JSONArray();
        for (Event event : events) {
            eventsJSON.put(event.toJSON());
        }
        builder.setEvents(eventsJSON);
        builder.setParam(TrackerKeys.TIMESTAMP_SEND, System.currentTimeMillis() / 1000);
        // On any failure the rows stay and go out again with the next send, together with any
        // newer ones.
        if (!post(builder.toJSON().toString())) {
            return;
        }
        // Deleting by the loaded ids inside one transaction removes the sent rows all together or
        // not at all, and leaves any row outside this batch.
        db.beginTransaction();
        try {
            for (Event event : events) {
                db.delete(TableEvents.TABLE_NAME, TableEvents.COLUMN_ID + " = ?",
                        new String[]{String.valueOf(event.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The fingerprint is saved only after the host accepted the batch.
        fingerprint.storeData(context);
    }

    private boolean post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Hosts.getTrackerHost()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            Tracer.d("MRMyTracker: host answered " + code);
            // Only 2xx counts as accepted: 204 succeeds, while 304 or 500 keep the events stored.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Tracer.e("MRMyTracker: sending failed", e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection once its answer code
                // is read.
                connection.disconnect();
            }
        }
    }
}
