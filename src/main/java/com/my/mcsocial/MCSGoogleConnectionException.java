package com.my.mcsocial;

import com.google.android.gms.common.ConnectionResult;

/**
 * A Google API client connection failure, with the connection result's error code.
 */
public class MCSGoogleConnectionException extends MCSocialException {
    MCSGoogleConnectionException(ConnectionResult result) {
        // The connection result's error code goes where the library's other exceptions pass -1.
        super(result.getErrorCode(), "Google connection failed: " + result.getErrorCode());
    }
}
