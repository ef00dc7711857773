/*
 * Picks the most recent last-known fix among the enabled location providers and keeps its
 * latitude, longitude and provider name. Nothing is kept when tracking is switched off, when
 * neither location permission is granted, or when no provider has a fix.
 */
package ru.pelraro.android.mytracker.providers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * The newest last known location, when location tracking is on and the app may read it.
 */
public final class LocationDataProvider extends CollectedDataProvider {

    /**
     * Volatile, as the switch can be flipped on one thread while another collects.
     */
    private volatile boolean trackingEnabled = true;

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    @Override
    public void collectData(Context context) {
        data.clear();
        // Either fine or coarse permission is enough; only when both are missing, or tracking is
        // off, does it return with the map left empty.
        if (!trackingEnabled
                || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            // Only enabled providers are asked, and a provider with no stored fix yields null and
            // is skipped.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The later fix wins by its time, e.g. a network fix at 1000 ms replaces a GPS fix
                // at 800 ms.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest != null) {
                addParam(data, TrackerKeys.LATITUDE, String.valueOf(newest.getLatitude()));
                addParam(data, TrackerKeys.LONGTITUDE, String.valueOf(newest.getLongitude()));
                addParam(data, TrackerKeys.LOCATION_PROVIDER, newest.getProvider());
            }
        } catch (SecurityException e) {
            Tracer.d("LocationDataProvider: no permissions for access to location");
        }
    }
}
