/*
 * Records the default locale's language, the app resources' language and the default time zone id.
 * When the telephony service exists, it also records network and SIM operator data. Params from
 * earlier calls are cleared first.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.SDKKeys;

/**
 * Where the device is used: languages, time zone and mobile operator.
 */
public class EnvironmentParamsDataProvider extends AbstractFPDataProvider
{
	@Override
	public void collectData(Context context)
	{
		removeAll();
		// The two languages can differ when the app's configuration carries its own locale.
		addParam(SDKKeys.LANG, Locale.getDefault().getLanguage());
		addParam(SDKKeys.APP_LANG, context.getResources().getConfiguration().locale.getLanguage());
		addParam(SDKKeys.TIMEZONE, TimeZone.getDefault().getID());
		// A SecurityException from any getter skips the remaining operator params but keeps those
		// already added.
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
			{
				addParam(SDKKeys.OPERATOR_NAME, tm.getNetworkOperatorName());
				addParam(SDKKeys.OPERATOR_ID, tm.getNetworkOperator());
				addParam(SDKKeys.SIM_OPERATOR_ID, tm.getSimOperator());
				addParam(SDKKeys.SIM_LOC, tm.getSimCountryIso());
			}
		}
		catch (SecurityException e)
		{
			Tracer.d("No permissions for access to telephony state");
		}
	}
}
