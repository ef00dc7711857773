/*
 * Connects push messages to Android notifications. onReceive turns a remote push broadcast into an
 * MRGSPushNotification. show, which MRGSLocalPushService also calls for fired local pushes, posts
 * the notification with a click intent to MRGSPushNotificationActivity carrying the id, title,
 * message and local flag. That activity calls click, which reads those extras back. Remote pushes
 * go to the delegate set by register, and local ones to MRGSLocalPushService's delegate, chosen by
 * the flag.
 */
package ru.pelraro.mrgservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.stubs.push.PushService;

/**
 * Receives remote push messages from the push service, and shows pushes (remote and local) as
 * notifications, reporting them and the clicks on them to the delegates.
 */
public class MRGSPushNotificationHandler extends BroadcastReceiver {

    private static final String LOG_TAG = "MRGSPushNotification";
    private static final String CHANNEL_ID = "mrgs_push";
    /**
     * These extra names are shared by remote broadcasts, click intents and the local alarm intents
     * in MRGSLocalPushService.
     */
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_LOCAL = "isLocal";

    /**
     * Set only by register, so remote pushes reach no delegate until initPush has run.
     */
    private static MRGSPushNotificationDelegate sDelegate;

    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int notificationId, String title, String message, boolean isLocal);

        void receivedNotification(int notificationId, String title, String message, boolean isLocal);
    }

    /** Registers with the push service and sends the token to the game server. */
    static void register(Context context, MRGSPushNotificationDelegate delegate) {
        sDelegate = delegate;
        String token = PushService.register(context);
        Log.v(LOG_TAG, "push token " + token);
        try {
            // The token is posted on a background thread, so register returns before the server
            // answers.
            MRGService.sendToServer("/pushToken", new JSONObject().put("token", token));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A push message from the push service: its data are the id, title and message. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The remote id arrives as a string; a missing or non-numeric id throws. The date is 0
        // because only local pushes use it.
        show(context, new MRGSPushNotification(Integer.parseInt(intent.getStringExtra(EXTRA_ID)),
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MESSAGE), 0), false);
    }

    private static MRGSPushNotificationDelegate delegate(boolean isLocal) {
        return isLocal ? MRGSLocalPushService.sDelegate : sDelegate;
    }

    /** Shows the push as a notification that opens MRGSPushNotificationActivity, and tells the delegate. */
    static void show(Context context, MRGSPushNotification push, boolean isLocal) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification must name a channel, so the channel is created before the
        // builder.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.mrgs_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(context, MRGSPushNotificationActivity.class)
                .putExtra(EXTRA_ID, push.id).putExtra(EXTRA_TITLE, push.title)
                .putExtra(EXTRA_MESSAGE, push.message).putExtra(EXTRA_LOCAL, isLocal);
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(R.drawable.mrgs_push_icon).setContentTitle(push.title).setContentText(push.message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, isLocal ? push.id : ~push.id, click, flags));
        // Remote ids are bit-inverted, so a remote push and a local push with the same id do not
        // replace each other. For example, local 5 stays 5 and remote 5 becomes -6; the same code
        // is used for the PendingIntent.
        manager.notify(isLocal ? push.id : ~push.id, builder.build());
        MRGSPushNotificationDelegate delegate = delegate(isLocal);
        if (delegate != null) {
            delegate.receivedNotification(push.id, push.title, push.message, isLocal);
        }
    }

    static void click(Intent intent) {
        // If the extra is missing, the click counts as local; a missing id reads as 0.
        boolean isLocal = intent.getBooleanExtra(EXTRA_LOCAL, true);
        MRGSPushNotificationDelegate delegate = delegate(isLocal);
        if (delegate != null) {
            delegate.clickOnNotification(intent.getIntExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_MESSAGE), isLocal);
        }
    }
}
