package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the VKontakte SDK 1.x: keeps the top activity (the one authorization starts from)
 * and hands activity results to the SDK.
 */
public class VKUIHelper {
    private static Activity sTopActivity;

    public static void onCreate(Activity activity) {
        sTopActivity = activity;
    }

    public static void onResume(Activity activity) {
        sTopActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (sTopActivity == activity) {
            sTopActivity = null;
        }
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This ignores data, while the VK SDK reads the new token from it.
        VKSdk.processActivityResult(requestCode, resultCode);
    }
}
