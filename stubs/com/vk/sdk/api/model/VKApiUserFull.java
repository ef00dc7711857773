/*
 * Fills the user's fields from a users.get item with JSONObject opt calls.
 */
package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VKontakte SDK 1.x: a user as users.get gives it; fields is the raw JSON.
 */
public class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public String nickname;
    public String screen_name;
    public int sex;
    public String bdate;
    /**
     * Country and city use this stub's own Place type, not the SDK's VKApiCountry and VKApiCity.
     */
    public Place country;
    public Place city;
    public String photo_50;
    public String photo_100;
    public String photo_200;
    public JSONObject fields;

    public int getId() {
        return id;
    }

    public VKApiUserFull parse(JSONObject from) {
        fields = from;
        id = from.optInt("id");
        first_name = from.optString("first_name", "");
        last_name = from.optString("last_name", "");
        nickname = from.optString("nickname", null);
        screen_name = from.optString("screen_name", null);
        sex = from.optInt("sex");
        bdate = from.optString("bdate", null);
        country = Place.parse(from.optJSONObject("country"));
        city = Place.parse(from.optJSONObject("city"));
        photo_50 = from.optString("photo_50", null);
        photo_100 = from.optString("photo_100", null);
        photo_200 = from.optString("photo_200", null);
        return this;
    }

    /**
     * A country or city: {id, title}.
     */
    public static class Place {
        public int id;
        public String title;

        static Place parse(JSONObject from) {
            if (from == null) {
                return null;
            }
            Place place = new Place();
            place.id = from.optInt("id");
            place.title = from.optString("title", "");
            return place;
        }
    }
}
