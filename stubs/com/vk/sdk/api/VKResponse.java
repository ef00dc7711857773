package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the VKontakte SDK 1.x: an API answer ({"response": ...}) and its parsed model.
 */
public class VKResponse {
    public VKRequest request;
    public JSONObject json;
    public Object parsedModel;
}
