/*
 * Holds a native banner's text and images on top of the base id, type, stats and link. Every field
 * starts null and is filled through its setter. Getters return the stored objects themselves, so
 * callers share the same ImageData instances.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

/**
 * A banner of a native section: its title, description, icon and image.
 */
public class NativeAdBanner extends AbstractBanner
{
    /**
     * Title and description are not checked for null or length here.
     */
    private String title;
    private String description;
    private ImageData icon;
    private ImageData image;

    public NativeAdBanner(String id, String type)
    {
        super(id, type);
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public ImageData getIcon()
    {
        return icon;
    }

    public void setIcon(ImageData icon)
    {
        this.icon = icon;
    }

    public ImageData getImage()
    {
        return image;
    }

    public void setImage(ImageData image)
    {
        this.image = image;
    }
}
