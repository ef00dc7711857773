/*
 * Keeps the active connection's type name and, where a telephony service exists, the network
 * operator code and name, the SIM operator code and the SIM country code.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.TrackerKeys;

/**
 * The connection type and the network and SIM operators.
 */
public final class NetworkInfoDataProvider extends CollectedDataProvider {

    @Override
    public void collectData(Context context) {
        data.clear();
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when there is no active network, in which case the connection key is omitted.
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null) {
                addParam(data, TrackerKeys.CONNECTION, activeInfo.getTypeName());
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Devices without telephony may give no manager, so the operator and SIM values are
            // skipped.
            if (telephony != null) {
                addParam(data, TrackerKeys.OPERATOR_ID, telephony.getNetworkOperator());
                addParam(data, TrackerKeys.OPERATOR_NAME, telephony.getNetworkOperatorName());
                addParam(data, TrackerKeys.SIM_OPERATOR_ID, telephony.getSimOperator());
                addParam(data, TrackerKeys.SIM_LOC, telephony.getSimCountryIso());
            }
        } catch (SecurityException e) {
            Tracer.d("NetworkInfoDataProvider: no permissions for access to network state");
        }
    }
}
