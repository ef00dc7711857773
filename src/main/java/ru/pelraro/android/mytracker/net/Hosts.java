package ru.pelraro.android.mytracker.net;

public class Hosts {

    private Hosts() {
    }

    /**
     * Base URL of the tracker API; it ends with a slash, so request paths are appended without
     * one.
     */
    private static String trackerHost = "https://tracker-api.my.com/v2/";

    public static String getTrackerHost() {
        return trackerHost;
    }

    /**
     * Points the tracker at another host (the setting the app and tests use).
     */
    public static void setTrackerHost(String host) {
        trackerHost = host;
    }
}
