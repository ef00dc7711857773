/*
 * Tests the Utils helpers: upper-casing, the online check, the log folder on external storage, and
 * the keep-screen-on flag of the current activity.
 */
package com.my.utils;

import android.app.Activity;
import android.os.Environment;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void toUpperAndOnline() {
        assertEquals("GAME", Utils.toUpper("game"));
        // www.google.com resolves through the hosts file the tests give the JVM.
        assertTrue(Utils.isOnline());
    }

    @Test
    public void logStoragePathIsTheJWLogsFolderOnlyWhenMounted() {
        // With storage mounted the path ends in JWLogs and names an existing folder. Unmounted
        // storage gives an empty string instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = Utils.getLogStoragePath();
        assertTrue(path.endsWith("JWLogs"));
        assertTrue(new File(path).isDirectory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", Utils.getLogStoragePath());
    }

    @Test
    public void screenOnSetsAndClearsTheKeepScreenOnFlag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Utils reads the activity from this static field, so the test sets it directly.
        Utils.currentActivity = activity;
        // A call from another thread takes effect only after the main looper runs, so it is posted
        // to the main thread.
        Thread other = new Thread(() -> Utils.setScreenOn(true));
        other.start();
        other.join();
        ShadowLooper.idleMainLooper();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Called from the test thread, the flag clears with no looper pass.
        Utils.setScreenOn(false);
        flags = activity.getWindow().getAttributes().flags;
        assertFalse((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
