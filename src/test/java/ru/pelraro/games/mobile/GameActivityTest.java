/*
 * Launches the game activity under Robolectric with the service, the tracker and the native game
 * pointed at a GameServer, then checks what start-up did. It checks which objects hold the
 * activity, that the social networks exist, and which requests and native callbacks followed. The
 * server answers are set before the activity is built, so they are in place for the start-up
 * requests.
 */
package ru.pelraro.games.mobile;

import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSVKontakte;
import com.my.mcsocial.MCSocial;
import com.my.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.android.mytracker.net.Hosts;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** The service and the tracker are one per process: forget those an earlier test started. */
    private static void forget(Class<?> owner, String field) throws Exception {
        Field instance = owner.getDeclaredField(field);
        instance.setAccessible(true);
        // The fields are static, so the receiver is null.
        instance.set(null, null);
    }

    @Test
    public void startingTheLauncherInitializesTheGame() throws Exception {
        forget(MRGService.class, "sInstance");
        forget(MRMyTracker.class, "tracker");
        GameServer server = GameServer.start();
        server.answer("/serverData", "{\"level\":3}");
        server.answer("/promoBanners", "{\"banners\":[]}");
        server.answer("/tracker/", "{}");
        MRGService.setServerUrl(server.baseUrl());
        Hosts.setTrackerHost(server.baseUrl() + "/tracker/");
        NativeGame.clear();

        // setup() runs create, start and resume, so everything checked below comes from those
        // callbacks.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertSame(activity, MR.getActivity());
        assertSame(activity, Utils.currentActivity);
        assertTrue(MCSocial.isInitialized());
        assertNotNull(MCSFacebook.instance());
        assertNotNull(MCSVKontakte.instance());
        assertSame(activity, MRGService.instance().getCurrentActivity());
        // The /serverData body reaches the native callback unchanged as its first argument; each
        // wait is bounded at 5000 ms since these results arrive from other threads.
        assertEquals("{\"level\":3}", NativeGame.await("onLoadServerDataDidFinished", 5000).arg(0));
        assertNotNull(NativeGame.await("onLoadPromoBannersDidFinished", 5000));
        assertTrue(server.await("/tracker/", 1, 5000).bodyText().contains("YOUR_MRGS_APP_KEY"));
        assertNotNull(server.await("/pushToken", 1, 5000));
        server.stop();
    }
}
