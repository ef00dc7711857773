/*
 * Defines the shared event type names and the getType contract that every event class here
 * implements.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public interface JSEvent {
	/**
	 * Subclasses pass one of these constants to the AbstractJSEvent constructor; the classes shown
	 * use ON_AD_START, ON_AD_CLICK, ON_ERROR, ON_READY and ON_STAT.
	 */
	public static final String ON_AD_START = "onAdStart";
	public static final String ON_AD_CLICK = "onAdClick";
	public static final String ON_AD_COMPLETE = "onAdComplete";
	public static final String ON_AD_ERROR = "onAdError";
	public static final String ON_AD_PAUSE = "onAdPause";
	public static final String ON_AD_RESUME = "onAdResume";
	public static final String ON_AD_STOP = "onAdStop";
	public static final String ON_CLOSE_CLICK = "onCloseClick";
	
	public static final String ON_READY = "onReady";
	public static final String ON_NO_AD = "onNoAd";
	public static final String ON_ERROR = "onError";
	public static final String ON_EXPAND = "onExpand";
	public static final String ON_COLLAPSE = "onCollapse";
	public static final String ON_SIZE_CHANGE = "onSizeChange";
	public static final String ON_STAT = "onStat";
    public static final String ON_COMPLETE = "onComplete";
    public static final String ON_REQUEST_NEW_ADS = "onRequestNewAds";

	/**
	 * Returns the event's type name, usually one of these constants, though DefaultJSEvent can
	 * hold any string.
	 */
	public String getType();
}
