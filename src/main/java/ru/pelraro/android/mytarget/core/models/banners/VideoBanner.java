package ru.pelraro.android.mytarget.core.models.banners;

/**
 * A video banner: its duration in seconds, whether it starts by itself, and whether and after how
 * many seconds of playback it may be closed.
 */
public class VideoBanner extends AbstractBanner
{
    /**
     * Defaults to false, so a video banner cannot be closed unless this is set.
     */
    private boolean allowClose;
    /**
     * Seconds of playback before closing is allowed; 0 until set.
     */
    private float allowCloseDelay;
    /**
     * In seconds; FSVideoView reports the duration its player finds instead of this value.
     */
    private float duration;
    private boolean autoPlay;

    public VideoBanner(String id, String type)
    {
        super(id, type);
    }

    public boolean getAllowClose()
    {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose)
    {
        this.allowClose = allowClose;
    }

    public float getAllowCloseDelay()
    {
        return allowCloseDelay;
    }

    public void setAllowCloseDelay(float allowCloseDelay)
    {
        this.allowCloseDelay = allowCloseDelay;
    }

    public float getDuration()
    {
        return duration;
    }

    public void setDuration(float duration)
    {
        this.duration = duration;
    }

    public boolean isAutoPlay()
    {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
    }
}
