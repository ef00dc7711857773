package ru.pelraro.android.mytarget.core.utils;

import android.view.View;

/**
 * Scale animations of the ad views.
 */
public class AnimationUtils {
	public interface OnAnimationEndListener {
		void onAnimationEnd();
	}

	/** Shrinks the view within duration ms, then hides it at its normal size. */
	public static void makeLittleAndGone(final View view, int duration) {
		view.animate().scaleX(0.1f).scaleY(0.1f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The scale is reset after hiding so the view comes back at normal size the next
				// time it is made visible.
				view.setVisibility(View.GONE);
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		});
	}

	/** Grows the view from small to its normal size, then tells the listener. */
	public static void scaleFromLittle(View view, final OnAnimationEndListener listener) {
		// The animation always runs from a tenth of the size over 300 ms. The listener must not be
		// null, because it is called at the end.
		view.setScaleX(0.1f);
		view.setScaleY(0.1f);
		view.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				listener.onAnimationEnd();
			}
		});
	}

	private AnimationUtils() {
	}
}
