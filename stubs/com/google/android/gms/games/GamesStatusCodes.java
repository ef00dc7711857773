package com.google.android.gms.games;

/**
 * Stand-in for Google Play services: the Play Games status codes that the achievements answer.
 */
public final class GamesStatusCodes {
    public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 5;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    private GamesStatusCodes() {
    }
}
