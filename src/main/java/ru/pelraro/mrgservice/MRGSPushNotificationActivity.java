package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by a push notification's click: tells the delegate, then brings up the game. */
public class MRGSPushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate hears of the click before the game is brought up.
        MRGSPushNotificationHandler.click(getIntent());
        // This is null when the package has no launcher activity; then only the delegate hears of
        // the click.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
