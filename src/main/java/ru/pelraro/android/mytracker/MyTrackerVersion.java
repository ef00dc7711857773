/*
 * Exposes the library version as a compile-time string constant.
 */
package ru.pelraro.android.mytracker;

public final class MyTrackerVersion {

	public static final String VERSION = "1.1.4";

	/**
	 * Private constructor stops instances being created.
	 */
	private MyTrackerVersion() {}

}
