/*
 * Joins strings with a delimiter; for example, [a, b] with "," gives a,b.
 */
package com.my.mcsocial;

import android.text.TextUtils;

import java.util.List;

class MCSUtils {
    static String listToString(List<String> list, String delimiter) {
        return TextUtils.join(delimiter, list);
    }
}
