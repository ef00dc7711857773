/*
 * A NATIVE section that accepts only NativeAdBanner objects, each id at most once. It appends
 * accepted banners to the inherited list and increments bannersCount.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.NativeAdBanner;

public class NativeAdSection extends AbstractSection<NativeAdBanner>
{

    public NativeAdSection(String name, int index)
    {
        super(Sections.NATIVE, name, index);
    }

    @Override
    public boolean addBanner(Banner banner)
    {
        if(banner instanceof NativeAdBanner)
        {
            // A duplicate id returns false, leaving the list and count unchanged; non-native
            // banners and null also return false.
            if(getBanner(banner.getId()) == null)
            {
                NativeAdBanner innerBanner = (NativeAdBanner)banner;
                banners.add(innerBanner);
                bannersCount++;
                return true;
            }
        }
        return false;
    }
}
