/*
 * Checks the section models returned by SectionsFactory: a fullscreen section takes fullscreen
 * image and promo banners, and a native section takes native and promo banners. Each refuses a
 * banner whose id it already holds or whose kind it does not take. An instream section takes no
 * banner directly, and the banners of its named video sections are counted as its own. The factory
 * result is cast to the concrete section class, so a change in the returned type fails with a
 * ClassCastException.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.factories.SectionsFactory;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.NativeAdBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
	@Test
	public void fullscreenAndNativeSectionsTakeTheirKindsWithUniqueIds() {
		FullscreenSection fullscreen = (FullscreenSection) SectionsFactory.getSection(Sections.FULLSCREEN, "fs", 0);
		FSImageBanner image = fullscreen.createBanner("1", "promo");
		assertTrue(fullscreen.addBanner(image));
		assertTrue(fullscreen.addBanner(new FSPromoBanner("2", "promo")));
		// Refused for its id alone: "1" is already held by the image added above, though this is a
		// new object of an accepted kind.
		assertFalse(fullscreen.addBanner(new FSImageBanner("1", "banner")));
		assertFalse(fullscreen.addBanner(new VideoBanner("3", "video")));
		assertEquals(2, fullscreen.getBannersCount());
		assertSame(image, fullscreen.getBanner("1"));
		assertNull(fullscreen.getBanner("3"));

		NativeAdSection nativeSection = (NativeAdSection) SectionsFactory.getSection(Sections.NATIVE, "native", 1);
		assertTrue(nativeSection.addBanner(new NativeAdBanner("1", "teaser")));
		assertTrue(nativeSection.addBanner(new FSPromoBanner("2", "promo")));
		// "1" was used in the fullscreen section too and was still accepted here, so ids are
		// unique per section; "2" was just taken here by the promo banner.
		assertFalse(nativeSection.addBanner(new NativeAdBanner("2", "teaser")));
		assertFalse(nativeSection.addBanner(new FSImageBanner("3", "banner")));
		assertEquals(2, nativeSection.getBannersCount());
	}

	@Test
	public void instreamSectionCountsItsVideoSectionsAndRefusesDirectBanners() {
		InstreamAdSection instream = (InstreamAdSection) SectionsFactory.getSection(Sections.INSTREAM, "video", 0);
		assertFalse(instream.addBanner(new VideoBanner("1", "video")));
		assertEquals(0, instream.getBannersCount());

		// A video section is expected for both "preroll" and "postroll"; one banner in each makes
		// the instream count 2.
		VideoAdSection preroll = instream.getVideoAdSectionByName("preroll");
		assertTrue(preroll.addBanner(new VideoBanner("1", "video")));
		assertFalse(preroll.addBanner(new VideoBanner("1", "video")));
		assertTrue(instream.getVideoAdSectionByName("postroll").addBanner(new VideoBanner("2", "video")));
		assertEquals(2, instream.getBannersCount());
	}
}
