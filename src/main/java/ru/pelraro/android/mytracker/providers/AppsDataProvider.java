/*
 * Gathers the package names of installed apps that lack the system flag, sorted and joined with
 * commas, and sends that list only when its hash differs from the hash kept in SharedPreferences.
 * collectData computes and holds the hash; storeData later writes it, so a following collect with
 * the same apps adds nothing.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.android.mytracker.enums.PrefsKeys;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * The installed (not system) apps, sent only when the list changed since the last stored one.
 */
public final class AppsDataProvider extends CollectedDataProvider {

    /**
     * Null until collectData has run once; storeData writes nothing before then.
     */
    private volatile Integer appsHash = null;

    @Override
    public void collectData(Context context) {
        data.clear();
        List<String> apps = new ArrayList<String>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        // Sorting makes the joined text, and so its hash, independent of the order the package
        // manager returns.
        Collections.sort(apps);
        String list = TextUtils.join(",", apps);
        appsHash = list.hashCode();
        // A missing stored hash reads as 0, so on the first run any list whose hash is not 0 is
        // sent.
        if (context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PrefsKeys.APPS_HASH_KEY, 0) != appsHash) {
            addParam(data, TrackerKeys.APPS, list);
        }
    }

    @Override
    public void storeData(Context context) {
        if (appsHash != null) {
            context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(PrefsKeys.APPS_HASH_KEY, appsHash).apply();
        }
    }
}
