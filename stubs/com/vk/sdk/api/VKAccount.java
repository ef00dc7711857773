package com.vk.sdk.api;

import android.graphics.Bitmap;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in only (no such class in the VKontakte SDK): the in-process VK server and account that
 * answers the stand-in's requests. users holds each user as the users.get JSON object (id,
 * first_name, last_name, sex, bdate, country/city {title}, photo_*, ...); userId is the user who
 * signs in when authorization succeeds (0: nobody, authorization is denied); friends are that
 * user's friends; wall holds the posts (id, owner_id, from_id, message, attachments), photos the
 * uploaded images (photo id = index + 1). A request made without the token issued at the last
 * sign-in fails with API error 5; a malformed user id in users.get with error 113 (an unknown one
 * is left out of the answer). appId is the VK app the account knows (null: any), captcha the code
 * the server asks for before the next request (error 14 until a request brings it as captcha_key).
 */
public final class VKAccount {
    public static final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    public static final List<Long> friends = new ArrayList<Long>();
    public static final List<JSONObject> wall = new ArrayList<JSONObject>();
    public static final List<Bitmap> photos = new ArrayList<Bitmap>();
    public static long userId;
    /** Lifetime of issued tokens in seconds, 0 for none. */
    public static int expiresIn;
    public static String appId;
    public static String captcha;
    static String token;

    public static synchronized void reset() {
        users.clear();
        friends.clear();
        wall.clear();
        photos.clear();
        userId = 0;
        expiresIn = 0;
        appId = null;
        captcha = null;
        token = null;
    }

    /**
     * Adds a user and returns its JSON object for further fields.
     */
    public static synchronized JSONObject addUser(long id, String firstName, String lastName) {
        try {
            JSONObject user = new JSONObject().put("id", id).put("first_name", firstName).put("last_name", lastName);
            users.put(id, user);
            return user;
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Signs userId in with a new token, null if nobody is to sign in.
     */
    public static synchronized VKAccessToken signIn() {
        if (userId == 0) {
            return null;
        }
        VKAccessToken accessToken = new VKAccessToken();
        accessToken.accessToken = token = UUID.randomUUID().toString();
        accessToken.userId = String.valueOf(userId);
        accessToken.created = System.currentTimeMillis();
        accessToken.expiresIn = expiresIn;
        return accessToken;
    }

    static synchronized JSONObject call(VKRequest request) {
        try {
            VKAccessToken accessToken = VKSdk.getAccessToken();
            if (token == null || accessToken == null || !token.equals(accessToken.accessToken) || accessToken.isExpired()) {
                return error(5, "User authorization failed");
            }
            VKParameters params = request.params;
            if (captcha != null) {
                if (!captcha.equals(params.get("captcha_key"))) {
                    return error(14, "Captcha needed");
                }
                captcha = null;
            }
            switch (request.methodName) {
                case "users.get": {
                    JSONArray result = new JSONArray();
                    Object ids = params.get("user_ids");
                    for (String id : (ids != null ? ids.toString() : String.valueOf(userId)).split(",")) {
                        if (!id.matches("\\d+")) {
                            return error(113, "Invalid user id");
                        }
                        JSONObject user = users.get(Long.parseLong(id));
                        if (user != null) {
                            result.put(new JSONObject(user.toString()));
                        }
                    }
                    return new JSONObject().put("response", result);
                }
                case "friends.get":
                    return new JSONObject().put("response",
                            new JSONObject().put("count", friends.size()).put("items", new JSONArray(friends)));
                case "wall.post": {
                    Object owner = params.get("owner_id");
                    JSONObject post = new JSONObject().put("id", wall.size() + 1).put("from_id", userId)
                            .put("owner_id", owner != null ? Long.parseLong(owner.toString()) : userId)
                            .put("message", params.get("message")).put("attachments", params.get("attachments"));
                    wall.add(post);
                    return new JSONObject().put("response", new JSONObject().put("post_id", post.getInt("id")));
                }
                case "photos.saveWallPhoto":
                    photos.add(request.image.mImageData);
                    return new JSONObject().put("response", new JSONArray().put(
                            new JSONObject().put("id", photos.size()).put("owner_id", userId)));
                default:
                    return error(3, "Unknown method passed");
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }
}
