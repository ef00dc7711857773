package ru.pelraro.android.mytarget.core.models.banners;

/**
 * A banner of a native section.
 */
public class NativeAdBanner extends AbstractBanner
{
    public NativeAdBanner(String id, String type)
    {
        super(id, type);
    }
}
