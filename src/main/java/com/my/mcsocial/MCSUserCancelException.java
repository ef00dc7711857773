/*
 * A cancellation error, either with code -1 alone or wrapping the exception that caused it.
 */
package com.my.mcsocial;

public class MCSUserCancelException extends MCSocialException {
    MCSUserCancelException() {
        super(-1, "Cancelled by user");
    }

    MCSUserCancelException(Exception reason) {
        super("Cancelled by user", reason);
    }
}
