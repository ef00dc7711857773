package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the VKontakte SDK 1.x (not served in that API): the access token, kept in the
 * default shared preferences under a key. created is in milliseconds, expiresIn in seconds (0:
 * never expires).
 */
public class VKAccessToken {
    public String accessToken;
    public String secret;
    public String userId;
    public long created;
    public int expiresIn;

    public boolean isExpired() {
        return expiresIn > 0 && created + expiresIn * 1000L < System.currentTimeMillis();
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        try {
            // Saved as JSON here, not in the VK SDK's own serialized form, so a token saved by the
            // VK SDK does not load in this stub.
            String json = new JSONObject().put("access_token", accessToken).put("secret", secret)
                    .put("user_id", userId).put("created", created).put("expires_in", expiresIn).toString();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, json).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            VKAccessToken token = new VKAccessToken();
            token.accessToken = o.optString("access_token", null);
            token.secret = o.optString("secret", null);
            token.userId = o.optString("user_id", null);
            token.created = o.getLong("created");
            token.expiresIn = o.getInt("expires_in");
            return token;
        } catch (JSONException ex) {
            return null;
        }
    }
}
