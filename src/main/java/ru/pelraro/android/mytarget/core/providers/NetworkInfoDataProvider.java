/*
 * Records whether the active network is connected and its type name, storing the type under the
 * connection key.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.SDKKeys;

public class NetworkInfoDataProvider extends AbstractFPDataProvider
{
	private boolean isConnected;
	private String connectionType;

	public NetworkInfoDataProvider()
	{
	}

	public boolean isConnected()
	{
		return isConnected;
	}

	public String getConnectionType()
	{
		return connectionType;
	}

	@Override
	public void collectData(Context context)
	{
		// Clear
		removeAll();
		// These defaults stay when there is no active network or the permission is missing:
		// connected reads true, the type is empty and no parameter is added.
		isConnected = true;
		connectionType = "";

		try
		{
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo != null)
			{
				isConnected = activeInfo.isConnected();
				connectionType = activeInfo.getTypeName();

				// Add param
				addParam(SDKKeys.CONNECTION, connectionType);
			}
		}
		catch (SecurityException e)
		{
			// Without network-state permission, the defaults set above remain and nothing is
			// stored.
			Tracer.d("No permissions for access to network state");
		}
	}
}
