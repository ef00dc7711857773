package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKAccount;
import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VKontakte SDK 1.x: initialization and authorization against the in-process
 * account ({@link VKAccount}). authorize starts the authorization activity (action {@link
 * #AUTHORIZE_ACTION}) for result on the top activity; its result (through
 * VKUIHelper.onActivityResult) signs in the account's user: RESULT_OK with a user set gives a new
 * token (onReceiveNewToken), otherwise onAccessDenied with reason "user_denied".
 */
public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 61992;
    public static final String AUTHORIZE_ACTION = "com.vk.sdk.AUTHORIZE";

    private static VKSdkListener sListener;
    private static String sAppId;
    private static VKAccessToken sAccessToken;

    public static void initialize(VKSdkListener listener, String appId) {
        initialize(listener, appId, null);
    }

    public static void initialize(VKSdkListener listener, String appId, VKAccessToken token) {
        sListener = listener;
        sAppId = appId;
        sAccessToken = token;
        if (token != null && token.isExpired()) {
            listener.onTokenExpired(token);
        }
    }

    public static VKAccessToken getAccessToken() {
        return sAccessToken;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        Intent intent = new Intent(AUTHORIZE_ACTION).putExtra("scope", scope).putExtra("client_id", sAppId);
        VKUIHelper.getTopActivity().startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    static void processActivityResult(int requestCode, int resultCode) {
        if (requestCode != VK_SDK_REQUEST_CODE) {
            return;
        }
        VKAccessToken token = resultCode == Activity.RESULT_OK ? VKAccount.signIn() : null;
        if (token != null) {
            sAccessToken = token;
            sListener.onReceiveNewToken(token);
        } else {
            VKError error = new VKError(VKError.VK_CANCELED);
            error.errorReason = "user_denied";
            sListener.onAccessDenied(error);
        }
    }
}
