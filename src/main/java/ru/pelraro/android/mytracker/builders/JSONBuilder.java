/*
 * Collects request fields into one JSON object. Scalar setters go through setParam, array setters
 * copy each element into a new JSON array first, and the events go under the literal name
 * "events".
 */
package ru.pelraro.android.mytracker.builders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * Builds the tracker's request JSON: the params under their {@link TrackerKeys} names, arrays as
 * JSON arrays, and the events.
 */
public final class JSONBuilder {

    private final JSONObject json = new JSONObject();

    /** Puts a value under a name; a null value leaves the name out. */
    public void setParam(String name, Object value) {
        try {
            // A later put under the same name replaces the earlier value. A JSONException, such as
            // for a NaN number, is logged and the field is skipped.
            json.put(name, value);
        } catch (JSONException e) {
            Tracer.e("JSONBuilder: " + name, e);
        }
    }

    public void setMrgsAppId(String mrgsAppId) {
        setParam(TrackerKeys.MRGS_APP_ID, mrgsAppId);
    }

    public void setMrgsUserId(String mrgsUserId) {
        setParam(TrackerKeys.MRGS_USER_ID, mrgsUserId);
    }

    public void setMrgsDeviceId(String mrgsDeviceId) {
        setParam(TrackerKeys.MRGS_DEVICE_ID, mrgsDeviceId);
    }

    public void setEmail(String[] emails) {
        setArray(TrackerKeys.EMAIL, emails);
    }

    public void setOkId(String[] okIds) {
        setArray(TrackerKeys.OK_ID, okIds);
    }

    public void setVKId(String[] vkIds) {
        setArray(TrackerKeys.VK_ID, vkIds);
    }

    public void setIcqId(int[] icqIds) {
        // Each int goes in as a number, so {5, 7} becomes [5,7].
        JSONArray array = new JSONArray();
        for (int icqId : icqIds) {
            array.put(icqId);
        }
        setParam(TrackerKeys.ICQ_ID, array);
    }

    public void setAge(int age) {
        setParam(TrackerKeys.AGE, age);
    }

    public void setGender(int gender) {
        setParam(TrackerKeys.GENDER, gender);
    }

    public void setLang(String lang) {
        setParam(TrackerKeys.LANG, lang);
    }

    public void setCustomUserId(String[] customUserIds) {
        setArray(TrackerKeys.CUSTOM_USER_ID, customUserIds);
    }

    public void setEvents(JSONArray events) {
        setParam("events", events);
    }

    public JSONObject toJSON() {
        // Returns the live object, not a copy, so setters called afterwards still change what the
        // caller holds.
        return json;
    }

    private void setArray(String name, String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            // Elements keep their order: {"a", "b"} becomes ["a","b"].
            array.put(value);
        }
        setParam(name, array);
    }
}
