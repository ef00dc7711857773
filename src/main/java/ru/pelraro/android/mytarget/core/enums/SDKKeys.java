/*
 * Parameter name strings for app, device, network, user and location fields. Unlike its sibling
 * constant holders, this is a class rather than an interface, so the constants are reached as
 * SDKKeys.NAME and are not inherited by implementing it. Several values are short or differ from
 * their constant names, so code should use the constant, not a guessed literal.
 */
package ru.pelraro.android.mytarget.core.enums;

public class SDKKeys
{
	public static final String APP = "app";
	public static final String DEVICE_ID = "device_id";
	public static final String ANDROID_ID = "android_id";
	public static final String MANUFACTURE = "manufacture";
	public static final String DEVICE = "device";
	public static final String EUNAME = "euname";
	public static final String OS = "os";
	public static final String APPVER = "appver";
	public static final String APPBUILD = "appbuild";
	public static final String LANG = "lang";
	public static final String APP_ID = "app_id";
	/**
	 * The value is adman_ver, not sdk_version.
	 */
	public static final String SDK_VERSION = "adman_ver";
	/**
	 * Width and height use the one-letter keys w and h.
	 */
	public static final String WIDTH = "w";
	public static final String HEIGHT = "h";
	public static final String OSVER = "osver";
	public static final String CONNECTION = "connection";
	public static final String EVENT = "event";
	public static final String CELL = "cell";
	public static final String WIFI = "wifi";
	public static final String MAC = "mac";
	public static final String DENSITY = "density";
	public static final String DPI = "dpi";
	public static final String OPERATOR_NAME = "operator_name";
	public static final String OPERATOR_ID = "operator_id";
	public static final String APP_LANG = "app_lang";
	public static final String SIM_OPERATOR_ID = "sim_operator_id";
	public static final String SIM_LOC = "sim_loc";
	public static final String ADVERTISING_ID = "advertising_id";
	/**
	 * The value is longer than the constant name: advertising_tracking_enabled.
	 */
	public static final String AD_TRACKING_ENABLED = "advertising_tracking_enabled";
	/**
	 * Same value as PrefsKeys.REFERRER_KEY.
	 */
	public static final String REFERRER = "referrer";
	public static final String FORMATS = "formats";
	public static final String EXB = "exb";
	public static final String MRGS_USER_ID = "mrgs_user_id";
	public static final String MRGS_APP_ID = "mrgs_app_id";
	public static final String MRGS_DEVICE_ID = "mrgs_device_id";
	public static final String LOCATION = "location";
	public static final String LOCATION_PROVIDER = "location_provider";
	public static final String VK_ID = "vk_id";
	public static final String OK_ID = "ok_id";
	public static final String EMAIL = "email";
	public static final String ICQ_ID = "icq_id";
	/**
	 * Gender and age use the one-letter keys g and a, so a search for the words will not find
	 * these values.
	 */
	public static final String GENDER = "g";
	public static final String AGE = "a";
	public static final String TIMEZONE = "timezone";
}
