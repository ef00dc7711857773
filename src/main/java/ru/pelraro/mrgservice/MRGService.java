package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class MRGService {

    /** The game server's base URL (the one place it is set); tests and tries point it at the stand-in. */
    public static void setServerUrl(String baseUrl) {
    }

    public static String getServerUrl() {
        return null;
    }

    /** Posts the JSON body to the game server's path in the background. */
    static void sendToServer(String path, org.json.JSONObject body) {
    }

    public static void service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String key, String trackingId) {
    }

    public static MRGService instance() {
        return null;
    }

    public static Context getAppContext() {
        return null;
    }

    public Activity getCurrentActivity() {
        return null;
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
    }
}
