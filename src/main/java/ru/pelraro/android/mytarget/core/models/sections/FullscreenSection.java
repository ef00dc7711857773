/*
 * A FULLSCREEN section whose banner list accepts only FSImageBanner and FSPromoBanner objects,
 * each id at most once. It also holds shared settings: video parameters and three ImageData icons.
 * Adding a banner goes through getBanner to reject duplicate ids, then appends to the inherited
 * banners list and increments bannersCount, so the two stay equal.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.Banners;
import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.VideoParams;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class FullscreenSection extends AbstractSection<AbstractBanner>
{
    private VideoParams videoParams;
    private ImageData closeIconHD;
    private ImageData playIconHD;
    private ImageData replayIconHD;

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

    /**
     * Creates a default VideoParams on first call and stores it, so this never returns null.
     * Callers may change the returned object in place.
     */
    public VideoParams getVideoParams()
    {
        if(videoParams == null)
            videoParams = new VideoParams();

        return videoParams;
    }

    public void setVideoParams(VideoParams videoParams)
    {
        this.videoParams = videoParams;
    }

    public FullscreenSection(String name, int index)
    {
        super(Sections.FULLSCREEN, name, index);
    }

    /**
     * Always builds an FSImageBanner with type Banners.BANNER, whatever type string is passed in.
     */
    public FSImageBanner createBanner(String id, String type)
    {
        return new FSImageBanner(id, Banners.BANNER);
    }

    @Override
    public boolean addBanner(Banner banner)
    {
        // Banners of any other class, and null, fall through to return false and are not stored.
        if(banner instanceof FSImageBanner)
        {
            // A banner whose id is already present is rejected: the list and count stay as they
            // were, and the result is false.
            if(getBanner(banner.getId()) == null)
            {
                FSImageBanner innerBanner = (FSImageBanner)banner;
                banners.add(innerBanner);
                bannersCount++;
                return true;
            }
        }
        else if(banner instanceof FSPromoBanner)
        {
            // Same duplicate-id rule as for image banners, so the two kinds share one id space.
            if(getBanner(banner.getId()) == null)
            {
                FSPromoBanner innerBanner = (FSPromoBanner)banner;
                banners.add(innerBanner);
                bannersCount++;
                return true;
            }
        }
        return false;
    }
}
