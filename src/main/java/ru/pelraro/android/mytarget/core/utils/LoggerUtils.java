package ru.pelraro.android.mytarget.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the device environment (the device params) once collected, for log reports.
 */
public class LoggerUtils
{
	private static Map<String, String> environment;

	public static boolean isHasEnvironment()
	{
		return environment != null;
	}

	public static void setEnvironment(Map<String, String> environment)
	{
		// A copy is kept so later changes to the caller's map do not change it. Null clears the
		// environment.
		LoggerUtils.environment = environment == null ? null : new HashMap<String, String>(environment);
	}
}
