/*
 * An INSTREAM section that holds no banners of its own. The constructor creates one VideoAdSection
 * per name from VideoSectionNames.getNames(), through SectionsFactory, in that order. Counting and
 * lookup are done through those child sections.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.enums.VideoSectionNames;
import ru.pelraro.android.mytarget.core.factories.SectionsFactory;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.Banner;

public class InstreamAdSection extends AbstractSection<AbstractBanner>
{
    private List<VideoAdSection> videoAdSections = new ArrayList<>();

    public InstreamAdSection(String name, int index)
    {
        super(Sections.INSTREAM, name, index);
        for(String videoAdSectionName : VideoSectionNames.getNames())
        {
            VideoAdSection videoAdSection = SectionsFactory.getVideoSection(videoAdSectionName);
            videoAdSections.add(videoAdSection);
        }
    }

    /**
     * Sums the child sections' counts. For example, children holding 2, 0 and 3 banners give 5.
     * The inherited counter is not used.
     */
    @Override
    public int getBannersCount()
    {
        int bannersCount = 0;
        for(VideoAdSection videoAdSection : videoAdSections)
        {
            bannersCount += videoAdSection.getBannersCount();
        }
        return bannersCount;
    }

    @Override
    public boolean addBanner(Banner banner)
    {
        // Rejects every banner; banners have to be added to a child section found by name.
        return false;
    }

    /**
     * Returns the live list, so changes made through it change this section.
     */
    public List<VideoAdSection> getVideoAdSections()
    {
        return videoAdSections;
    }

    /**
     * Linear search that returns the first child whose name matches, or null if none does. name
     * must not be null, because equals is called on it.
     */
    public VideoAdSection getVideoAdSectionByName(String name)
    {
        VideoAdSection section = null;
        for(VideoAdSection videoAdSection : videoAdSections)
        {
            if(name.equals(videoAdSection.getName()))
            {
                section = videoAdSection;
                break;
            }
        }

        return section;
    }
}
