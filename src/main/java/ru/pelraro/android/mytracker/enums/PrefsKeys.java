package ru.pelraro.android.mytracker.enums;

/**
 * Keys for Tracker settings saving. 
 * Used for getting and saving params from SharedPreferences.
 */
public interface PrefsKeys {
	
	/**
	 * Shared preferences file name.
	 */
	public static final String PREFS_NAME = "mytracker_prefs";

	/**
	 * Application ID key.
	 */
	public static final String APP_ID_KEY = "appId";
	
	/**
	 * Application version key.
	 */
	public static final String APP_VERSION_KEY = "appVersion";
	
	/**
	 * Apps list hash key.
	 */
	public static final String APPS_HASH_KEY = "appsHash";
	
	/**
	 * Flag key for saving the fact of preinstall apps reading.
	 */
	public static final String PREINSTALL_READ_KEY = "preinstallRead";
	
	/**
	 * Flag key for saving the fact of referrer event sending.
	 */
	public static final String REFERRER_SENT_KEY = "referrerSent";
	
	/**
	 * Stored referrer.
	 */
	public static final String REFERRER_KEY = "referrer";
	
	/**
	 * Stored custom events skipped count.
	 */
	public static final String CUSTOM_EVENTS_SKIPPED = "customEventsSkipped";
	
	/**
	 * Stored base timestamp for counting event timestamps.
	 */
	public static final String EVENT_TIMESTAMP_BASE = "eventTimestampBase";
	
	/**
	 * Preferences key for a stored device id, kept next to the other tracker settings. The stored
	 * value is read and written under this exact string, so renaming it drops any value already
	 * saved on installed devices.
	 */
	public static final String MRGS_DEVICE_ID = "mrgsDeviceId";
}
