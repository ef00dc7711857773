/*
 * Device facts for the service: a random id created once and kept in SharedPreferences, the
 * default language, and the active network kind.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;
import java.util.UUID;

/** Facts about the device: its persistent id, language and network reachability. */
public class MRGSDevice {

    /** getReachability's answers. */
    public static final int NOT_REACHABLE = 0;
    public static final int REACHABLE_VIA_WIFI = 1;
    public static final int REACHABLE_VIA_WWAN = 2;

    private static final String PREFS = "mrgs_device";
    private static final String OPEN_UDID = "openUDID";
    /**
     * Created eagerly with the class, so instance() needs no locking.
     */
    private static final MRGSDevice sInstance = new MRGSDevice();

    public static MRGSDevice instance() {
        return sInstance;
    }

    /** The device's id, made once and kept in the app's SharedPreferences. */
    public synchronized String getOpenUDID() {
        // Read from the application context, so the service must have its context before the first
        // call.
        SharedPreferences prefs = MRGService.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(OPEN_UDID, null);
        // Only the first call on an install creates the id; later calls return the stored one.
        if (id == null) {
            // A random UUID without its dashes, 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(OPEN_UDID, id).commit();
        }
        return id;
    }

    /** The language's ISO 639 code, e.g. "en". */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public int getReachability() {
        ConnectivityManager connectivity = (ConnectivityManager) MRGService.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unreachable.
        if (network == null || !network.isConnected()) {
            return NOT_REACHABLE;
        }
        // Any connected type other than Wi-Fi, such as mobile or ethernet, is reported as WWAN.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? REACHABLE_VIA_WIFI : REACHABLE_VIA_WWAN;
    }
}
