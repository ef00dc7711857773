package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;

/**
 * A video section of an instream section (named by VideoSectionNames); takes video banners with
 * unique ids.
 */
public class VideoAdSection extends AbstractSection<VideoBanner>
{
    public VideoAdSection(String name, int index)
    {
        super(Sections.VIDEO, name, index);
    }

    @Override
    public boolean addBanner(Banner banner)
    {
        // Other banner types and repeated ids are refused with false, so the first banner with an
        // id stays.
        if (banner instanceof VideoBanner && getBanner(banner.getId()) == null)
        {
            banners.add((VideoBanner) banner);
            bannersCount++;
            return true;
        }
        return false;
    }
}
