package com.my.mcsocial;

import android.util.Log;

/**
 * Logging of the social library under one tag. A message with arguments is a format string; a
 * trailing throwable is logged with its stack trace.
 */
public class MCSLog {
    static final String TAG = "MCSocial";

    public static void v(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    /**
     * A Throwable as second argument picks this overload over the varargs one, so the stack trace
     * is kept.
     */
    public static void i(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    private static String format(String msg, Object[] args) {
        // Without arguments the message is logged as is, so a literal % needs no escaping. With
        // arguments, a bad format throws.
        return args.length == 0 ? msg : String.format(msg, args);
    }
}
