/*
 * Clears its params, then asks Play services for the advertising id and tracking flag. Any
 * Throwable, including missing classes, leaves the set empty.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.SDKKeys;

/**
 * The advertising id and whether ad tracking is allowed, from Google Play services.
 */
public class GoogleAIdDataProvider extends AbstractFPDataProvider
{
	@Override
	public void collectData(Context context)
	{
		removeAll();
		try
		{
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			addParam(SDKKeys.ADVERTISING_ID, info.getId());
			// The flag is inverted: limited tracking gives "0", otherwise "1".
			addParam(SDKKeys.AD_TRACKING_ENABLED, info.isLimitAdTrackingEnabled() ? "0" : "1");
		}
		catch (Throwable e)
		{
			Tracer.d("No advertising id: " + e);
		}
	}
}
