package ru.pelraro.mrgservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MRGSMyComSupport {

    private static final String LOG_TAG = "MRGSMyComSupport";

    private static TicketListener sTicketListener;
    private static String sSupportUrl;

    /**
     * Called on the background thread that made the request, not on the main thread.
     */
    public interface TicketListener {
        void onTicketResponse(boolean hasNotifications);
    }

    public static void setTicketListener(TicketListener listener) {
        sTicketListener = listener;
    }

    /** The support server's base URL (the one place it is set); the tests and the start command point it at the stand-in. */
    public static void setSupportUrl(String baseUrl) {
        sSupportUrl = baseUrl;
    }

    /** The URL set last, else the app's setting mrgs_support_url. */
    static String getSupportUrl(Context context) {
        // Paths added to this URL begin with "/", so the base should not end with one.
        return sSupportUrl != null ? sSupportUrl : context.getString(R.string.mrgs_support_url);
    }

    /** The device the support server keeps this user's tickets under. */
    static String deviceId(Context context) {
        // May be null. encode turns null into an empty string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * After the delay, asks the support server (GET /support/tickets?device=...) whether the user has
     * answered tickets; its JSON answer {"hasNotifications": true|false} goes to the ticket listener.
     */
    public static void checkTicketsWithDelay(Context context, int delayMs) {
        // The URL is built at call time, so a setSupportUrl call during the delay does not change
        // this request.
        final String url = getSupportUrl(context) + "/support/tickets?device=" + encode(deviceId(context));
        // The delay runs on the main looper. The request then goes to a new thread, because
        // Android forbids network calls on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        checkTickets(url);
                    }
                }).start();
            }
        }, delayMs);
    }

    private static void checkTickets(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // A non-2xx status, or a missing or non-boolean field, throws and is only logged. The
            // listener then hears nothing.
            boolean hasNotifications = new JSONObject(out.toString("UTF-8")).getBoolean("hasNotifications");
            if (sTicketListener != null) {
                sTicketListener.onTicketResponse(hasNotifications);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "cannot check tickets", e);
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Not reached, because every Java runtime supports UTF-8.
            throw new RuntimeException(e);
        }
    }
}
