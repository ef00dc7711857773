/*
 * Tests that starting the service and its reporting calls reach the GameServer and native code.
 * serve() and init() are shared with other test classes. serve() resets the service and tracker
 * singletons and points both at a fresh server, and init() starts the service as native code
 * would. Requests are checked by polling the server's recorded requests for a JSON body with a
 * given key and value. Native callbacks are checked through the calls NativeGame records.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.android.mytracker.net.Hosts;
import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class MRGServiceTest {

    private GameServer server;

    /** A fresh game server stand-in that the service (not yet started) will talk to. */
    static GameServer serve() throws Exception {
        NativeGame.load();
        NativeGame.clear();
        // The service is reset before it is pointed at the new server. The server URL is set again
        // after every reset, as the garbage-data test below also does.
        MRGService.reset();
        // The tracker, like the service, is one per process: start it anew with the service.
        Field tracker = MRMyTracker.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(null, null);
        GameServer server = GameServer.start();
        MRGService.setServerUrl(server.baseUrl());
        // Tracker requests go under /tracker/ on the same server, which the launch test answers
        // and searches.
        Hosts.setTrackerHost(server.baseUrl() + "/tracker/");
        return server;
    }

    /** Starts the service as the native game does. */
    static void init() {
        MRGServiceCpp.init(RuntimeEnvironment.getApplication(), "app-key", "tracking-id");
    }

    @Before
    public void setUp() throws Exception {
        server = serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The latest request to path whose JSON body has key = value, waiting up to 5 s for it. */
    private JSONObject sent(String path, String key, String value) throws Exception {
        // Polls every 10 ms for up to 5 s, scanning each recorded request to path, and returns the
        // first body whose key, read with optString, equals value. optString gives numbers as
        // text, so a numeric 7 matches "7". A body that is not JSON throws JSONException, and
        // timing out throws AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (GameServer.Request request : server.requests(path)) {
                JSONObject body = new JSONObject(request.bodyText());
                if (value.equals(body.optString(key))) {
                    return body;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing sent to " + path + " with " + key + " " + value);
    }

    @Test
    public void startingTheServiceSendsTheTrackerALaunchBatchWithTheMrgsIds() throws Exception {
        // The tracker URL is answered with an empty JSON object. The launch batch is found by its
        // mrgs_app_id, which is the app key given to init.
        server.answer("/tracker/", "{}");
        init();
        JSONObject batch = sent("/tracker/", "mrgs_app_id", "app-key");
        // The batch carries the same device id that getOpenUDID reports.
        assertEquals(MRGServiceCpp.getOpenUDID(), batch.getString("mrgs_device_id"));
        assertTrue(batch.getJSONArray("events").toString().contains("launch"));

        MRGServiceCpp.authUser("user-7");
        // Authorizing a user puts that id into the tracker's custom parameters.
        assertEquals("user-7", MRMyTracker.getTrackerParams().getCustomParams().getMrgsUserId());
    }

    @Test
    public void serverDataAndPromoBannersReachNativeGameAsJson() throws Exception {
        server.answer("/serverData", "{\"bonus\":{\"coins\":[10,20]},\"event\":null}");
        server.answer("/promoBanners", "{\"banners\":[{\"id\":\"b1\"}]}");
        init();
        NativeGame.Call promo = NativeGame.await("onLoadPromoBannersDidFinished", 5000);
        // Promo banners reach native code as a JSON string, which is parsed here.
        assertEquals("b1", new JSONObject((String) promo.arg(0)).getJSONArray("banners").getJSONObject(0).getString("id"));
        // This is read without waiting, so the server-data callback must already be recorded by
        // the time the awaited promo-banners callback has arrived.
        JSONObject data = new JSONObject((String) NativeGame.calls("onLoadServerDataDidFinished").get(0).arg(0));
        assertEquals(20, data.getJSONObject("bonus").getJSONArray("coins").getInt(1));
        // A JSON null in the server data comes through as null rather than being dropped.
        assertTrue(data.isNull("event"));
        // The server-data request carries the app key and the tracking id passed to init.
        JSONObject asked = sent("/serverData", "appKey", "app-key");
        assertEquals("tracking-id", asked.getString("trackingId"));
    }

    @Test
    public void serverDataThatFailsOrIsGarbageReachesNoNativeCode() throws Exception {
        server.answer("/promoBanners", "{}");
        // The server answers with a 500 status and a plain-text body.
        server.answer("/serverData", 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        init();
        assertNotNull(NativeGame.await("onLoadPromoBannersDidFinished", 5000));
        // Waiting for promo banners first gives the server-data request time to finish, so an
        // empty list here means no callback was made.
        assertTrue(NativeGame.calls("onLoadServerDataDidFinished").isEmpty());

        NativeGame.clear();
        // The service is restarted so that it asks for server data again, this time answered with
        // text that is not valid JSON.
        MRGService.reset();
        MRGService.setServerUrl(server.baseUrl());
        server.answer("/serverData", "[not json");
        init();
        assertNotNull(NativeGame.await("onLoadPromoBannersDidFinished", 5000));
        assertTrue(NativeGame.calls("onLoadServerDataDidFinished").isEmpty());
    }

    @Test
    public void analyticsAndMetricsReachTheServer() throws Exception {
        init();
        MRGServiceCpp.flurryEvent("level");
        MRGServiceCpp.flurryEvent("shop", Collections.singletonMap("item", "sword"));
        MRGServiceCpp.flurryEventStart("fight", Collections.singletonMap("boss", "1"));
        MRGServiceCpp.flurryEventStop("fight", Collections.singletonMap("won", "yes"));
        MRGServiceCpp.sendGAEvent("ui", "tap", "play", 3);
        MRGServiceCpp.sendGAScreen("menu");
        MRGServiceCpp.sendGASocEvent("fb", "like", "page");
        MRGServiceCpp.sendGATimings("load", 250, "map", "first");
        MRGServiceCpp.sendAFEvent("purchase", "4.99");
        // Each call is found afterwards as a JSON request to the endpoint of the same name.
        // Waiting happens only in sent, so the calls need not have reached the server yet.
        MRGServiceCpp.addMetric(7, 1, 2, 3);

        assertEquals("app-key", sent("/flurryEvent", "event", "level").getString("appKey"));
        assertEquals("sword", sent("/flurryEvent", "event", "shop").getJSONObject("params").getString("item"));
        assertEquals("1", sent("/flurryEventStart", "event", "fight").getJSONObject("params").getString("boss"));
        assertEquals("yes", sent("/flurryEventStop", "event", "fight").getJSONObject("params").getString("won"));
        assertEquals(3, sent("/sendGAEvent", "category", "ui").getLong("value"));
        sent("/sendGAScreen", "name", "menu");
        assertEquals("page", sent("/sendGASocEvent", "network", "fb").getString("target"));
        assertEquals(250, sent("/sendGATimings", "category", "load").getLong("interval"));
        assertEquals("4.99", sent("/sendAFEvent", "eventName", "purchase").getString("value"));
        // addMetric(7, 1, 2, 3) sends 7 as metricId and 3 as type.
        assertEquals(3, sent("/addMetric", "metricId", "7").getInt("type"));
    }

    @Test
    public void exceptionsAndCheatersSendTheExtraTextOnlyWhenGiven() throws Exception {
        init();
        // An empty extra message is left out of the request, and so is a null extra text for
        // markUserAsCheater.
        MRGServiceCpp.sendHandleException("crash", "");
        MRGServiceCpp.sendHandleException("hang", "at main");
        MRGServiceCpp.markUserAsCheater(1, 0, null);
        MRGServiceCpp.markUserAsCheater(2, 1, "speed");

        assertFalse(sent("/sendHandleException", "message", "crash").has("additionalMessage"));
        assertEquals("at main", sent("/sendHandleException", "message", "hang").getString("additionalMessage"));
        assertFalse(sent("/markUserAsCheater", "reason", "1").has("additional"));
        JSONObject cheater = sent("/markUserAsCheater", "reason", "2");
        // markUserAsCheater(2, 1, "speed") sends 2 as reason, 1 as need and "speed" as additional.
        assertEquals(1, cheater.getInt("need"));
        assertEquals("speed", cheater.getString("additional"));
    }
}
