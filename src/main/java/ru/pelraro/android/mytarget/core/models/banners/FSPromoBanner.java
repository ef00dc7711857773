/*
 * A NativeAdBanner that adds an optional VideoBanner, a local path string for the video, and three
 * ImageData icons for close, play and replay. Each extra field is a plain getter and setter pair
 * with no checks, so any of them may be null.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class FSPromoBanner extends NativeAdBanner
{
    private VideoBanner videoBanner;
    /**
     * Kept apart from videoBanner; nothing here keeps the path and the banner in step, so callers
     * must set both.
     */
    private String videoBannerLocalPath;
    private ImageData closeIconHD;
    private ImageData playIconHD;
    private ImageData replayIconHD;

    /**
     * Passes id and type straight to NativeAdBanner; every extra field stays null until its setter
     * runs.
     */
    public FSPromoBanner(String id, String type)
    {
        super(id, type);
    }

    public void setVideoBanner(VideoBanner videoBanner)
    {
        this.videoBanner = videoBanner;
    }

    public VideoBanner getVideoBanner()
    {
        return videoBanner;
    }

    public void setVideoBannerLocalPath(String videoBannerLocalPath)
    {
        this.videoBannerLocalPath = videoBannerLocalPath;
    }

    public String getVideoBannerLocalPath()
    {
        return videoBannerLocalPath;
    }

    public ImageData getCloseIconHD()
    {
        return closeIconHD;
    }

    public void setCloseIconHD(ImageData closeIcon)
    {
        this.closeIconHD = closeIcon;
    }

    public ImageData getPlayIconHD()
    {
        return playIconHD;
    }

    public void setPlayIconHD(ImageData playIconHD)
    {
        this.playIconHD = playIconHD;
    }

    public ImageData getReplayIconHD()
    {
        return replayIconHD;
    }

    public void setReplayIconHD(ImageData replayIconHD)
    {
        this.replayIconHD = replayIconHD;
    }
}
