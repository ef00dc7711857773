/*
 * Holds the appwall's title and its appwall banners. Banner clicks go to the base class's click,
 * and show stats go through handleStat at most once per ad for each banner id.
 */
package ru.pelraro.android.mytarget.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.pelraro.android.mytarget.core.enums.ActivityActions;
import ru.pelraro.android.mytarget.core.enums.Stats;
import ru.pelraro.android.mytarget.core.facades.MyTargetAd;
import ru.pelraro.android.mytarget.core.models.banners.NativeAdBanner;
import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;

/**
 * The appwall (showcase): a titled list of app banners. Each banner's show stats are sent once.
 */
public class NativeAppwallAd extends MyTargetAd {
	private final List<NativeAppwallBanner> banners = new ArrayList<>();
	/**
	 * Holds the ids whose show stat was already sent; it is never cleared, so it covers the ad's
	 * whole life.
	 */
	private final HashSet<String> shownIds = new HashSet<>();
	private String title;

	public NativeAppwallAd(Context context, List<NativeAdBanner> banners) {
		super(context);
		// Banners of other types are dropped, so a list of two appwall banners and one other
		// banner yields two.
		for (NativeAdBanner banner : banners) {
			if (banner instanceof NativeAppwallBanner) {
				this.banners.add((NativeAppwallBanner) banner);
			}
		}
	}

	public List<NativeAppwallBanner> getBanners() {
		return banners;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected String getAction() {
		return ActivityActions.APPWALL;
	}

	public void handleBannerClick(NativeAppwallBanner banner) {
		click(banner);
	}

	public void handleBannersShow(List<NativeAppwallBanner> shown) {
		for (NativeAppwallBanner banner : shown) {
			// add returns false for an id already present, so a banner seen again, even twice in
			// one call, sends nothing more.
			if (shownIds.add(banner.getId())) {
				handleStat(banner, Stats.PLAYBACK_STARTED);
			}
		}
	}
}
