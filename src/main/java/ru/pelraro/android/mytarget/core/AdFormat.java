/*
 * String identifiers for ad formats, kept as constants. The private constructor stops the class
 * from being instantiated, so its values are reached only statically, for example as
 * AdFormat.APPWALL, which is "appwall".
 */
package ru.pelraro.android.mytarget.core;

public final class AdFormat {
    public static final String STANDARD_320x50 = "standard_320x50";
    public static final String STANDARD_728x90 = "standard_728x90";
    public static final String STANDARD_300x250 = "standard_300x250";
    public static final String RICH_MEDIA = "rich";
    public static final String APPWALL = "appwall";
    public static final String INSTREAMADS = "instreamads";
    public static final String NATIVE_ADS = "nativeads";
    public static final String FULLSCREEN = "fullscreen";
    public static final String SHOWCASE = "showcase";
    public static final String SHOWCASE_APPS = "showcaseApps";
    public static final String SHOWCASE_GAMES = "showcaseGames";

    private AdFormat() {}
}
