package ru.pelraro.android.mytarget.core.models;

/**
 * A tracking statistic: the event it is sent on (its type, one of Stats) and the URL to call.
 */
public class Stat
{
    private String event;
    private String url;

    public Stat(String event, String url)
    {
        this.event = event;
        this.url = url;
    }

    /**
     * Returns the event given to the constructor; handleStat compares it with Stats types.
     */
    public String getType()
    {
        return event;
    }

    public String getUrl()
    {
        return url;
    }
}
