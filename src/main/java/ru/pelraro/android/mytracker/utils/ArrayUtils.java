/*
 * Joins an array's elements into one comma-separated string, for strings and for ints alike.
 */
package ru.pelraro.android.mytracker.utils;

/**
 * Joins array values into one comma-separated string for the flat params map.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static String toString(String[] values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            // A comma goes before every element but the first, e.g. {3, 5} gives "3,5"; an empty
            // array gives "".
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(value);
        }
        return result.toString();
    }

    public static String toString(int[] values) {
        StringBuilder result = new StringBuilder();
        for (int value : values) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(value);
        }
        return result.toString();
    }
}
