/*
 * Camel-case event names, grouped as click, fullscreen switch, playback state and close events.
 */
package ru.pelraro.android.mytarget.core.enums;

/**
 * A list of string constants for Stats event descriptions.
 */
public interface Stats
{
	public static final String CLICK = "click";

	public static final String FULLSCREEN_OFF = "fullscreenOff";
	public static final String FULLSCREEN_ON = "fullscreenOn";

	public static final String PLAYBACK_STARTED = "playbackStarted";
	public static final String PLAYBACK_RESUMED = "playbackResumed";
	public static final String PLAYBACK_PAUSED = "playbackPaused";
	public static final String PLAYBACK_STOPPED = "playbackStopped";
	/**
	 * The value is playheadReachedValue; its word order differs from the constant name, so search
	 * by value when tracing it.
	 */
	public static final String VALUE_PLAYHED_REACHED = "playheadReachedValue";

	/**
	 * The value is closedByUser, with no banner prefix.
	 */
	public static final String BANNER_CLOSED_BY_USER = "closedByUser";
}
