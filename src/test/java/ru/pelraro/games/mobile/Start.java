/*
 * Sets fixed answers on a GameServer for server data, promo banners, the tracker and the push
 * token, and points every service at it. Only then does it build the launcher, since start-up uses
 * these settings at once. Output is printed after the promo banner callback and the first tracker
 * batch have been awaited. The activity is then taken through the rest of its lifecycle before the
 * server stops.
 */
package ru.pelraro.games.mobile;

import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSVKontakte;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.pelraro.android.mytracker.net.Hosts;
import ru.pelraro.mrgservice.MRGSAdvertising;
import ru.pelraro.mrgservice.MRGSMyComSupport;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.facebook.FacebookGraph;
import ru.pelraro.stubs.NativeGame;

/**
 * The start command (README): starts the app as Android would, under Robolectric, with the game
 * server stand-in started and the settings pointed at it, and prints what happened. It checks
 * nothing; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        server.answer("/serverData", "{\"version\":1,\"bonus\":{\"coins\":100}}");
        server.answer("/promoBanners", "{\"banners\":[{\"id\":\"welcome\",\"title\":\"Welcome back\"}]}");
        server.answer("/tracker/", "{}");
        server.answer("/pushToken", "{}");
        // All four URLs share the server base; only the tracker host adds the /tracker/ path that
        // the answer above is set on.
        MRGService.setServerUrl(server.baseUrl());
        Hosts.setTrackerHost(server.baseUrl() + "/tracker/");
        MRGSMyComSupport.setSupportUrl(server.baseUrl());
        MRGSAdvertising.setAdsUrl(server.baseUrl());
        FacebookGraph.install();

        System.out.println("== starting the launcher, game server stand-in at " + server.baseUrl());
        ActivityController<GameActivity> app = Robolectric.buildActivity(GameActivity.class).setup();
        // Each wait is bounded at 5000 ms, and their results are not used.
        NativeGame.await("onLoadPromoBannersDidFinished", 5000);
        server.await("/tracker/", 1, 5000);

        System.out.println("== what the native game received");
        for (NativeGame.Call call : NativeGame.calls()) {
            System.out.println("  " + call);
        }
        System.out.println("== tracker batches the server got");
        for (GameServer.Request request : server.requests("/tracker/")) {
            System.out.println("  " + request.bodyText());
        }
        // Each line prints whether that network's instance exists after start-up.
        System.out.println("== social networks enabled by the config");
        System.out.println("  Facebook: " + (MCSFacebook.instance() != null));
        System.out.println("  VKontakte: " + (MCSVKontakte.instance() != null));
        System.out.println("  Google Play Games: " + (MCSGoogleGames.instance() != null));

        // pause, stop and destroy run before the server stops, so any requests they make still
        // find it.
        app.pause().stop().destroy();
        System.out.println("== the launcher went through its lifecycle and ended");
        server.stop();
    }
}
