/*
 * Lays out one appwall row as an icon to the left of a bold title above a grey description. It
 * keeps the last bound banner so a click handler can read it.
 */
package ru.pelraro.android.mytarget.nativeads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;

/**
 * One teaser of the appwall: the banner's icon, title and description.
 */
public class AppwallAdTeaserView extends LinearLayout {
	private final ImageView iconView;
	private final TextView titleView, descriptionView;
	private NativeAppwallBanner banner;

	public AppwallAdTeaserView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setPadding(16, 16, 16, 16);
		iconView = new ImageView(context);
		// Converts 64 dp to pixels: with density 2 the icon is 128 by 128 px, while the padding
		// above is in raw pixels.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		addView(iconView, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		descriptionView = new TextView(context);
		descriptionView.setTextColor(Color.DKGRAY);
		texts.addView(titleView);
		texts.addView(descriptionView);
		addView(texts);
	}

	public NativeAppwallBanner getBanner() {
		return banner;
	}

	/**
	 * All three views are overwritten on each call, so a recycled row shows nothing of its
	 * previous banner, and a banner without an icon clears the image.
	 */
	public void setBanner(NativeAppwallBanner banner) {
		this.banner = banner;
		iconView.setImageBitmap(banner.getIcon() != null ? banner.getIcon().getBitmap() : null);
		titleView.setText(banner.getTitle());
		descriptionView.setText(banner.getDescription());
	}
}
