/*
 * Holds what a full-screen image ad needs beyond the base banner: one image per orientation and an
 * age label. Each field stays null until its setter runs, and nothing here checks that either
 * image is present.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

/**
 * A fullscreen image banner: the images that best fit the screen in each orientation and the age
 * restrictions label.
 */
public class FSImageBanner extends AbstractBanner
{
    /**
     * "Optimal" means only whatever the setter receives; this class does no choosing of its own.
     */
    private ImageData optimalLandscapeImage;
    private ImageData optimalPortraitImage;
    private String ageRestrictions;

    public FSImageBanner(String id, String type)
    {
        super(id, type);
    }

    public ImageData getOptimalLandscapeImage()
    {
        return optimalLandscapeImage;
    }

    public void setOptimalLandscapeImage(ImageData optimalLandscapeImage)
    {
        this.optimalLandscapeImage = optimalLandscapeImage;
    }

    public ImageData getOptimalPortraitImage()
    {
        return optimalPortraitImage;
    }

    public void setOptimalPortraitImage(ImageData optimalPortraitImage)
    {
        this.optimalPortraitImage = optimalPortraitImage;
    }

    public String getAgeRestrictions()
    {
        return ageRestrictions;
    }

    public void setAgeRestrictions(String ageRestrictions)
    {
        this.ageRestrictions = ageRestrictions;
    }
}
