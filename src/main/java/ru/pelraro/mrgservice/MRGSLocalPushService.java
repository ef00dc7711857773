/*
 * Stores local pushes as JSON strings in a private SharedPreferences file, keyed by each push's
 * id. Each push gets one AlarmManager alarm that broadcasts back to this receiver. addLocalPush
 * saves and schedules a push, and removeLocalPush deletes and cancels one; both take MRGService's
 * app context, so the service must have been created first. When an alarm fires, onReceive finds
 * the push by the id extra, deletes it and passes it to MRGSPushNotificationHandler.show as a
 * local push; on boot it re-arms every stored push.
 */
package ru.pelraro.mrgservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Local pushes: kept in SharedPreferences (rescheduled after a reboot), each fired by an
 * AlarmManager alarm at its date; a fired push is shown, told to the delegate and forgotten.
 */
public class MRGSLocalPushService extends BroadcastReceiver {

    /**
     * The keys are ids as decimal strings, so pushes with the same id overwrite one another.
     */
    private static final String PREFS = "mrgs_local_pushes";
    private static final String ACTION_FIRE = "ru.pelraro.mrgservice.LOCAL_PUSH";

    /**
     * Receives the local-push callbacks; MRGSPushNotificationHandler reads it when the local flag
     * is set.
     */
    static MRGSPushNotificationHandler.MRGSPushNotificationDelegate sDelegate;

    public static void setDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        sDelegate = delegate;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The id serves as both the request code and the extra, so the same id always yields a
     * matching PendingIntent: rescheduling replaces the alarm and cancel finds it.
     */
    private static PendingIntent alarm(Context context, int id) {
        Intent intent = new Intent(context, MRGSLocalPushService.class).setAction(ACTION_FIRE).putExtra(MRGSPushNotificationHandler.EXTRA_ID, id);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    private static void schedule(Context context, MRGSPushNotification push) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The date is in seconds and AlarmManager wants milliseconds; for example, 90 becomes
        // 90000.
        alarms.set(AlarmManager.RTC_WAKEUP, push.date * 1000, alarm(context, push.id));
    }

    /** Keeps the push (replacing one with its id) and schedules it. */
    public static void addLocalPush(MRGSPushNotification push) {
        Context context = MRGService.getAppContext();
        prefs(context).edit().putString(String.valueOf(push.id), push.getJson()).apply();
        schedule(context, push);
    }

    public static void removeLocalPush(int id) {
        Context context = MRGService.getAppContext();
        // The cancel works because alarm() rebuilds an intent with the same action, component and
        // request code.
        prefs(context).edit().remove(String.valueOf(id)).apply();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(context, id));
    }

    public static MRGSPushNotification getLocalPush(int id) {
        String json = prefs(MRGService.getAppContext()).getString(String.valueOf(id), null);
        // Gives null when no push is stored under the id.
        return json == null ? null : MRGSPushNotification.fromJson(json);
    }

    public static MRGSList getAllLocalPushes() {
        MRGSList list = new MRGSList();
        // The list follows the map's iteration order, not the order of ids or dates.
        for (Object json : prefs(MRGService.getAppContext()).getAll().values()) {
            list.add(MRGSPushNotification.fromJson((String) json));
        }
        return list;
    }

    /** An alarm of a push fired, or the device booted (alarms are lost then). */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so every push still stored is scheduled again.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            for (Object json : prefs(context).getAll().values()) {
                schedule(context, MRGSPushNotification.fromJson((String) json));
            }
            return;
        }
        // If the extra is missing, the key is "0".
        String key = String.valueOf(intent.getIntExtra(MRGSPushNotificationHandler.EXTRA_ID, 0));
        String json = prefs(context).getString(key, null);
        if (json != null) {
            // The push is removed before it is shown, so each push fires at most once.
            prefs(context).edit().remove(key).apply();
            MRGSPushNotificationHandler.show(context, MRGSPushNotification.fromJson(json), true);
        }
    }
}
