package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKAccount;
import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VKontakte SDK 1.x: initialization and authorization against the in-process
 * account ({@link VKAccount}). authorize starts the authorization activity (action {@link
 * #AUTHORIZE_ACTION}) for result on the top activity; its result (through
 * VKUIHelper.onActivityResult) hands over what the user completed on it while it was open:
 * RESULT_OK with the account's user signed in gives the new token (onReceiveNewToken, or
 * onTokenExpired once its lifetime has passed); no user gives onAccessDenied with reason
 * "user_denied", an app id the account does not know one with reason "invalid_client".
 */
public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 61992;
    public static final String AUTHORIZE_ACTION = "com.vk.sdk.AUTHORIZE";

    private static VKSdkListener sListener;
    private static String sAppId;
    private static VKAccessToken sAccessToken;
    private static VKAccessToken sNewToken;
    private static VKError sAuthError;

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

    public static VKSdkListener getListener() {
        return sListener;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        Intent intent = new Intent(AUTHORIZE_ACTION).putExtra("scope", scope).putExtra("client_id", sAppId);
        // The user completes the authorization page while it is open; the result hands its outcome on.
        sNewToken = null;
        sAuthError = null;
        if (VKAccount.appId != null && !VKAccount.appId.equals(sAppId)) {
            sAuthError = new VKError(VKError.VK_API_ERROR);
            sAuthError.errorReason = "invalid_client";
            sAuthError.errorMessage = "client_id is incorrect";
        } else {
            sNewToken = VKAccount.signIn();
        }
        VKUIHelper.getTopActivity().startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    static void processActivityResult(int requestCode, int resultCode) {
        if (requestCode != VK_SDK_REQUEST_CODE) {
            return;
        }
        VKAccessToken token = resultCode == Activity.RESULT_OK ? sNewToken : null;
        if (token != null && token.isExpired()) {
            sListener.onTokenExpired(token);
        } else if (token != null) {
            sAccessToken = token;
            sListener.onReceiveNewToken(token);
        } else if (resultCode == Activity.RESULT_OK && sAuthError != null) {
            sListener.onAccessDenied(sAuthError);
        } else {
            VKError error = new VKError(VKError.VK_CANCELED);
            error.errorReason = "user_denied";
            sListener.onAccessDenied(error);
        }
    }
}
