package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

/**
 * Holds the tracker id and option flags. Flag reads and writes are synchronized on this instance,
 * so a change made on one thread is seen by later reads on any other.
 */
public final class TrackerParams {

    /**
     * Final and set once, so it needs no lock. It may still be null or empty, because the
     * constructor does no check.
     */
    private final String id;

    /**
     * All four tracking flags start enabled, which is the default that the getters document.
     */
    private boolean isTrackingLaunchEnabled = true;

    private boolean isTrackingAppsEnabled = true;

    private boolean isTrackingPreinstallsEnabled = true;

    private boolean isTrackingLocationEnabled = true;

    //custom params
    private final CustomParamsDataProvider customParams;

    /**
     * The custom params provider is made once per instance here and never replaced, so
     * getCustomParams always returns the same object.
     */
    TrackerParams(String id) {
        this.id = id;
        customParams = new CustomParamsDataProvider();
    }

    public String getId() {
        return id;
    }

    /**
     * <p>
     * Check if launch tracking is enabled
     * <p>
     * <p>
     * <strong>Default</strong> : true
     * <p>
     *
     * @return Current state of launch tracking option
     */
    public synchronized boolean isTrackingLaunchEnabled() {
        return isTrackingLaunchEnabled;
    }

    /**
     * <p>
     * Enables or disables launch tracking
     * <p>
     * <p>
     * <strong>Default</strong> : enabled
     * <p>
     *
     * @param trackingLaunchEnabled Set true to enable, or false - to disable.
     */
    public synchronized void setTrackingLaunchEnabled(boolean trackingLaunchEnabled) {
        this.isTrackingLaunchEnabled = trackingLaunchEnabled;
    }

    /**
     * Not synchronized, because the field is final. Thread safety of the returned provider depends
     * on that provider class alone.
     */
    public CustomParamsDataProvider getCustomParams() {
        return customParams;
    }

    /**
     * <p>
     * Check if apps tracking is enabled
     * <p>
     * <p>
     * <strong>Default</strong> : true
     * <p>
     *
     * @return Current state of apps tracking option
     */
    public synchronized boolean isTrackingAppsEnabled() {
        return isTrackingAppsEnabled;
    }

    /**
     * <p>
     * Enables or disables apps tracking
     * <p>
     *
     * @param trackingAppsEnabled Set true to enable, or false - to disable
     */
    public synchronized void setTrackingAppsEnabled(boolean trackingAppsEnabled) {
        this.isTrackingAppsEnabled = trackingAppsEnabled;
    }

    /**
     * <p>
     * Get current state of preinstalls tracking option
     * <p>
     * <p>
     * Default : true
     * <p>
     *
     * @return Current state
     */
    public synchronized boolean isTrackingPreinstallsEnabled() {
        return isTrackingPreinstallsEnabled;
    }

    /**
     * <p>
     * Enables or disables tracking of application preinstalls
     * <p>
     *
     * @param trackingPreinstallsEnabled Set true to enable, or false - to disable
     */
    public synchronized void setTrackingPreinstallsEnabled(boolean trackingPreinstallsEnabled) {
        this.isTrackingPreinstallsEnabled = trackingPreinstallsEnabled;
    }

    /**
     * <p>
     * Get current state of location tracking option
     * <p>
     * <p>
     * <strong>Default</strong>: true
     * <p>
     *
     * @return Current state
     */
    public synchronized boolean isTrackingLocationEnabled() {
        return isTrackingLocationEnabled;
    }

    /**
     * <p>
     * Enables or disables tracking of location
     * <p>
     *
     * @param isTrackingLocationEnabled Set true to enable, or false - to disable
     */
    public synchronized void setTrackingLocationEnabled(boolean isTrackingLocationEnabled) {
        this.isTrackingLocationEnabled = isTrackingLocationEnabled;
    }
}
