package ru.pelraro.android.mytarget;

import android.util.Log;

/**
 * Debug logging of the ad SDK: d() writes only when enabled.
 */
public class Tracer
{
	private static final String TAG = "[myTarget]";

	/**
	 * Off by default and public, so the host app can switch it on.
	 */
	public static boolean enabled = false;

	public static void d(String msg)
	{
		if (enabled)
		{
			// A null message is logged as the text "null".
			Log.d(TAG, msg == null ? "null" : msg);
		}
	}

	private Tracer()
	{
	}
}
