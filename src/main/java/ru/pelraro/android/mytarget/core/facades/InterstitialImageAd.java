package ru.pelraro.android.mytarget.core.facades;

import android.content.Context;
import android.graphics.Bitmap;

import ru.pelraro.android.mytarget.core.enums.ActivityActions;
import ru.pelraro.android.mytarget.core.enums.Stats;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;

/**
 * A full-screen image ad: one image banner of a fullscreen section and the section's close icon.
 */
public class InterstitialImageAd extends MyTargetAd {
	private final FSImageBanner banner;
	private final FullscreenSection section;

	public InterstitialImageAd(Context context, FSImageBanner banner, FullscreenSection section) {
		super(context);
		this.banner = banner;
		this.section = section;
	}

	public FSImageBanner getBanner() {
		return banner;
	}

	/** The close icon the ad gives, or null (the close button then shows its placeholder). */
	public Bitmap getCloseImageBitmap() {
		// A missing icon, or one without a bitmap, gives null here.
		return section.getCloseIconHD() != null ? section.getCloseIconHD().getBitmap() : null;
	}

	@Override
	protected String getAction() {
		return ActivityActions.INTERSTITIAL;
	}

	/**
	 * Each call sends the PLAYBACK_STARTED stats again, so calling it twice for one show reports
	 * two starts.
	 */
	public void handleShow() {
		handleStat(banner, Stats.PLAYBACK_STARTED);
	}

	/**
	 * Sends the click stats, then opens the banner's link if it has one.
	 */
	public void handleClick() {
		click(banner);
	}
}
