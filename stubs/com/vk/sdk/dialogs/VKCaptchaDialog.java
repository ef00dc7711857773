package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VKontakte SDK 1.x captcha dialog. The in-process account never asks for a
 * captcha, so there is nothing to show.
 */
public class VKCaptchaDialog {
    private final VKError mError;

    public VKCaptchaDialog(VKError captchaError) {
        mError = captchaError;
    }

    public void show() {
    }
}
