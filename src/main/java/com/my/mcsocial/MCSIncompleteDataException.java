/*
 * An error with code -1 for a required field left unset, naming its class and field.
 */
package com.my.mcsocial;

public class MCSIncompleteDataException extends MCSocialException {
    MCSIncompleteDataException(String className, String field) {
        super(-1, String.format("Incomplete data: %s.%s is not set", className, field));
    }
}
