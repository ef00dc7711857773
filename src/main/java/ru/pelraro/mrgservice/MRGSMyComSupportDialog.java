/*
 * Shows the support server's page in a WebView dialog. The URL is built from the secret, from the
 * category and text set before showing (both default to empty), and from the device id, each
 * URL-encoded through MRGSMyComSupport. A load error goes to the listener's error method, whose
 * return value decides whether the dialog is dismissed; any dismissal then calls the listener's
 * close method.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The support page of the support server (GET /support?secret=...&category=...&text=...&device=...) in
 * a WebView. A page that fails to load reaches the listener as an error (the dialog closes when the
 * listener handles it, returning true); closing the dialog reaches it as a close.
 */
public class MRGSMyComSupportDialog extends Dialog {

    private final String mSecret;
    private String mCategory = "";
    private String mText = "";
    private MyComListener mListener;
    private boolean mFullscreen;

    public interface MyComListener {
        boolean onMyComSupportError(Exception ex);

        void onMyComSupportClose();
    }

    public MRGSMyComSupportDialog(Activity activity, String secret) {
        super(activity);
        mSecret = secret;
        // The listener is called without a check, so setListener must run before the dialog can be
        // dismissed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mListener.onMyComSupportClose();
            }
        });
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setListener(MyComListener listener) {
        mListener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    /**
     * The URL is built here from the fields, so setCategory, setText and setFullscreen take effect
     * only if they are called before the dialog is first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This also calls the listener without a check, so it must be set before the page
                // loads.
                if (mListener.onMyComSupportError(new Exception(description))) {
                    dismiss();
                }
            }
        });
        setContentView(webView);
        if (mFullscreen) {
            // The window is resized only after its content is set; otherwise the dialog keeps its
            // default size.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        webView.loadUrl(MRGSMyComSupport.getSupportUrl(getContext()) + "/support?secret=" + MRGSMyComSupport.encode(mSecret)
                + "&category=" + MRGSMyComSupport.encode(mCategory) + "&text=" + MRGSMyComSupport.encode(mText)
                + "&device=" + MRGSMyComSupport.encode(MRGSMyComSupport.deviceId(getContext())));
    }
}
