/*
 * Posts each call to the main looper, so the in-process answer and the listener callback both run
 * there; an API error becomes a VK_API_ERROR wrapping the error code and message.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the VKontakte SDK 1.x: an API method call, answered by the in-process account
 * ({@link VKAccount}); the listener is called on the main thread. users.get is parsed into a
 * VKList of VKApiUserFull, photos.saveWallPhoto into a VKPhotoArray. A captcha error (14) goes to
 * the SDK listener's onCaptchaError instead; its answer (VKError.answerCaptcha) repeats the request.
 */
public class VKRequest {
    public final String methodName;
    final VKParameters params;
    VKUploadImage image;
    VKRequestListener listener;

    public VKRequest(String method) {
        this(method, new VKParameters());
    }

    public VKRequest(String method, VKParameters parameters) {
        methodName = method;
        params = parameters != null ? parameters : new VKParameters();
    }

    public VKParameters getMethodParameters() {
        return params;
    }

    public void executeWithListener(final VKRequestListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                JSONObject json = VKAccount.call(VKRequest.this);
                JSONObject error = json.optJSONObject("error");
                if (error != null) {
                    VKError vkError = new VKError(VKError.VK_API_ERROR);
                    vkError.request = VKRequest.this;
                    vkError.apiError = new VKError(error.optInt("error_code"));
                    vkError.apiError.errorMessage = error.optString("error_msg");
                    vkError.apiError.request = VKRequest.this;
                    if (vkError.apiError.errorCode == VKError.CAPTCHA_NEEDED) {
                        VKSdk.getListener().onCaptchaError(vkError.apiError);
                    } else {
                        listener.onError(vkError);
                    }
                    return;
                }
                VKResponse response = new VKResponse();
                response.request = VKRequest.this;
                response.json = json;
                try {
                    response.parsedModel = parse(json);
                } catch (JSONException ex) {
                    VKError vkError = new VKError(VKError.VK_API_ERROR);
                    vkError.errorMessage = ex.getMessage();
                    listener.onError(vkError);
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    private Object parse(JSONObject json) throws JSONException {
        if ("users.get".equals(methodName)) {
            JSONArray items = json.getJSONArray("response");
            VKList<VKApiUserFull> users = new VKList<VKApiUserFull>();
            for (int i = 0; i < items.length(); i++) {
                users.add(new VKApiUserFull().parse(items.getJSONObject(i)));
            }
            return users;
        }
        if ("photos.saveWallPhoto".equals(methodName)) {
            JSONArray items = json.getJSONArray("response");
            VKPhotoArray photos = new VKPhotoArray();
            for (int i = 0; i < items.length(); i++) {
                photos.add(new VKApiPhoto().parse(items.getJSONObject(i)));
            }
            return photos;
        }
        return null;
    }

    /**
     * The stub listener has only onComplete and onError, unlike the SDK's, which also has
     * attemptFailed and onProgress.
     */
    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
