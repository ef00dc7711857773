/*
 * Contract for an ad engine that the host drives through lifecycle calls and that reports clicks
 * and close requests back through AdEngineListener.
 */
package ru.pelraro.android.mytarget.core.engines;

import ru.pelraro.android.mytarget.core.facades.MyTargetAd;

public interface ActivityAdEngine {
	public interface AdEngineListener {
		/**
		 * The engines shown pass false while video is playing and true otherwise.
		 */
		void onClick(boolean banner);
		void onCloseClick();
	}

	void setAd(MyTargetAd ad);
	void setAdEngineListener(AdEngineListener adEngineListener);

	void onStart();
	void onStop();
	void onDestroy();
	void onPause();
	void onResume();
	void onDismiss();
}
