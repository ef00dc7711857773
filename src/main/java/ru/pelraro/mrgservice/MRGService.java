/*
 * Acts as the service's single entry point. service() creates the one instance, which holds the
 * app context and key, sets up the tracker, and loads server data and promo banners on a
 * background thread for the delegate. Every report method funnels into send, which builds a JSON
 * body from name/value pairs; sendToServer then posts it on a new thread through post, which adds
 * the app key and reads the reply. getAppContext and the other static helpers return null until
 * service() has run, so classes that use them depend on it running first.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

public class MRGService {

    private static final String LOG_TAG = "MRGService";

    /**
     * Null until service() runs, and null again after reset().
     */
    private static MRGService sInstance;
    /**
     * Filled from the resource on the first getServerUrl call after the instance exists; after
     * that it is cached until reset or setServerUrl.
     */
    private static String sServerUrl;

    private final Context mAppContext;
    private final String mKey;
    /**
     * Tracks the resumed activity through the lifecycle callbacks; it is null when none is known.
     */
    private Activity mCurrentActivity;

    private MRGService(Context context, String key) {
        mAppContext = context.getApplicationContext();
        mKey = key;
        // An activity passed in counts as current until another one resumes.
        if (context instanceof Activity) {
            mCurrentActivity = (Activity) context;
        }
        ((Application) mAppContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is the current one, so a newer
                // resumed activity is not wiped out.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    /** The game server's base URL (the one place it is set); the tests and the start command point it at the stand-in. */
    public static void setServerUrl(String baseUrl) {
        sServerUrl = baseUrl;
    }

    /** The URL set last, else the app's setting mrgs_server_url. */
    public static String getServerUrl() {
        // Returns null until either setServerUrl or service() has run.
        if (sServerUrl == null && sInstance != null) {
            sServerUrl = sInstance.mAppContext.getString(R.string.mrgs_server_url);
        }
        return sServerUrl;
    }

    /** Posts the JSON body to the game server's path in the background. */
    static void sendToServer(final String path, final JSONObject body) {
        new Thread(new Runnable() {
            public void run() {
                post(path, body);
            }
        }).start();
    }

    /**
     * Posts the JSON body, with the app's key as "appKey", to the game server's path; answers the
     * reply's text, or null when the server cannot be reached or answers with an error status.
     */
    static String post(String path, JSONObject body) {
        try {
            if (sInstance != null) {
                // The key is written into the caller's body object, and only once the instance
                // exists.
                body.put("appKey", sInstance.mKey);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            Log.v(LOG_TAG, "sent " + path + ": " + status);
            // Any status outside 200–299 gives null; for example, 204 gives 2 and passes, while
            // 404 gives 4 and fails.
            if (status / 100 != 2) {
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(LOG_TAG, "cannot send " + path, e);
            return null;
        }
    }

    /** Sends the named call's arguments, given as name/value pairs, to the game server at "/" + call. */
    static void send(String call, Object... namesAndValues) {
        JSONObject body = new JSONObject();
        try {
            // Arguments alternate between names and values, so there must be an even number of
            // them and every name must be a String. For example, ("event", "start") gives
            // {"event": ...} with the value converted by MRGSJson.toJson.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                body.put((String) namesAndValues[i], MRGSJson.toJson(namesAndValues[i + 1]));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendToServer("/" + call, body);
    }

    /** Asks the game server for a map at path; a failed or unreadable answer reaches no delegate. */
    private static MRGSMap load(String path, String trackingId) {
        JSONObject body = new JSONObject();
        try {
            body.put("trackingId", trackingId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // post blocks on the network, so load must run off the main thread; service calls it from
        // its own thread.
        String answer = post(path, body);
        return answer == null ? null : MRGSJson.mapWithString(answer);
    }

    /** Creates the service once; later calls are ignored. */
    public static synchronized void service(Context context, final MRGSServerData.MRGSServerDataDelegate delegate, String key, final String trackingId) {
        // Repeated calls are ignored even when the key or delegate differs.
        if (sInstance != null) {
            return;
        }
        // The instance is set before the tracker setup because MRGSUsers reads its preferences
        // through getAppContext, which is null without it.
        sInstance = new MRGService(context, key);
        MRMyTracker.createTracker(trackingId, context);
        // The custom params are filled between createTracker and initTracker.
        CustomParamsDataProvider trackerParams = MRMyTracker.getTrackerParams().getCustomParams();
        trackerParams.setMrgsAppId(key);
        trackerParams.setMrgsId(MRGSDevice.instance().getOpenUDID());
        trackerParams.setMrgsUserId(MRGSUsers.instance().getCurrentUserId());
        MRMyTracker.initTracker();
        // Server data is requested first and promo banners after it, both on this thread, so the
        // delegate is called off the main thread. A failed request skips only its own callback.
        new Thread(new Runnable() {
            public void run() {
                MRGSMap serverData = load("/serverData", trackingId);
                if (serverData != null) {
                    delegate.loadServerDataDidFinished(serverData);
                }
                MRGSMap promoBanners = load("/promoBanners", trackingId);
                if (promoBanners != null) {
                    delegate.loadPromoBannersDidFinished(promoBanners);
                }
            }
        }).start();
    }

    /** Forgets the service and the server URL set, so that a test can start a fresh one. */
    static synchronized void reset() {
        // A test can call this and then service() again to build a fresh instance.
        sInstance = null;
        sServerUrl = null;
    }

    public static MRGService instance() {
        return sInstance;
    }

    public static Context getAppContext() {
        // Returns null before service() runs, so callers such as MRGSLocalPushService need the
        // service created first.
        return sInstance == null ? null : sInstance.mAppContext;
    }

    /** The activity in front, tracked through the application's lifecycle callbacks. */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * send is static, so these instance methods behave the same on any instance.
     */
    public void flurryEvent(String event) {
        send("flurryEvent", "event", event);
    }

    public void flurryEvent(String event, Map<String, String> params) {
        // The params map becomes a JSON value through MRGSJson.toJson.
        send("flurryEvent", "event", event, "params", params);
    }

    public void flurryEventStart(String event, Map<String, String> params) {
        send("flurryEventStart", "event", event, "params", params);
    }

    public void flurryEventStop(String event, Map<String, String> params) {
        send("flurryEventStop", "event", event, "params", params);
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        send("sendGAEvent", "category", category, "action", action, "label", label, "value", value);
    }

    public void sendGAScreen(String name) {
        send("sendGAScreen", "name", name);
    }

    public void sendGASocEvent(String network, String action, String target) {
        send("sendGASocEvent", "network", network, "action", action, "target", target);
    }

    public void sendGATimings(String category, long interval, String name, String label) {
        send("sendGATimings", "category", category, "interval", interval, "name", name, "label", label);
    }

    public void sendAFEvent(String eventName, String value) {
        send("sendAFEvent", "eventName", eventName, "value", value);
    }

    public static void sendHandleException(String message) {
        send("sendHandleException", "message", message);
    }

    public static void sendHandleException(String message, String additionalMessage) {
        send("sendHandleException", "message", message, "additionalMessage", additionalMessage);
    }

    public static void markUserAsCheater(int reason, int need) {
        send("markUserAsCheater", "reason", reason, "need", need);
    }

    public static void markUserAsCheater(int reason, int need, String additional) {
        send("markUserAsCheater", "reason", reason, "need", need, "additional", additional);
    }

    // Remote pushes.

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        // The app context is the one stored at creation, not the current activity.
        MRGSPushNotificationHandler.register(mAppContext, delegate);
    }
}
