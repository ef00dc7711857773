/*
 * Launcher activity: loads the native game library, hands itself to the game's helpers, starts the
 * social library and the game service, and forwards its lifecycle calls to them.
 */
package ru.pelraro.games.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.my.mcsocial.AppEvents;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSocial;
import com.my.utils.Utils;

import ru.pelraro.mrgservice.MRGServiceCpp;
import ru.pelraro.mrgservice.R;

/**
 * The launcher: loads the native game, hands the activity to the game's helpers, initializes the
 * social library and the game service as the native game would, and forwards its lifecycle.
 */
public class GameActivity extends Activity {

    static {
        // Loaded once with the class, before any activity method runs, so native calls from the
        // game are resolvable.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers get the activity before the libraries start, so anything they call back into
        // can find it.
        MR.setContext(this);
        Utils.currentActivity = this;
        MCSocial.init(this);
        AppEvents.onCreate(this);
        MCSLifecycle.onCreate(this);
        // The service is initialized with the app key and tracking id from resources before the
        // push and local push setups that follow.
        MRGServiceCpp.init(this, getString(R.string.mrgs_app_key), getString(R.string.mrgs_tracking_id));
        MRGServiceCpp.initPush();
        MRGServiceCpp.initLocalPush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MCSLifecycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEvents.onResume(this);
    }

    @Override
    protected void onPause() {
        // On pause the event library is told before the platform's own pause runs, mirroring
        // onResume where it is told after.
        AppEvents.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Lifecycle is notified before super.onStop, the reverse of onStart.
        MCSLifecycle.onStop(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by the social library reach it here after the platform
        // handles them.
        MCSLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }
}
