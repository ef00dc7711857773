/*
 * Shows one of two bitmaps full screen on black. The bitmap is chosen on each measure pass by
 * comparing the offered width and height. A close button sits on top, and an age label stays
 * hidden until text is set. setImages stores the pair and requests layout so the choice runs
 * again. Callers attach click handling through getImageView and getCloseButton.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;

/**
 * The full-screen image: the landscape image when wider than high, else the portrait one (either
 * standing in for the other when missing), a close button at the top right and the age label.
 */
public class FSImageView extends RelativeLayout {
	private final ImageView imageView;
	private final IconButton closeButton;
	private final TextView ageView;
	/**
	 * Either may be null; when both are, onMeasure shows no image.
	 */
	private Bitmap landscape, portrait;

	public FSImageView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new IconButton(context);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton, closeParams);

		ageView = new TextView(context);
		ageView.setTextColor(Color.WHITE);
		ageView.setBackgroundColor(0xB0000000);
		ageView.setVisibility(View.GONE);
		LayoutParams ageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ageParams.addRule(ALIGN_PARENT_BOTTOM);
		ageParams.addRule(ALIGN_PARENT_LEFT);
		addView(ageView, ageParams);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public IconButton getCloseButton() {
		return closeButton;
	}

	public void setImages(Bitmap landscape, Bitmap portrait, Bitmap closeImage) {
		this.landscape = landscape;
		this.portrait = portrait;
		closeButton.setIcon(closeImage);
		requestLayout();
	}

	public void setAgeRestrictions(String ageRestrictions) {
		ageView.setText(ageRestrictions);
		// Any call shows the label, even with null or empty text.
		ageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean wide = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec);
		// Landscape is used when the space is wider than high and landscape exists, or when there
		// is no portrait. For example, a 1920 by 1080 space with only a portrait gives the
		// portrait, and 1080 by 1920 with only a landscape gives the landscape.
		Bitmap image = wide && landscape != null || portrait == null ? landscape : portrait;
		// The tag remembers the bitmap last set, so repeated measure passes do not call
		// setImageBitmap again for the same bitmap.
		if (imageView.getTag() != image) {
			imageView.setTag(image);
			imageView.setImageBitmap(image);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
