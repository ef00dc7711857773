package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;
import com.vk.sdk.api.methods.VKApiWall;
import com.vk.sdk.api.photo.VKUploadImage;

/**
 * Stand-in for the VKontakte SDK 1.x: the API method groups used and the wall photo upload.
 */
public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }

    public static VKRequest uploadWallPhotoRequest(VKUploadImage image, long userId, int groupId) {
        VKRequest request = new VKRequest("photos.saveWallPhoto");
        request.params.put("user_id", userId);
        request.params.put("group_id", groupId);
        request.image = image;
        return request;
    }
}
