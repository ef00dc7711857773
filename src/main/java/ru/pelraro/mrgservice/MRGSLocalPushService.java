package ru.pelraro.mrgservice;

public class MRGSLocalPushService {

    public static void setDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
    }

    public static void addLocalPush(MRGSPushNotification push) {
    }

    public static void removeLocalPush(int id) {
    }

    public static MRGSPushNotification getLocalPush(int id) {
        return null;
    }

    public static MRGSList getAllLocalPushes() {
        return null;
    }
}
