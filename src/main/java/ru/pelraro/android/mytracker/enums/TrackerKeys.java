/*
 * Holds the string keys for tracker params as constants only, with no logic. Each constant is
 * implicitly public, static and final, and its string is the key name itself. Several strings are
 * shorter than or differ from their constant names, so read the value rather than trusting the
 * name.
 */
package ru.pelraro.android.mytracker.enums;

/**
 * Keys of tracker params.
 */
public interface TrackerKeys {

	public static final String APP = "app";
	public static final String APP_ID = "app_id";
	public static final String MRGS_APP_ID = "mrgs_app_id";
	/**
	 * This key is "mrgs_device_id", while PrefsKeys.MRGS_DEVICE_ID is "mrgsDeviceId", so the two
	 * are distinct keys despite sharing a constant name.
	 */
	public static final String MRGS_DEVICE_ID = "mrgs_device_id";
	public static final String MRGS_USER_ID = "mrgs_user_id";
	public static final String OS = "os";
	public static final String OSVER = "osver";
	public static final String LANG = "lang";
	public static final String DPI = "dpi";
	/**
	 * Same string as Events.Params.APPVER, but it is a separate constant, so changing one leaves
	 * the other as it is.
	 */
	public static final String APPVER = "appver";
	public static final String APPBUILD = "appbuild";
	/**
	 * WIDTH and HEIGHT map to the one-letter keys "w" and "h".
	 */
	public static final String WIDTH = "w";
	public static final String HEIGHT = "h";
	public static final String DEVICE_ID = "device_id";
	public static final String ANDROID_ID = "android_id";
	public static final String ADVERTISING_ID = "advertising_id";
	public static final String AD_TRACKING_ENABLED = "advertising_tracking_enabled";
	public static final String OPERATOR_ID = "operator_id";
	public static final String OPERATOR_NAME = "operator_name";
	
	public static final String LATITUDE = "lat";
	public static final String LONGTITUDE = "lon";

	public static final String DEVICE = "device";
	
	public static final String CUSTOM_USER_ID = "custom_user_id";
	public static final String EUNAME = "euname";
	
	public static final String LOCATION = "location";
	
	public static final String LOCATION_PROVIDER = "location_provider";
	
	public static final String APP_LANG = "app_lang";
	
	/**
	 * GENDER and AGE also use the one-letter keys "g" and "a".
	 */
	public static final String GENDER = "g";
	public static final String AGE = "a";
	public static final String VK_ID = "vk_id";
	public static final String OK_ID = "ok_id";
	public static final String ICQ_ID = "icq_id";
	public static final String EMAIL = "email";
	
	public static final String CONNECTION = "connection";
	public static final String MANUFACTURE = "manufacture";
	public static final String MYTRACKER_VERSION = "mytracker_ver";
	
	public static final String TIMEZONE = "timezone";

	public static final String SIM_OPERATOR_ID = "sim_operator_id";
	public static final String SIM_LOC = "sim_loc";
	public static final String DENSITY = "density";
	
	public static final String TIMESTAMP_SEND = "timestamp_send";
	
	/**
	 * These are snake_case keys, unlike the camelCase PrefsKeys strings "customEventsSkipped" and
	 * "eventTimestampBase".
	 */
	public static final String CUSTOM_EVENTS_SKIPPED = "custom_events_skipped";
	public static final String TIMESTAMP_BASE = "timestamp_base";	
	
	/**
	 * The constant is named BLUETOOTH_STATE, but the key it yields is "bluetooth_enabled".
	 */
	public static final String BLUETOOTH_STATE = "bluetooth_enabled";

	public static final String FIRST_INSTALL_TIME = "first_install_time";

	public static final String APPS = "apps";
	
}
