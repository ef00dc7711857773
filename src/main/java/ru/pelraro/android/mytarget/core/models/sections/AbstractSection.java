package ru.pelraro.android.mytarget.core.models.sections;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.Banner;

/**
 * A section of an ad answer: its type (one of Sections), name, index and banners. Subclasses
 * decide in addBanner which banners they take.
 */
public abstract class AbstractSection<T extends AbstractBanner>
{
    private String type;
    private String name;
    private int index;
    protected List<T> banners = new ArrayList<>();
    /**
     * Kept by subclasses as they accept banners, apart from banners.size(); VideoAdSection keeps
     * the two equal.
     */
    protected int bannersCount;

    public AbstractSection(String type, String name, int index)
    {
        this.type = type;
        this.name = name;
        this.index = index;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    public List<T> getBanners()
    {
        return banners;
    }

    public int getBannersCount()
    {
        return bannersCount;
    }

    /**
     * The banner with this id, or null.
     */
    public T getBanner(String id)
    {
        for (T banner : banners)
        {
            // Banner ids must not be null. A null argument never matches, and the first banner
            // with an equal id wins.
            if (banner.getId().equals(id))
            {
                return banner;
            }
        }
        return null;
    }

    /**
     * Returns whether the banner was taken; a refused banner leaves the section unchanged.
     */
    public abstract boolean addBanner(Banner banner);
}
