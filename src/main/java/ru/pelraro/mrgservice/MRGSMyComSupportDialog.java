package ru.pelraro.mrgservice;

import android.app.Activity;

public class MRGSMyComSupportDialog {

    public interface MyComListener {
        boolean onMyComSupportError(Exception ex);

        void onMyComSupportClose();
    }

    public MRGSMyComSupportDialog(Activity activity, String secret) {
    }

    public void setCategory(String category) {
    }

    public void setText(String text) {
    }

    public void setListener(MyComListener listener) {
    }

    public void setFullscreen(boolean fullscreen) {
    }

    public void show() {
    }
}
