package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: an OAuth scope a client asks for.
 */
public final class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override public String toString() {
        return mUri;
    }
}
