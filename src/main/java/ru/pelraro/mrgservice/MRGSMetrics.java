package ru.pelraro.mrgservice;

public class MRGSMetrics {

    public static void addMetric(int metricId, int channel, int shop, int type) {
    }
}
