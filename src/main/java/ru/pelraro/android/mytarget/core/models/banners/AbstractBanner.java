package ru.pelraro.android.mytarget.core.models.banners;

import java.util.ArrayList;

import ru.pelraro.android.mytarget.core.models.Stat;

/**
 * A banner with its id, type and tracking stats.
 */
public abstract class AbstractBanner implements Banner
{
    private String id;
    private String type;
    /**
     * Starts empty and is never replaced, so getStats never returns null.
     */
    private ArrayList<Stat> stats = new ArrayList<>();
    private String url;

    public AbstractBanner(String id, String type)
    {
        this.id = id;
        this.type = type;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getType()
    {
        return type;
    }

    /**
     * Returns the live list, not a copy: changes through it change the banner's stats.
     */
    public ArrayList<Stat> getStats()
    {
        return stats;
    }

    public void addStat(Stat stat)
    {
        stats.add(stat);
    }

    /**
     * The link a click opens (for a video banner, its media file), or null.
     */
    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
