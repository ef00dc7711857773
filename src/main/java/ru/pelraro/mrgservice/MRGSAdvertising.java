/*
 * Loads, shows, closes and releases two kinds of ad, the appwall showcase and the fullscreen image
 * or promo ad. A load runs its request on a new thread and posts the outcome to the main thread,
 * where loaded builds the ad for the matching section and calls the delegate. Each kind keeps its
 * last built ad and its delegate in fields, which open, close, release and the dismiss and video
 * callbacks then use. The last created instance is kept statically for later lookup.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ru.pelraro.android.mytarget.core.AdFormat;
import ru.pelraro.android.mytarget.core.async.http.AdRequest;
import ru.pelraro.android.mytarget.core.facades.InterstitialImageAd;
import ru.pelraro.android.mytarget.core.facades.InterstitialPromoAd;
import ru.pelraro.android.mytarget.core.facades.MyTargetAd;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.sections.AbstractSection;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;
import ru.pelraro.android.mytarget.core.models.sections.NativeAdSection;
import ru.pelraro.android.mytarget.nativeads.NativeAppwallAd;

/**
 * Ads of the game: the showcase (appwall) and the fullscreen ad (image or promo), each loaded from
 * the ad server, opened in the ad activity, closed and released. Outcomes reach the LoadDelegate
 * given to the load, on the main thread.
 */
public class MRGSAdvertising implements MyTargetAd.AdListener {

    public enum AdvertisingType {
        FULLSCREEN, SHOWCASE
    }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType advertisingType, boolean notification);

        void onViewComplete(AdvertisingType advertisingType);

        void onNoAd(AdvertisingType advertisingType);

        void onVideoComplete(AdvertisingType advertisingType);
    }

    /**
     * Set by every createInstance, so only the newest instance is reachable through
     * getLastInstance.
     */
    private static MRGSAdvertising sLastInstance;
    /**
     * When null, getAdsUrl falls back to the resource value.
     */
    private static String sAdsUrl;

    private final Context mContext;
    /**
     * The ad built by the last successful load of each kind, or null before that and after
     * release.
     */
    private MyTargetAd mFullscreen, mShowcase;
    /**
     * Kept per kind so the dismiss callback can tell the right delegate.
     */
    private LoadDelegate mFullscreenDelegate, mShowcaseDelegate;
    private String mShowcaseTitle;

    private MRGSAdvertising(Context context) {
        mContext = context;
    }

    /** The ad server's base URL; the tests and the start command point it at the stand-in. */
    public static void setAdsUrl(String baseUrl) {
        sAdsUrl = baseUrl;
    }

    /** The URL set last, else the app's setting mrgs_ads_url. */
    static String getAdsUrl(Context context) {
        return sAdsUrl != null ? sAdsUrl : context.getString(R.string.mrgs_ads_url);
    }

    /** Test hook: forgets the last instance (it outlives a test's activity). */
    static void reset() {
        sLastInstance = null;
    }

    public static MRGSAdvertising getLastInstance() {
        return sLastInstance;
    }

    /** An instance that opens its ads from this activity (the app's context when null). */
    public static MRGSAdvertising createInstance(Activity activity) {
        // A null activity falls back to the application context from the service.
        sLastInstance = new MRGSAdvertising(activity != null ? activity : MRGService.getAppContext());
        return sLastInstance;
    }

    public void loadFullscreen(LoadDelegate delegate) {
        // Stored before the load starts so the dismiss and video callbacks later reach this
        // delegate.
        mFullscreenDelegate = delegate;
        load(AdvertisingType.FULLSCREEN, AdFormat.FULLSCREEN, delegate);
    }

    public void loadShowcase(LoadDelegate delegate) {
        mShowcaseDelegate = delegate;
        load(AdvertisingType.SHOWCASE, AdFormat.SHOWCASE, delegate);
    }

    /**
     * The request runs off the main thread; its result is posted back so the delegate and the ad
     * objects are touched only on the main thread.
     */
    private void load(final AdvertisingType type, String format, final LoadDelegate delegate) {
        final AdRequest request = new AdRequest(getAdsUrl(mContext), format);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute(mContext);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread once the request returns, whatever its outcome.
                        loaded(type, request, delegate);
                    }
                });
            }
        }).start();
    }

    /** A failed request is a load that did not succeed; an answer without banners is no ad. */
    private void loaded(AdvertisingType type, AdRequest request, LoadDelegate delegate) {
        AbstractSection<?> section = request.getSection();
        MyTargetAd ad = null;
        // The section must match the asked-for kind; a showcase load that gets a fullscreen
        // section builds no ad.
        if (type == AdvertisingType.SHOWCASE && section instanceof NativeAdSection) {
            ad = mShowcase = new NativeAppwallAd(mContext, ((NativeAdSection) section).getBanners());
        } else if (type == AdvertisingType.FULLSCREEN && section instanceof FullscreenSection) {
            // Only the first banner of a fullscreen section is used.
            AbstractBanner banner = section.getBanners().get(0);
            // A promo banner gives a promo ad; any other banner is cast to an image banner and
            // shown with its section.
            ad = mFullscreen = banner instanceof FSPromoBanner
                    ? new InterstitialPromoAd(mContext, (FSPromoBanner) banner)
                    : new InterstitialImageAd(mContext, (FSImageBanner) banner, (FullscreenSection) section);
        }
        // A built ad reports success with true; a request that succeeded without a usable section
        // reports no ad; a failed request reports a load with false.
        if (ad != null) {
            ad.setListener(this);
            delegate.onLoadComplete(type, true);
        } else if (request.isSuccess()) {
            delegate.onNoAd(type);
        } else {
            delegate.onLoadComplete(type, false);
        }
    }

    public void openFullscreen() {
        if (mFullscreen != null) {
            mFullscreen.show();
        }
    }

    public void openShowcase() {
        if (mShowcase != null) {
            ((NativeAppwallAd) mShowcase).setTitle(mShowcaseTitle);
            mShowcase.show();
        }
    }

    public void closeFullscreen() {
        if (mFullscreen != null) {
            // Does nothing when no ad is loaded or it was released.
            mFullscreen.close();
        }
    }

    public void closeShowcase() {
        if (mShowcase != null) {
            mShowcase.close();
        }
    }

    public void releaseFullscreen() {
        // Only drops the reference; later open and close calls do nothing until the next load.
        mFullscreen = null;
    }

    public void releaseShowcase() {
        mShowcase = null;
    }

    public void setShowcaseTitle(String title) {
        mShowcaseTitle = title;
    }

    @Override
    public void onDismiss(MyTargetAd ad) {
        // The kind is told by the ad's class: the appwall class is the showcase, anything else the
        // fullscreen ad.
        AdvertisingType type = ad instanceof NativeAppwallAd ? AdvertisingType.SHOWCASE : AdvertisingType.FULLSCREEN;
        LoadDelegate delegate = type == AdvertisingType.SHOWCASE ? mShowcaseDelegate : mFullscreenDelegate;
        if (delegate != null) {
            delegate.onViewComplete(type);
        }
    }

    @Override
    public void onVideoCompleted(MyTargetAd ad) {
        // Always reported as fullscreen, to the fullscreen delegate, whichever ad sent it.
        if (mFullscreenDelegate != null) {
            mFullscreenDelegate.onVideoComplete(AdvertisingType.FULLSCREEN);
        }
    }
}
