package ru.pelraro.android.mytarget.core.ui.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import ru.pelraro.mrgservice.R;

/**
 * A button showing the icon the ad gives; without one, a placeholder shape with a word on it (the
 * close button's by default). Pressed, it darkens.
 */
public class IconButton extends Button {
	public IconButton(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		// A new button starts with the close placeholder and its word until a real icon is set.
		setIcon(null);
	}

	public void setIcon(Bitmap icon) {
		setIcon(icon, R.drawable.mrgs_ads_close, R.string.mrgs_ads_close);
	}

	public void setIcon(Bitmap icon, int placeholder, int word) {
		if (icon != null) {
			setBackground(new BitmapDrawable(getResources(), icon));
			// The word is cleared so it does not draw over the ad's icon.
			setText("");
		} else {
			setBackgroundResource(placeholder);
			setText(word);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (getBackground() != null) {
			if (isPressed()) {
				// The gray filter darkens the background only while pressed, so it is cleared on
				// release.
				getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				getBackground().clearColorFilter();
			}
		}
	}
}
