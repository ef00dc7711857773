package ru.pelraro.android.mytarget.core.models.banners;

/**
 * An ad banner: its id (unique within a section) and its type, one of Banners.
 */
public interface Banner
{
    /**
     * AbstractSection.getBanner calls equals on this value, so it must not be null.
     */
    String getId();

    String getType();
}
