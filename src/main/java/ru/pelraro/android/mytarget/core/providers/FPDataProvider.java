package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;

import java.util.Map;

/**
 * A source of fingerprint params: collected from the device, then read or copied into a map.
 */
public interface FPDataProvider
{
	void collectData(Context context);

	Map<String, String> getData();

	/**
	 * Copies this provider's params into the given map.
	 */
	void putDataTo(Map<String, String> to);
}
