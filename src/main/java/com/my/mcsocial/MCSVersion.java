/*
 * Holds the library version and build strings that MCSocial.init logs.
 */
package com.my.mcsocial;

public class MCSVersion
{
    public static final String LIB_VERSION = "1.3.9";
    public static final String LIB_BUILD   = "7340";
}
