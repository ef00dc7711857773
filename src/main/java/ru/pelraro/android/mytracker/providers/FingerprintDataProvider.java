/*
 * Combines five sub-providers behind one FPDataProvider and passes each call on to them in a fixed
 * order: device params, GoogleAId, network info, location, then apps. getInstance lazily creates
 * one shared instance, so callers reach the same sub-providers through its getters. collectData is
 * meant for a background thread and gathers from the first four only, while putDataToMap,
 * putDataToBuilder and storeData cover all five.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.os.Looper;

import java.util.Map;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.builders.JSONBuilder;

public final class FingerprintDataProvider extends AbstractFPDataProvider {

    /**
     * Created on the first getInstance call and kept in this static field for as long as the class
     * stays loaded.
     */
    private static FingerprintDataProvider instance = null;
    private DeviceParamsDataProvider deviceParamsDataProvider = new DeviceParamsDataProvider();
    private GoogleAIdDataProvider googleAIdDataProvider = new GoogleAIdDataProvider();
    private NetworkInfoDataProvider networkInfoDataProvider = new NetworkInfoDataProvider();
    private LocationDataProvider locationDataProvider = new LocationDataProvider();
    private AppsDataProvider appsDataProvider = new AppsDataProvider();

    public static FingerprintDataProvider getInstance() {
        if (instance == null) {
            instance = new FingerprintDataProvider();
        }
        return instance;
    }

    public DeviceParamsDataProvider getDeviceParamsDataProvider() {
        return deviceParamsDataProvider;
    }

    public GoogleAIdDataProvider getGoogleAIdDataProvider() {
        return googleAIdDataProvider;
    }

    public NetworkInfoDataProvider getNetworkInfoDataProvider() {
        return networkInfoDataProvider;
    }

    public LocationDataProvider getLocationDataProvider() {
        return locationDataProvider;
    }

    public AppsDataProvider getAppsDataProvider() {
        return appsDataProvider;
    }

    @Override
    public void collectData(Context context) {
        // myLooper equals the main looper only on the main thread; there the call just logs
        // through Tracer.d and collects nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Tracer.d("FingerprintDataProvider: You must not call collectData method from main thread");
        } else {
            deviceParamsDataProvider.collectData(context);
            googleAIdDataProvider.collectData(context);
            networkInfoDataProvider.collectData(context);
            locationDataProvider.collectData(context);
        }
    }

    @Override
    public void putDataToMap(Map<String, String> container) {
        // Each sub-provider writes into the same container in this order, so the map ends up
        // holding entries from all five.
        deviceParamsDataProvider.putDataToMap(container);
        googleAIdDataProvider.putDataToMap(container);
        networkInfoDataProvider.putDataToMap(container);
        locationDataProvider.putDataToMap(container);
        appsDataProvider.putDataToMap(container);
    }

    @Override
    public void putDataToBuilder(JSONBuilder builder) {
        deviceParamsDataProvider.putDataToBuilder(builder);
        googleAIdDataProvider.putDataToBuilder(builder);
        networkInfoDataProvider.putDataToBuilder(builder);
        locationDataProvider.putDataToBuilder(builder);
        appsDataProvider.putDataToBuilder(builder);
    }

    @Override
    public void storeData(Context context) {
        // The inherited storeData is empty, so this call has no effect of its own.
        super.storeData(context);
        deviceParamsDataProvider.storeData(context);
        googleAIdDataProvider.storeData(context);
        networkInfoDataProvider.storeData(context);
        locationDataProvider.storeData(context);
        appsDataProvider.storeData(context);
    }
}
