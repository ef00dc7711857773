package ru.pelraro.android.mytarget.core.engines;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.android.mytarget.core.facades.MyTargetAd;

/**
 * Base of the engines: the host activity's context and root layout, into which each engine adds
 * its view. The lifecycle methods do nothing unless an engine overrides them.
 */
public abstract class AbstractActivityAdEngine implements ActivityAdEngine {
	/**
	 * Subclasses read and replace both fields directly; neither is checked for null here.
	 */
	protected Context context;
	protected ViewGroup rootLayout;

	public AbstractActivityAdEngine(ViewGroup rootLayout, Context context) {
		this.rootLayout = rootLayout;
		this.context = context;
	}

	/**
	 * The engines take their ad in their constructors.
	 */
	@Override
	public void setAd(MyTargetAd ad) {
	}

	/**
	 * The host activity's lifecycle is forwarded through these; an engine overrides only the calls
	 * it needs.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDismiss() {
	}
}
