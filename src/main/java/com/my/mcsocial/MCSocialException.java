/*
 * Wraps a failure from any of the social back ends as one checked exception holding an integer
 * code, a description and an optional underlying exception. The static factories turn Twitter,
 * Facebook and VK SDK errors, and an error object from a JSON response, into that shape, and -1
 * stands for "no code available".
 */
package com.my.mcsocial;

import com.facebook.FacebookRequestError;
import com.vk.sdk.api.VKError;

import org.json.JSONObject;

import twitter4j.TwitterException;

public class MCSocialException extends Exception {
    private final Exception mReason;
    private final String mDescription;
    private final int mCode;

    MCSocialException() {
        this(-1, "", null);
    }

    MCSocialException(Exception reason) {
        // The description is copied from the cause's message at construction, so it is null when
        // that message is null, and a null reason throws here.
        this(-1, reason.getMessage(), reason);
    }


    MCSocialException(int code, String description) {
        this(code, description, null);
    }

    MCSocialException(String description, Exception reason) {
        this(-1, description, reason);
    }

    MCSocialException(int code, String description, Exception reason) {
        mCode = code;
        mDescription = description;
        mReason = reason;
    }

    /**
     * Returns the stored description, so callers of getMessage see the same text as
     * getDescription.
     */
    public String getMessage() {
        return getDescription();
    }

    public Exception getReason() {
        return mReason;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getCode() {
        return mCode;
    }

    static MCSocialException fromTwitter(TwitterException te) {
        // Prefers the API-supplied error text and falls back to the exception's own message when
        // the service sent none.
        String errorMessage = te.getErrorMessage() != null ? te.getErrorMessage() : te.getMessage();
        return new MCSocialException(te.getErrorCode(), errorMessage, te);
    }

    static MCSocialException fromFacebook(FacebookRequestError error) {
        return new MCSocialException(error.getErrorCode(), error.getErrorMessage(), error.getException());
    }

    static MCSocialException fromVKontakte(VKError error) {
        // For VK API errors with details, the nested code and message are used and the nested
        // reason string is wrapped in a new Exception. Any other error keeps the top-level code
        // and message, with the HTTP error as the cause.
        return (error.errorCode == VKError.VK_API_ERROR && error.apiError != null) ?
                new MCSocialException(error.apiError.errorCode, error.apiError.errorMessage, new Exception(error.apiError.errorReason))
                :
                new MCSocialException(error.errorCode, error.errorMessage, error.httpError);
    }

    static MCSocialException fromMailRu(JSONObject response) {
        // Expects {"error":{"error_code":...,"error_msg":...}}. Without an "error" object the
        // result is code -1 with a fixed message.
        JSONObject obj = response.optJSONObject("error");
        if (obj == null) {
            return new MCSocialException(-1, "Неизвестная ошибка или неожиданный ответ от сервера");
        } else {
            // org.json's optInt gives 0 and optString gives "" when a key is absent, so a partial
            // error object still yields an exception.
            int code = obj.optInt("error_code");
            String msg = obj.optString("error_msg");
            return new MCSocialException(code, msg);
        }
    }

}
