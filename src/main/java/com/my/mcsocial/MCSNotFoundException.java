/*
 * An error with code -1 naming the kind and id not found.
 */
package com.my.mcsocial;

public class MCSNotFoundException extends MCSocialException {
    MCSNotFoundException(String what, String id) {
        super(-1, String.format("Not found: %s %s", what, id));
    }
}
