package ru.pelraro.android.mytarget.nativeads.banners;

import ru.pelraro.android.mytarget.core.models.banners.NativeAdBanner;

/**
 * A banner of the appwall (showcase): one teaser of its list.
 */
public class NativeAppwallBanner extends NativeAdBanner
{
    /**
     * The id given here is what the appwall uses to send each banner's show stat only once.
     */
    public NativeAppwallBanner(String id, String type)
    {
        super(id, type);
    }
}
