package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VKontakte SDK 1.x: a photo (id and owner).
 */
public class VKApiPhoto {
    public int id;
    public int owner_id;

    public VKApiPhoto parse(JSONObject from) {
        id = from.optInt("id");
        owner_id = from.optInt("owner_id");
        return this;
    }
}
