package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: a status code, 0 (or below) on success.
 */
public final class Status implements Result {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override public Status getStatus() {
        return this;
    }
}
