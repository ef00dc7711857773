package ru.pelraro.mrgservice;

import android.app.Activity;

public class MRGSAdvertising {

    public enum AdvertisingType {
        FULLSCREEN, SHOWCASE
    }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType advertisingType, boolean notification);

        void onViewComplete(AdvertisingType advertisingType);

        void onNoAd(AdvertisingType advertisingType);

        void onVideoComplete(AdvertisingType advertisingType);
    }

    public static MRGSAdvertising getLastInstance() {
        return null;
    }

    public static MRGSAdvertising createInstance(Activity activity) {
        return null;
    }

    public void loadFullscreen(LoadDelegate delegate) {
    }

    public void loadShowcase(LoadDelegate delegate) {
    }

    public void openFullscreen() {
    }

    public void openShowcase() {
    }

    public void closeFullscreen() {
    }

    public void closeShowcase() {
    }

    public void releaseFullscreen() {
    }

    public void releaseShowcase() {
    }

    public void setShowcaseTitle(String title) {
    }
}
