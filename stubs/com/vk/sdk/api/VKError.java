package com.vk.sdk.api;

/**
 * Stand-in for the VKontakte SDK 1.x: a request or authorization error. A VK API error has code
 * {@link #VK_API_ERROR} and the server's error (error_code, error_msg) in apiError; a transport
 * failure has its exception in httpError.
 */
public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;
    public static final int VK_REQUEST_HTTP_FAILED = -105;

    public int errorCode;
    public String errorMessage;
    public String errorReason;
    public VKError apiError;
    public Exception httpError;
    public VKRequest request;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
