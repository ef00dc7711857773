/*
 * Merges device, environment, advertising-ID and network parameters into one map, reached through
 * a lazily created shared instance. collectData must run off the main thread. It clears its own
 * map, makes each sub-provider collect, then copies their maps in a fixed order. When two
 * providers share a key, the later provider's value wins.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;
import android.os.Looper;

import java.util.Map;

import ru.pelraro.android.mytarget.Tracer;

public final class FingerprintDataProvider extends AbstractFPDataProvider
{
	private static FingerprintDataProvider INSTANCE;

	private DeviceParamsDataProvider deviceParamsDataProvider = new DeviceParamsDataProvider();
	private EnvironmentParamsDataProvider environmentParamsDataProvider = new EnvironmentParamsDataProvider();
	private GoogleAIdDataProvider googleAIdDataProvider = new GoogleAIdDataProvider();
	private NetworkInfoDataProvider networkInfoDataProvider = new NetworkInfoDataProvider();


	public static FingerprintDataProvider getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new FingerprintDataProvider();
		}
		return INSTANCE;
	}

	public DeviceParamsDataProvider getDeviceParamsDataProvider()
	{
		return deviceParamsDataProvider;
	}

	public EnvironmentParamsDataProvider getEnvironmentParamsDataProvider()
	{
		return environmentParamsDataProvider;
	}

	public GoogleAIdDataProvider getGoogleAIdDataProvider()
	{
		return googleAIdDataProvider;
	}

	public NetworkInfoDataProvider getNetworkInfoDataProvider()
	{
		return networkInfoDataProvider;
	}

	@Override
	public void collectData(Context context)
	{
		// On the main thread the call only logs and returns, leaving the previously collected data
		// untouched.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Tracer.d("FingerprintDataProvider: You must not call collectData method from main thread");
			return;
		}

		// Clear
		removeAll();

		deviceParamsDataProvider.collectData(context);
		environmentParamsDataProvider.collectData(context);
		googleAIdDataProvider.collectData(context);
		networkInfoDataProvider.collectData(context);

		// getMap returns the backing map itself, so the copies below become this provider's own
		// data.
		Map<String, String> map = getMap();
		deviceParamsDataProvider.putDataTo(map);
		environmentParamsDataProvider.putDataTo(map);
		googleAIdDataProvider.putDataTo(map);
		networkInfoDataProvider.putDataTo(map);
	}
}
