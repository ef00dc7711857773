package ru.pelraro.mrgservice;

public class MRGSPushNotification {

    public String getJson() {
        return null;
    }
}
