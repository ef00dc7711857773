package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the result of an API call.
 */
public interface Result {
    Status getStatus();
}
