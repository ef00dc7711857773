/*
 * Checks the device queries of MRGServiceCpp. The device id must survive a restart of the service,
 * the language follows the configured locale, and reachability follows the active network set on
 * Robolectric's connectivity shadow. Each test starts the service against a fresh GameServer
 * through MRGServiceTest's helpers and stops that server afterwards.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.pelraro.stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MRGSDeviceTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = MRGServiceTest.serve();
        MRGServiceTest.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "ru")
    public void deviceGivesItsIdLanguageAndReachability() {
        String udid = MRGServiceCpp.getOpenUDID();
        assertFalse(udid.isEmpty());
        // The service is restarted, and it must give back the same non-empty id.
        MRGService.reset();
        MRGServiceTest.init();
        assertEquals(udid, MRGServiceCpp.getOpenUDID());
        // The "ru" qualifier in @Config sets the test's locale, and getLanguage reports that
        // locale.
        assertEquals("ru", MRGServiceCpp.getLanguage());

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MRGSDevice.REACHABLE_VIA_WIFI, MRGServiceCpp.getReachability());
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MRGSDevice.REACHABLE_VIA_WWAN, MRGServiceCpp.getReachability());
        // With no active network, the device reads as not reachable.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(MRGSDevice.NOT_REACHABLE, MRGServiceCpp.getReachability());
    }
}
