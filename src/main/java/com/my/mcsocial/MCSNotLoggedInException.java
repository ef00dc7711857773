/*
 * An error with code -1 whose message says no one is logged in.
 */
package com.my.mcsocial;

public class MCSNotLoggedInException extends MCSocialException {
    MCSNotLoggedInException() {
        super(-1, "Not logged in");
    }
}
