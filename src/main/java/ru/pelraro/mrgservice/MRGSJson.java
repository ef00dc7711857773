/*
 * Converts the service's maps and lists to JSON text and back, recursing through nested values.
 * toJson turns any Map into an object and any Iterable into an array; fromJson turns objects into
 * MRGSMap and arrays into MRGSList. Null and the JSON null marker map onto each other both ways.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Turns the service's maps and lists into JSON text and back (objects become MRGSMap, arrays
 * MRGSList).
 */
public class MRGSJson {

    private static final String LOG_TAG = "MRGSJson";

    public static String stringWithMap(MRGSMap map) {
        return toJson(map).toString();
    }

    /** The map a JSON object's text holds, or null when the text is no JSON object. */
    public static MRGSMap mapWithString(String json) {
        try {
            // A parsed top-level object always comes back from fromJson as an MRGSMap, so the cast
            // holds.
            return (MRGSMap) fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(LOG_TAG, "not a JSON object: " + json, e);
            return null;
        }
    }

    /**
     * Recursive; values that are neither map, iterable nor null are put as they are.
     */
    static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Keys become text, e.g. an Integer key 1 becomes "1"; two keys with the same
                    // text leave only the last one put.
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (JSONException e) {
                    // A value JSON cannot hold, such as a NaN double, surfaces as an unchecked
                    // exception.
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Java null becomes the JSON null marker, so the key is kept rather than dropped.
        return value == null ? JSONObject.NULL : value;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            MRGSMap map = new MRGSMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Nested objects and arrays are converted recursively before being stored.
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            MRGSList list = new MRGSList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // The JSON null marker comes back as Java null; numbers, strings and booleans pass
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
