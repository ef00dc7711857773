/*
 * Names for two preference stores, plus keys for entries kept inside such stores.
 */
package ru.pelraro.android.mytarget.core.enums;

public interface PrefsKeys
{
	public final static String PREFS_NAME = "mytarget_prefs";
	public final static String COOKIE_PREFS_NAME = "mytarget_cookie_prefs";
	/**
	 * From here on, each constant is an entry key, not a store name like the two above.
	 */
	public final static String FIRST_START_KEY = "firstStart";
	public final static String REFERRER_KEY = "referrer";
	public final static String REFERRER_SENT_KEY = "referrerSent";
	public final static String APPS_HASH_KEY = "appsHash";
	public final static String APP_ID_KEY = "appId";
	/**
	 * Camel-case value, unlike SDKKeys.MRGS_DEVICE_ID, which uses mrgs_device_id.
	 */
	public final static String MRGS_DEVICE_ID = "mrgsDeviceId";
}
