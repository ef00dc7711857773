/*
 * Asks Google Play services for the advertising id and the limit-ad-tracking flag and keeps both,
 * or nothing when the call fails.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * The advertising id and whether ad tracking is allowed, from Google Play services.
 */
public final class GoogleAIdDataProvider extends CollectedDataProvider {

    @Override
    public void collectData(Context context) {
        data.clear();
        // Any exception, including a missing or outdated services library, leaves the map empty.
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            addParam(data, TrackerKeys.ADVERTISING_ID, info.getId());
            // The flag is inverted: limited tracking is sent as "0", allowed tracking as "1".
            addParam(data, TrackerKeys.AD_TRACKING_ENABLED, info.isLimitAdTrackingEnabled() ? "0" : "1");
        } catch (Exception e) {
            Tracer.d("GoogleAIdDataProvider: no advertising id: " + e);
        }
    }
}
