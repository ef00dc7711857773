package ru.pelraro.mrgservice;

public class MRGSMetrics {

    /** Sends the metric to the game server at /addMetric. */
    public static void addMetric(int metricId, int channel, int shop, int type) {
        // The post runs on its own thread and its answer is dropped.
        MRGService.send("addMetric", "metricId", metricId, "channel", channel, "shop", shop, "type", type);
    }
}
