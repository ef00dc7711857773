/*
 * start() leaves the ad in a static field that onCreate picks up, and a second static field
 * records the screen now showing, so finish(ad) can close it from elsewhere. onCreate pairs the
 * intent action with the ad's type to pick one of three engines; with no match the screen closes
 * at once and stays inert. Lifecycle calls are forwarded to the engine in Android order. On
 * destroy the engine, then the ad, are dismissed.
 */
package ru.pelraro.android.mytarget.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import ru.pelraro.android.mytarget.core.engines.ActivityAdEngine;
import ru.pelraro.android.mytarget.core.engines.AppwallAdEngine;
import ru.pelraro.android.mytarget.core.engines.FSImageActivityEngine;
import ru.pelraro.android.mytarget.core.engines.FSPromoActivityEngine;
import ru.pelraro.android.mytarget.core.enums.ActivityActions;
import ru.pelraro.android.mytarget.core.facades.InterstitialImageAd;
import ru.pelraro.android.mytarget.core.facades.InterstitialPromoAd;
import ru.pelraro.android.mytarget.core.facades.MyTargetAd;
import ru.pelraro.android.mytarget.nativeads.NativeAppwallAd;

/**
 * The ad screen: builds the engine that its intent's ActivityActions action names around its root
 * layout for the ad handed to start(), and forwards its lifecycle to it. Closing it dismisses the
 * ad.
 */
public class MyTargetActivity extends Activity implements ActivityAdEngine.AdEngineListener {
	/**
	 * Hands the ad from start() to onCreate; a second start() before onCreate replaces it, so both
	 * screens show the second ad.
	 */
	private static MyTargetAd pending;
	/**
	 * Set only once an engine is built, and cleared in onDestroy.
	 */
	private static MyTargetActivity current;

	private MyTargetAd ad;
	private ActivityAdEngine engine;

	public static void start(Context context, MyTargetAd ad, String action) {
		pending = ad;
		Intent intent = new Intent(context, MyTargetActivity.class).setAction(action);
		// A context that is not an activity, such as the application, needs a new task, or Android
		// refuses to start the activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Closes the screen if it shows this ad. */
	public static void finish(MyTargetAd ad) {
		// Compares by identity, so another ad object with the same content does not close the
		// screen.
		if (current != null && current.ad == ad) {
			current.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout root = new RelativeLayout(this);
		setContentView(root);
		// pending is not cleared, so a recreated screen, for example after rotation, shows the
		// same ad again.
		ad = pending;
		String action = getIntent().getAction();
		// APPWALL needs a NativeAppwallAd, and INTERSTITIAL needs an image or promo ad; any other
		// pairing falls through to finish.
		if (ActivityActions.APPWALL.equals(action) && ad instanceof NativeAppwallAd) {
			engine = new AppwallAdEngine((NativeAppwallAd) ad, root, this);
		} else if (ActivityActions.INTERSTITIAL.equals(action) && ad instanceof InterstitialImageAd) {
			engine = new FSImageActivityEngine((InterstitialImageAd) ad, root, this);
		} else if (ActivityActions.INTERSTITIAL.equals(action) && ad instanceof InterstitialPromoAd) {
			engine = new FSPromoActivityEngine((InterstitialPromoAd) ad, root, this);
		} else {
			// Without an engine, current stays unset and onDestroy skips dismissing the ad.
			finish();
			return;
		}
		// Makes the engine's close click reach onCloseClick.
		engine.setAdEngineListener(this);
		current = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (engine != null) {
			engine.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (engine != null) {
			engine.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The engine pauses before the activity does, the reverse of onResume's order.
		if (engine != null) {
			engine.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (engine != null) {
			engine.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (engine != null) {
			// Runs whether the close button, the back key or finish(ad) ends the screen; the
			// engine is dismissed and destroyed before the ad hears of it.
			engine.onDismiss();
			engine.onDestroy();
			ad.dismiss();
		}
		// Checked so that an older screen's late destroy does not clear a newer screen that has
		// already taken current.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** The ad has already sent its click stats and opened its link. */
	@Override
	public void onClick(boolean banner) {
	}

	@Override
	public void onCloseClick() {
		// Finishing leads to onDestroy, which dismisses the engine and the ad.
		finish();
	}
}
