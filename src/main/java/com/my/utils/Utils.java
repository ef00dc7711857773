/*
 * Static helpers that share one piece of state, currentActivity, which setScreenOn reads on the UI
 * thread. The other helpers test reachability with a DNS lookup, build a log directory path on
 * external storage, and expose two string getters implemented in native code.
 */
package com.my.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.net.InetAddress;

public class Utils {

    /**
     * Must be assigned before setScreenOn is called. The Runnable reads it when it runs, so it
     * uses the activity set at that moment, not the one set at call time.
     */
    public static Activity currentActivity = null;

    public static String toUpper(String s){
        return s.toUpperCase();
    }

    public static boolean isOnline() {

        boolean res = false;

        try {

            // The result becomes true once the host name resolves. Any exception from the lookup,
            // such as having no network, leaves res false.
            if (!InetAddress.getByName("www.google.com").equals(""))
            {
                res = true;
            }
        }
        catch (Exception e){
        }

        return res;
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getLogStoragePath(){
        String res = "";
        // Returns the empty string when storage is not mounted, so callers must check for it
        // before they build file paths.
        if (!isExternalStorageWritable())
        {
            return res;
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.getAbsolutePath() + "/JWLogs/");
        dir.mkdirs();

        return dir.getPath();
    }

    public static void setScreenOn(final boolean val){

        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (val) {
                    Log.v("SCREEN LOCK","ON");
                    currentActivity.getWindow().addFlags(WindowManager
                            .LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else{
                    Log.v("SCREEN LOCK","OFF");
                    currentActivity.getWindow().clearFlags(WindowManager
                            .LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

    }

    public static native String getUID();
    public static native String getLog();

}
