package ru.pelraro.mrgservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push notification: its id, title, message and when it fires (seconds since the epoch; local
 * pushes only).
 */
public class MRGSPushNotification {

    public final int id;
    public final String title;
    public final String message;
    /**
     * Seconds since the epoch. Remote pushes carry 0.
     */
    public final long date;

    /** Called by the native game for a local push. */
    public MRGSPushNotification(int id, String title, String message, long date) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.date = date;
    }

    public String getJson() {
        try {
            return new JSONObject().put("id", id).put("title", title).put("message", message).put("date", date).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static MRGSPushNotification fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing id or date throws IllegalArgumentException. A missing title or message
            // reads as "". getJson leaves out a null title, so a null title comes back as "".
            return new MRGSPushNotification(object.getInt("id"), object.optString("title"), object.optString("message"), object.getLong("date"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
