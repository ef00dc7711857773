/*
 * Shows a full-screen image interstitial. At construction it builds an image view with landscape
 * and portrait bitmaps, a close image and an optional age label. It adds that view to the
 * inherited root layout and reports the show to the ad. A tap on the close button reaches the host
 * as a close request. A tap on the image is reported to the ad as a click and to the host as
 * onClick(true). Dismissing the engine also dismisses the ad.
 */
package ru.pelraro.android.mytarget.core.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.android.mytarget.core.facades.InterstitialImageAd;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.ui.views.FSImageView;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;

public class FSImageActivityEngine extends AbstractActivityAdEngine implements View.OnClickListener {
	private InterstitialImageAd ad;
	
	private FSImageView fsImageView;
	
	private AdEngineListener adEngineListener;
	
	public FSImageActivityEngine(InterstitialImageAd ad, ViewGroup rootLayout, Context context) {
		super(rootLayout, context);
		this.ad = ad;
		createView();
	}
	
	private void createView() {
		fsImageView = new FSImageView(context);
		fsImageView.getImageView().setOnClickListener(this);
		fsImageView.getCloseButton().setOnClickListener(this);

		FSImageBanner banner = ad.getBanner();
		
		Bitmap landscapeBitmap = null, portraitBitmap = null;
		
		// Either orientation may have no image; its bitmap then stays null and is passed to
		// setImages as null.
		if(banner.getOptimalLandscapeImage() != null) {
			landscapeBitmap = banner.getOptimalLandscapeImage().getBitmap();
		}
		if(banner.getOptimalPortraitImage() != null) {
            portraitBitmap = banner.getOptimalPortraitImage().getBitmap();
		}
		
		fsImageView.setImages(landscapeBitmap, portraitBitmap, ad.getCloseImageBitmap());
		
		// A null or empty age restriction leaves the label unset.
		if(banner.getAgeRestrictions() != null && !banner.getAgeRestrictions().equals("")) {
			fsImageView.setAgeRestrictions(banner.getAgeRestrictions());
		}
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(fsImageView, lp);

		ad.handleShow();
	}
	
	@Override
	public void setAdEngineListener(AdEngineListener adEngineListener) {
		this.adEngineListener = adEngineListener;
	}

	@Override
	public void onClick(View v) {
		// The close button is told apart from the image by its IconButton type, because both views
		// share this listener.
		if(v instanceof IconButton) {
			if(adEngineListener != null) {
				adEngineListener.onCloseClick();	
			}
		} else {
			ad.handleClick();
			if(adEngineListener != null) {
				adEngineListener.onClick(true);	
			}
		}
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		ad.dismiss();
	}
}
