package com.vk.sdk.api;

/**
 * Stand-in for the VKontakte SDK 1.x: a request or authorization error. A VK API error has code
 * {@link #VK_API_ERROR} and the server's error (error_code, error_msg) in apiError; a transport
 * failure has its exception in httpError. A captcha error (API error 14) is answered through
 * answerCaptcha.
 */
public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;
    public static final int VK_REQUEST_HTTP_FAILED = -105;
    public static final int CAPTCHA_NEEDED = 14;

    public int errorCode;
    public String errorMessage;
    public String errorReason;
    public VKError apiError;
    public Exception httpError;
    public VKRequest request;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Repeats the failed request with the captcha code the user entered.
     */
    public void answerCaptcha(String key) {
        request.params.put("captcha_key", key);
        request.executeWithListener(request.listener);
    }
}
