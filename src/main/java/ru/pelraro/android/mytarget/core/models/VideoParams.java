/*
 * Holds two video settings: whether closing is allowed, and a float delay that goes with it.
 */
package ru.pelraro.android.mytarget.core.models;

public class VideoParams
{
    private boolean allowClose;
    private float allowCloseDelay;

    public void setAllowClose(boolean allowClose)
    {
        this.allowClose = allowClose;
    }

    public void setAllowCloseDelay(float allowCloseDelay)
    {
        this.allowCloseDelay = allowCloseDelay;
    }

    /**
     * Leaves allowClose false and allowCloseDelay 0.0, the Java defaults.
     * FullscreenSection.getVideoParams hands out such an instance when none was set.
     */
    public VideoParams() {}

    public VideoParams(boolean allowClose, float allowCloseDelay)
    {
        this.allowClose = allowClose;
        this.allowCloseDelay = allowCloseDelay;
    }

    public boolean isAllowClose()
    {
        return allowClose;
    }

    public float getAllowCloseDelay()
    {
        return allowCloseDelay;
    }
}
