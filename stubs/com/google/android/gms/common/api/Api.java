package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: an API a client is built with, O its options.
 */
public final class Api<O> {
}
