/*
 * Checks that collecting the fingerprint on the main thread adds nothing, and that collecting it
 * from another thread fills the device keys.
 */
package ru.pelraro.android.mytracker.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintDataProviderTest {

    @Test
    public void collectionRefusesMainThreadAndFillsDataOffIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FingerprintDataProvider fingerprint = new FingerprintDataProvider();
        Map<String, String> data = new HashMap<>();
        // Robolectric runs the test on its main thread, so this call is expected to gather
        // nothing.
        fingerprint.collectData(context);
        fingerprint.putDataToMap(data);
        assertTrue(data.toString(), data.isEmpty());

        Thread worker = new Thread(() -> fingerprint.collectData(context));
        worker.start();
        // join() waits for collection to end and makes its writes visible before the same map is
        // filled again.
        worker.join();
        fingerprint.putDataToMap(data);
        assertEquals("Android", data.get("os"));
        assertEquals(context.getPackageName(), data.get("app"));
        assertNotNull(data.get("advertising_id"));
        assertEquals("1", data.get("advertising_tracking_enabled"));
    }
}
