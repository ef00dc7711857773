package ru.pelraro.android.mytarget.core.enums;

/**
 * Names of the video sections of an instream section, in playing order.
 */
public class VideoSectionNames
{
	public static final String PREROLL = "preroll";
	public static final String PAUSEROLL = "pauseroll";
	public static final String MIDROLL = "midroll";
	public static final String POSTROLL = "postroll";

	/**
	 * Returns a new array on each call, so a caller may change it without affecting others.
	 */
	public static String[] getNames()
	{
		return new String[] {PREROLL, PAUSEROLL, MIDROLL, POSTROLL};
	}
}
