/*
 * Centers a column of image, title, description and play button on a dark background, with a close
 * button at the top right. setBanner stores the banner, sets the play icon, fills the column
 * through buildFSPromo and, for an autoplay video, asks the listener to play at once. The listener
 * must therefore be set before setBanner for autoplay to happen. Taps on the play button go to the
 * same listener; showReplayButton swaps its icon.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.mytarget.core.engines.FSPromoActivityEngine;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;
import ru.pelraro.mrgservice.R;

/**
 * The promo: the banner's image, title and description, a play (then replay) button when it has a
 * video, and a close button at the top right. A video that plays by itself starts as the banner is
 * set.
 */
public class FSPromoView extends RelativeLayout {
	private final ImageView imageView;
	private final TextView titleView, descriptionView;
	private final IconButton playButton, closeButton;
	/**
	 * Null until set; while it is null, both play taps and autoplay do nothing.
	 */
	private FSPromoActivityEngine.PlayVideoListener playVideoListener;
	/**
	 * Kept so showReplayButton can find the replay icon.
	 */
	private FSPromoBanner banner;

	public FSPromoView(Context context) {
		super(context);
		setBackgroundColor(0xFF202020);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		content.addView(imageView);
		titleView = text(content, 22);
		descriptionView = text(content, 16);
		playButton = new IconButton(context);
		// Gives the button an icon before any banner is set; setBanner repeats the call with the
		// banner's own play icon.
		playButton.setIcon(null, R.drawable.mrgs_ads_play, R.string.mrgs_ads_play);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playVideoListener != null) {
					// True here and false from autoplay in setBanner, so the listener can tell a
					// tap from an automatic start.
					playVideoListener.playVideo(true);
				}
			}
		});
		content.addView(playButton);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_IN_PARENT);
		addView(content, contentParams);

		closeButton = new IconButton(context);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton, closeParams);
	}

	/**
	 * Text size is in sp. Each label is appended to the column, so the order of calls sets the
	 * vertical order.
	 */
	private static TextView text(LinearLayout parent, int size) {
		TextView view = new TextView(parent.getContext());
		view.setTextColor(Color.WHITE);
		view.setTextSize(size);
		view.setGravity(Gravity.CENTER);
		parent.addView(view);
		return view;
	}

	private static Bitmap bitmap(ImageData image) {
		return image != null ? image.getBitmap() : null;
	}

	public IconButton getCloseButton() {
		return closeButton;
	}

	public IconButton getPlayButton() {
		return playButton;
	}

	public void setPlayVideoListener(FSPromoActivityEngine.PlayVideoListener playVideoListener) {
		this.playVideoListener = playVideoListener;
	}

	public void setBanner(FSPromoBanner banner) {
		// A null banner is ignored and leaves the previous banner and view contents unchanged.
		if (banner == null) {
			return;
		}
		this.banner = banner;
		VideoBanner video = banner.getVideoBanner();
		playButton.setIcon(bitmap(banner.getPlayIconHD()), R.drawable.mrgs_ads_play, R.string.mrgs_ads_play);
		// Playable is true here, so the play button shows whenever the banner has a video.
		buildFSPromo(banner, null, true);
		if (video != null && video.isAutoPlay() && playVideoListener != null) {
			playVideoListener.playVideo(false);
		}
	}

	/**
	 * Shows the banner with this image (null: the banner's own); the play button shows only when
	 * the banner has a video and playable is set.
	 */
	public void buildFSPromo(FSPromoBanner banner, Bitmap image, boolean playable) {
		// Unlike setBanner, this needs a non-null banner; a passed image overrides the banner's
		// own.
		imageView.setImageBitmap(image != null ? image : bitmap(banner.getImage()));
		titleView.setText(banner.getTitle());
		descriptionView.setText(banner.getDescription());
		closeButton.setIcon(bitmap(banner.getCloseIconHD()));
		playButton.setVisibility(playable && banner.getVideoBanner() != null ? View.VISIBLE : View.GONE);
	}

	/** Turns the play button into the replay button. */
	public void showReplayButton() {
		// Before any setBanner the banner is null, so only the packaged replay drawable and text
		// are passed.
		playButton.setIcon(banner != null ? bitmap(banner.getReplayIconHD()) : null, R.drawable.mrgs_ads_replay, R.string.mrgs_ads_replay);
	}
}
