package ru.pelraro.android.mytarget.core.enums;

/**
 * Section types, as the ad server names them.
 */
public interface Sections
{
	/**
	 * SectionsFactory compares these with exact, case-sensitive equals.
	 */
	public static final String FULLSCREEN = "fullscreen";
	public static final String NATIVE = "nativeads";
	public static final String INSTREAM = "instreamads";
	public static final String VIDEO = "video";
}
