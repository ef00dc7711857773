package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MRGService {

    private static final String LOG_TAG = "MRGService";

    private static MRGService sInstance;
    private static String sServerUrl;

    private final Context mAppContext;
    private Activity mCurrentActivity;

    private MRGService(Context context) {
        mAppContext = context.getApplicationContext();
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
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    /** The game server's base URL (the one place it is set); tests and tries point it at the stand-in. */
    public static void setServerUrl(String baseUrl) {
        sServerUrl = baseUrl;
    }

    /** The URL set last, else the app's setting mrgs_server_url. */
    public static String getServerUrl() {
        if (sServerUrl == null && sInstance != null) {
            sServerUrl = sInstance.mAppContext.getString(R.string.mrgs_server_url);
        }
        return sServerUrl;
    }

    /** Posts the JSON body to the game server's path in the background. */
    static void sendToServer(final String path, final JSONObject body) {
        final String url = getServerUrl() + path;
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    Log.v(LOG_TAG, "sent " + path + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "cannot send " + path, e);
                }
            }
        }).start();
    }

    /** Creates the service once; later calls are ignored. */
    public static synchronized void service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String key, String trackingId) {
        if (sInstance != null) {
            return;
        }
        sInstance = new MRGService(context);
    }

    public static MRGService instance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance == null ? null : sInstance.mAppContext;
    }

    /** The activity in front, tracked through the application's lifecycle callbacks. */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void flurryEvent(String event) {
    }

    public void flurryEvent(String event, Map<String, String> params) {
    }

    public void flurryEventStart(String event, Map<String, String> params) {
    }

    public void flurryEventStop(String event, Map<String, String> params) {
    }

    public void sendGAEvent(String category, String action, String label, long value) {
    }

    public void sendGAScreen(String name) {
    }

    public void sendGASocEvent(String network, String action, String target) {
    }

    public void sendGATimings(String category, long interval, String name, String label) {
    }

    public void sendAFEvent(String eventName, String value) {
    }

    public static void sendHandleException(String message) {
    }

    public static void sendHandleException(String message, String additionalMessage) {
    }

    public static void markUserAsCheater(int reason, int need) {
    }

    public static void markUserAsCheater(int reason, int need, String additional) {
    }

    // Remote pushes (push issue).

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        MRGSPushNotificationHandler.register(mAppContext, delegate);
    }
}
