/*
 * Checks that a remote push reaches native code. The service is started against a fresh
 * GameServer, and initPush sends the push token to /pushToken. A push sent to that token through
 * PushService.send is then delivered to onReceivedNotification. The server is stopped even when an
 * assertion fails.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;
import ru.pelraro.stubs.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class MRGSPushNotificationHandlerTest {

    static {
        NativeGame.load();
    }

    @Test
    public void remotePushReachesNativeCodeAsNotLocal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();
        try {
            MRGSLocalPushServiceTest.startService(app, server);
            server.answer("/pushToken", "{}");
            MRGServiceCpp.initPush();
            // The token is read from the JSON body of the first request to /pushToken, waiting up
            // to 5 s for it.
            String token = new JSONObject(server.await("/pushToken", 1, 5000).bodyText()).getString("token");

            Map<String, String> data = new HashMap<>();
            data.put("id", "3");
            data.put("title", "News");
            data.put("message", "New event");
            PushService.send(app, token, data);
            ShadowLooper.idleMainLooper();
            NativeGame.Call received = NativeGame.await("onReceivedNotification", 5000);
            // The id is sent as the string "3" and arrives as the number 3; false marks the push
            // as remote.
            assertEquals(Arrays.asList(3, "News", "New event", false), Arrays.asList(received.args));
        } finally {
            server.stop();
        }
    }
}
