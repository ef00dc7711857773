/*
 * Fills the params with the device model and maker, OS and SDK versions, Android id, app package
 * and version, and screen size and density. Each collectData call starts from an empty set.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import ru.pelraro.android.mytarget.BuildConfig;
import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.SDKKeys;

/**
 * The device, its screen, the OS and the app.
 */
public class DeviceParamsDataProvider extends AbstractFPDataProvider
{
	@Override
	public void collectData(Context context)
	{
		removeAll();
		addParam(SDKKeys.OS, "Android");
		addParam(SDKKeys.OSVER, Build.VERSION.RELEASE);
		addParam(SDKKeys.DEVICE, Build.MODEL);
		addParam(SDKKeys.MANUFACTURE, Build.MANUFACTURER);
		addParam(SDKKeys.SDK_VERSION, BuildConfig.VERSION_NAME);
		addParam(SDKKeys.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		addParam(SDKKeys.APP, context.getPackageName());
		// A failed package lookup leaves out only the two app version params; the screen params
		// below are still added.
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			addParam(SDKKeys.APPVER, info.versionName);
			addParam(SDKKeys.APPBUILD, String.valueOf(info.versionCode));
		}
		catch (Exception e)
		{
			Tracer.d("DeviceParamsDataProvider: no package info: " + e);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// These are the display's pixel sizes as currently reported, so width and height swap with
		// orientation.
		addParam(SDKKeys.WIDTH, String.valueOf(metrics.widthPixels));
		addParam(SDKKeys.HEIGHT, String.valueOf(metrics.heightPixels));
		addParam(SDKKeys.DENSITY, String.valueOf(metrics.density));
		addParam(SDKKeys.DPI, String.valueOf(metrics.densityDpi));
	}
}
