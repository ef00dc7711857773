package ru.pelraro.android.mytracker.enums;

/**
 * Events types and default param names.
 */
public interface Events {

	/**
	 * Application launch event.
	 */
	public static final String LAUNCH = "launch";
	/**
	 * User logged into application.
	 */
	public static final String LOGIN = "login";
	/**
	 * New user was registered.
	 */
	public static final String REGISTRATION = "registration";
	/**
	 * Application install.
	 */
	public static final String INSTALL = "install";
	/**
	 * Application update.
	 */
	public static final String UPDATE = "update";
	/**
	 * Some custom event.
	 */
	public static final String CUSTOM = "custom";
	/**
	 * Invite event.
	 */
	public static final String INVITE = "invite";
	/**
	 * New device session event.
	 */
	public static final String SESSION = "session";
	/**
	 * Event with referrer.
	 */
	public static final String REFERRER = "install_referrer";
	/**
	 * Level achieved event.
	 */
	public static final String LEVEL_ACHIEVED = "level_achieved";
	/**
	 * Purchase event.
	 */
	public static final String PURCHASE = "purchase";
	
	/**
	 * Names of standard fields for events.
	 * @see Events
	 */
	public interface Params {
		/**
		 * Type param.
		 * @see Events
		 */
		public static final String TYPE = "type";
		/**
		 * Timestamp param.
		 */
		public static final String TIMESTAMP = "timestamp";
		/**
		 * Name param.
		 */
		public static final String NAME = "name";
		/**
		 * Value param.
		 */
		public static final String VALUE = "value";
		/**
		 * Old value param.
		 */
		public static final String OLD_VALUE = "old_value";
		/**
		 * Event params param.
		 */
		public static final String PARAMS = "params";
		/**
		 * Referrer param. Provides for referrer event.
		 */
		public static final String REFERRER = "referrer";
		/**
		 * First install time client param. Provides for install event.
		 */
		public static final String FIRST_INSTALL_TIME = "first_install_time";
		/**
		 * Current client app version param. Provides for update event.
		 */
		public static final String APPVER = "appver";
		/**
		 * Session start timestamp. Provides for session event.
		 */
		public static final String TIMESTAMP_START = "timestamp_start";
		/**
		 * Session end timestamp. Provides for session event.
		 */
		public static final String TIMESTAMP_END = "timestamp_end";
		/**
		 * Current level. Provides for level achieved event.
		 */
		public static final String LEVEL = "level";
		/**
		 * Currency of revenue. Provides for purchase event.
		 */
		public static final String CURRENCY = "currency";
		/**
		 * Revenue (amount of money). Provides for purchase event.
		 */
		public static final String REVENUE = "revenue";
		/**
		 * Timestamps of event occurrences.
		 */
		public static final String TIMESTAMPS = "timestamps";
		/**
		 * Timestamps of skipped event occurrences.
		 */
		public static final String TIMESTAMPS_SKIPPED = "timestamps_skipped";		
		/**
		 * Purchase data. Provides for purchase event.
		 */
		public static final String PURCHASE_DATA = "purchase_data";
		/**
		 * Data signature. Provides for purchase event.
		 */
		public static final String DATA_SIGNATURE = "data_signature";
	}
}
