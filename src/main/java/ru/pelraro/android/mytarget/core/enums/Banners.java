/*
 * Lower-case format name strings held as interface constants; each value is its constant's name
 * written in lower case.
 */
package ru.pelraro.android.mytarget.core.enums;

public interface Banners
{
	public static final String PROMO = "promo";
	public static final String SHOWCASE = "showcase";
	public static final String BANNER = "banner";
	public static final String FULLSCREEN = "fullscreen";
	public static final String TEASER = "teaser";
	public static final String VIDEO = "video";
}
