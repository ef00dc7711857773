package ru.pelraro.android.mytarget.core.facades;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

import ru.pelraro.android.mytarget.core.enums.ActivityActions;
import ru.pelraro.android.mytarget.core.enums.Stats;
import ru.pelraro.android.mytarget.core.models.ProgressStat;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;

/**
 * A promo ad: one promo banner of a fullscreen section, possibly with a video.
 */
public class InterstitialPromoAd extends MyTargetAd {
	private final FSPromoBanner banner;

	public InterstitialPromoAd(Context context, FSPromoBanner banner) {
		super(context);
		this.banner = banner;
	}

	public FSPromoBanner getBanner() {
		return banner;
	}

	@Override
	protected String getAction() {
		return ActivityActions.INTERSTITIAL;
	}

	public void handleShow() {
		handleStat(banner, Stats.PLAYBACK_STARTED);
	}

	public void handleClick() {
		click(banner);
	}

	/** Sends each progress stat whose time is reached and drops it from the set. */
	public void handleProgressStat(VideoBanner videoBanner, HashSet<ProgressStat> stats, float currentTime) {
		// The iterator's remove is what makes dropping entries during the loop legal. HashSet
		// order is arbitrary, so stats reached in one call go out in no set order.
		for (Iterator<ProgressStat> it = stats.iterator(); it.hasNext(); ) {
			ProgressStat stat = it.next();
			if (stat.getValue() <= currentTime) {
				sendStat(stat.getUrl());
				it.remove();
			}
		}
	}

	/**
	 * Only the listener hears of completion; no stat is sent here.
	 */
	public void notifyVideoCompleted() {
		if (listener != null) {
			listener.onVideoCompleted(this);
		}
	}
}
