package ru.pelraro.android.mytarget.core.facades;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.pelraro.android.mytarget.core.MyTargetActivity;
import ru.pelraro.android.mytarget.core.async.http.AdRequest;
import ru.pelraro.android.mytarget.core.enums.Stats;
import ru.pelraro.android.mytarget.core.models.Stat;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;

/**
 * A loaded ad that the ad activity shows (through the engine its action names). Stats are GET
 * requests to their URLs, sent in the background; a click opens the banner's link.
 */
public abstract class MyTargetAd {
	public interface AdListener {
		/** The ad screen was closed. */
		void onDismiss(MyTargetAd ad);
		void onVideoCompleted(MyTargetAd ad);
	}

	protected final Context context;
	protected AdListener listener;
	/**
	 * Set by show and cleared by dismiss, so a dismiss without a show, or a second one, stays
	 * silent.
	 */
	private boolean shown;

	protected MyTargetAd(Context context) {
		this.context = context;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/** The ActivityActions action the ad activity is started with. */
	protected abstract String getAction();

	/**
	 * Marks the ad shown before starting the activity, so a dismiss arriving from it is always
	 * delivered.
	 */
	public void show() {
		shown = true;
		MyTargetActivity.start(context, this, getAction());
	}

	/** Closes the ad activity if it shows this ad. */
	public void close() {
		MyTargetActivity.finish(this);
	}

	/** Tells the listener once per show that the ad screen is gone. */
	public void dismiss() {
		if (shown) {
			shown = false;
			if (listener != null) {
				listener.onDismiss(this);
			}
		}
	}

	/** Sends the banner's stats of this type. */
	public void handleStat(AbstractBanner banner, String type) {
		if (banner == null) {
			return;
		}
		for (Stat stat : banner.getStats()) {
			if (stat.getType().equals(type)) {
				sendStat(stat.getUrl());
			}
		}
	}

	protected void sendStat(final String url) {
		// One new thread per stat keeps the request off the caller's thread; its result is
		// ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdRequest.get(url);
			}
		}).start();
	}

	/** Sends the click stats and opens the banner's link. */
	protected void click(AbstractBanner banner) {
		// Stats go out even when the banner has no link to open.
		handleStat(banner, Stats.CLICK);
		if (banner != null && banner.getUrl() != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl()));
			// NEW_TASK lets the link open from a context that is not an activity, such as the
			// application context.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
