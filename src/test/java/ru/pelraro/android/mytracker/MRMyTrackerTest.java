/*
 * Runs the tracker singleton against a GameServer: the test resets it, points its host at the
 * server, sets the MRGS ids, initialises it and then reads the JSON batches the server got. Each
 * flush() returns a future whose get() the test waits on, so requests are read only after that
 * flush has finished. The server is started inside the test and stopped after it.
 */
package ru.pelraro.android.mytracker;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.android.mytracker.net.Hosts;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;
import ru.pelraro.stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MRMyTrackerTest {

    private GameServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins the "type" of each entry of the body's "events" array with single spaces, e.g. an
     * install then a launch give "install launch".
     */
    private static String types(GameServer.Request request) throws Exception {
        JSONArray events = new JSONObject(request.bodyText()).getJSONArray("events");
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            types.append(events.getJSONObject(i).getString("type")).append(' ');
        }
        return types.toString().trim();
    }

    @Test
    public void startSendsLaunchBatchWithMrgsIdsAndKeepsItUntilAccepted() throws Exception {
        server = GameServer.start();
        MRMyTracker.reset();
        Hosts.setTrackerHost(server.baseUrl() + "/tracker/");
        MRMyTracker.createTracker("tracker-1", RuntimeEnvironment.getApplication());
        CustomParamsDataProvider custom = MRMyTracker.getTrackerParams().getCustomParams();
        custom.setMrgsAppId("app-1");
        custom.setMrgsUserId("user-1");
        custom.setMrgsId("device-1");
        MRMyTracker.initTracker();
        // one worker thread: the flush ends after the start's send, both refused (404)
        MRMyTracker.flush().get();

        GameServer.Request refused = server.requests("/tracker/").get(0);
        JSONObject body = new JSONObject(refused.bodyText());
        assertEquals("tracker-1", body.getString("app_id"));
        assertEquals("app-1", body.getString("mrgs_app_id"));
        assertEquals("user-1", body.getString("mrgs_user_id"));
        assertEquals("device-1", body.getString("mrgs_device_id"));
        assertEquals("Android", body.getString("os"));
        assertEquals("install launch", types(refused));

        // With "{}" as the answer, the next flush resends the kept install and launch batch as
        // request 2 (0 and 1 being the refused sends), and one more flush sends nothing, leaving 3
        // requests.
        server.answer("/tracker/", "{}");
        MRMyTracker.flush().get();
        assertEquals("install launch", types(server.requests("/tracker/").get(2)));
        MRMyTracker.flush().get();
        assertEquals(3, server.requests("/tracker/").size());
    }
}
