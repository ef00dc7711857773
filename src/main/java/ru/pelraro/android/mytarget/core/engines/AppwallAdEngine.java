/*
 * Shows a native appwall ad. At construction it builds a full-size view and adds it to the
 * inherited root layout. The engine registers itself as the view's click and visibility listener,
 * so taps on banners and banners becoming visible reach the ad through onBannerClick and
 * onBannersShown. It ignores the AdEngineListener, so the host never gets click or close callbacks
 * from this engine.
 */
package ru.pelraro.android.mytarget.core.engines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.pelraro.android.mytarget.nativeads.NativeAppwallAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;
import ru.pelraro.android.mytarget.nativeads.views.AppwallAdTeaserView;
import ru.pelraro.android.mytarget.nativeads.views.AppwallAdView;

public class AppwallAdEngine extends AbstractActivityAdEngine implements AppwallAdView.BannerClickListener, AppwallAdView.BannerVisibilityListener {
	private NativeAppwallAd ad;
	
	private AppwallAdView appwallAdView;
	
	/**
	 * createView reads the inherited context and rootLayout, so it can only run after the super
	 * constructor has set them.
	 */
	public AppwallAdEngine(NativeAppwallAd ad, ViewGroup rootLayout, Context context) {
		super(rootLayout, context);
		this.ad = ad;
		createView();
	}
	
	private void createView() {
		appwallAdView = new AppwallAdView(context);
		appwallAdView.setupView(ad);
		appwallAdView.setBannerClickListener(this);
		appwallAdView.setVisibility(View.VISIBLE);
		appwallAdView.setBannerVisibilityListener(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		appwallAdView.setLayoutParams(lp);
		
		rootLayout.addView(appwallAdView);
	}
	
	@Override
	public void setAdEngineListener(AdEngineListener adEngineActionListener) {
		// no op
	}

	@Override
	public void onBannerClick(AppwallAdTeaserView bannerView) {
		ad.handleBannerClick(bannerView.getBanner());
		// Redraws the view after the ad has handled the click, so any banner state the click
		// changed becomes visible.
		appwallAdView.notifyDataSetChanged();
	}

	@Override
	public void onBannersShown(List<NativeAppwallBanner> banners) {
		ad.handleBannersShow(banners);
	}
}
