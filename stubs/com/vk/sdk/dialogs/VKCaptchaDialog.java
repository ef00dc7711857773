package com.vk.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VKontakte SDK 1.x captcha dialog: shown on the top activity, it asks for the
 * code (the stand-in has no captcha image) and answers the captcha error with it, which repeats
 * the request.
 */
public class VKCaptchaDialog {
    private final VKError mError;

    public VKCaptchaDialog(VKError captchaError) {
        mError = captchaError;
    }

    public void show() {
        Activity activity = VKUIHelper.getTopActivity();
        final EditText code = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Captcha").setView(code).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        mError.answerCaptcha(code.getText().toString());
                    }
                }).show();
    }
}
