/*
 * Fills the shared map with the OS name and release, device model and maker, tracker version,
 * default language and time zone, Android id, package name, app version and build, and screen size
 * and density. Every call first drops the previous values, so the map holds only the latest
 * snapshot.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import ru.pelraro.android.mytracker.MyTrackerVersion;
import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * Device, system, screen and application params.
 */
public final class DeviceParamsDataProvider extends CollectedDataProvider {

    @Override
    public void collectData(Context context) {
        // Clearing first keeps a key from a previous collect from lingering when it is not set
        // again.
        data.clear();
        addParam(data, TrackerKeys.OS, "Android");
        addParam(data, TrackerKeys.OSVER, Build.VERSION.RELEASE);
        addParam(data, TrackerKeys.DEVICE, Build.MODEL);
        addParam(data, TrackerKeys.MANUFACTURE, Build.MANUFACTURER);
        addParam(data, TrackerKeys.MYTRACKER_VERSION, MyTrackerVersion.VERSION);
        addParam(data, TrackerKeys.LANG, Locale.getDefault().getLanguage());
        addParam(data, TrackerKeys.TIMEZONE, TimeZone.getDefault().getID());
        // Read from the secure settings through the content resolver of the given context.
        addParam(data, TrackerKeys.ANDROID_ID,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        addParam(data, TrackerKeys.APP, context.getPackageName());
        // If the package info cannot be read, the app version and build are left out and the
        // screen values below are still added.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            addParam(data, TrackerKeys.APPVER, info.versionName);
            // versionCode is an int, so it is turned into text, e.g. 42 becomes "42".
            addParam(data, TrackerKeys.APPBUILD, String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Tracer.d("DeviceParamsDataProvider: no package info");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        addParam(data, TrackerKeys.WIDTH, String.valueOf(metrics.widthPixels));
        addParam(data, TrackerKeys.HEIGHT, String.valueOf(metrics.heightPixels));
        addParam(data, TrackerKeys.DPI, String.valueOf(metrics.densityDpi));
        // density is the scale factor as a float, e.g. "2.0" for a 320 dpi screen, next to
        // densityDpi as a whole number.
        addParam(data, TrackerKeys.DENSITY, String.valueOf(metrics.density));
    }
}
