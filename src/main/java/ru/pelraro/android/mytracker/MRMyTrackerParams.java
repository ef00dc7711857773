package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

/**
 * Public facade over TrackerParams. Every option call is delegated, so the synchronization and the
 * defaults live in TrackerParams, and this class keeps no state of its own.
 */
public final class MRMyTrackerParams {

    /**
     * Final and created in the constructor, so it is never null and is the one TrackerParams
     * behind this object for its whole life.
     */
    final TrackerParams internalParams;

    public String getId() {
        return internalParams.getId();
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
    public boolean isTrackingLaunchEnabled() {
        return internalParams.isTrackingLaunchEnabled();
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
    public void setTrackingLaunchEnabled(boolean trackingLaunchEnabled) {
        this.internalParams.setTrackingLaunchEnabled(trackingLaunchEnabled);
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
    public boolean isTrackingAppsEnabled() {
        return internalParams.isTrackingAppsEnabled();
    }

    /**
     * <p>
     * Enables or disables apps tracking
     * <p>
     *
     * @param trackingAppsEnabled Set true to enable, or false - to disable
     */
    public void setTrackingAppsEnabled(boolean trackingAppsEnabled) {
        this.internalParams.setTrackingAppsEnabled(trackingAppsEnabled);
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
    public boolean isTrackingPreinstallsEnabled() {
        return internalParams.isTrackingPreinstallsEnabled();
    }

    /**
     * <p>
     * Enables or disables tracking of application preinstalls
     * <p>
     *
     * @param trackingPreinstallsEnabled Set true to enable, or false - to disable
     */
    public void setTrackingPreinstallsEnabled(boolean trackingPreinstallsEnabled) {
        this.internalParams.setTrackingPreinstallsEnabled(trackingPreinstallsEnabled);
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
    public boolean isTrackingLocationEnabled() {
        return this.internalParams.isTrackingLocationEnabled();
    }

    /**
     * <p>
     * Enables or disables tracking of location
     * <p>
     *
     * @param isTrackingLocationEnabled Set true to enable, or false - to disable
     */
    public void setTrackingLocationEnabled(boolean isTrackingLocationEnabled) {
        this.internalParams.setTrackingLocationEnabled(isTrackingLocationEnabled);
    }

    /**
     * Returns the live provider owned by the internal params, not a copy, so values put into it
     * are seen by the tracker.
     */
    public CustomParamsDataProvider getCustomParams() {
        return internalParams.getCustomParams();
    }

    /**
     * Package-private, so instances can only be created inside this package. The id is stored as
     * given, with no check for null or empty.
     */
    MRMyTrackerParams(String id) {
        internalParams = new TrackerParams(id);
    }


}
