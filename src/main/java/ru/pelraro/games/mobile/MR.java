/*
 * Holds the current Activity in a static field for app-wide access, also handing it to Unique, and
 * reports the device's standard time-zone offset in hours.
 */
package ru.pelraro.games.mobile;

import android.app.Activity;

import java.util.TimeZone;

import ru.pelraro.games.mobile.unique.Unique;

public class MR {
	
	private static Activity activity;
	
	/**
	 * Must run before getActivity, which otherwise returns null.
	 */
	public static void setContext(Activity context){
		activity=context;
		Unique.setContext(context);
	}
	
	public static Activity getActivity(){
		return activity;
	}

	/**
	 * Raw offset ignores daylight saving; 10800000 ms divided by 3600000 gives 3.0 hours.
	 */
	public static float getLocalTimeZone() {
		return TimeZone.getDefault().getRawOffset() / (float) (60 * 60 * 1000);
	}
}
