/*
 * Drives the ads the native game reaches through MRGServiceCpp: loading by type id, the load
 * callback, opening a MyTargetActivity, and the views, stat requests and callbacks that follow.
 * Each test serves ad JSON, images and video from a fresh GameServer, and the service and
 * advertising singletons are reset and pointed at it before init. Callbacks and requests arrive
 * from other threads, so the helpers poll with bounded waits and idle the main looper between
 * tries.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import ru.pelraro.android.mytarget.core.MyTargetActivity;
import ru.pelraro.android.mytarget.core.enums.ActivityActions;
import ru.pelraro.android.mytarget.core.ui.views.FSImageView;
import ru.pelraro.android.mytarget.core.ui.views.FSPromoView;
import ru.pelraro.android.mytarget.core.ui.views.FSVideoView;
import ru.pelraro.android.mytarget.nativeads.views.AppwallAdView;
import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class MRGSAdvertisingTest {
    /**
     * Type ids for the adman calls; the paths answered below show 1 loading /ads/showcase and 2
     * loading /ads/fullscreen.
     */
    private static final int SHOWCASE = 1, FULLSCREEN = 2;

    private GameServer server;
    private String base;

    @BeforeClass
    public static void loadNativeGame() {
        NativeGame.load();
    }

    @Before
    public void startService() throws Exception {
        NativeGame.clear();
        server = GameServer.start();
        base = server.baseUrl();
        // Reset before the URLs are set and init runs, so each test starts from singletons set up
        // against this server.
        MRGService.reset();
        MRGSAdvertising.reset();
        MRGService.setServerUrl(base);
        MRGSAdvertising.setAdsUrl(base);
        MRGServiceCpp.init(Robolectric.buildActivity(Activity.class).setup().get(), "key", "tracking");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper so posted callbacks
     * run; fail() throws, so the last return is never reached.
     */
    private static NativeGame.Call awaitNative(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            List<NativeGame.Call> calls = NativeGame.calls(name);
            if (!calls.isEmpty()) {
                return calls.get(0);
            }
            Thread.sleep(20);
        }
        fail("no " + name);
        return null;
    }

    /**
     * For example, stat("click", "/stat/click") gives a click entry whose url is the server base
     * plus that path, which the test can then await.
     */
    private String stat(String type, String path) {
        return "{\"type\":\"" + type + "\",\"url\":\"" + base + path + "\"}";
    }

    /**
     * Serves a single-colour PNG of that size at the path and returns the image object pointing at
     * it, with the same width and height.
     */
    private String image(String path, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.answer(path, 200, "image/png", png.toByteArray());
        return "{\"url\":\"" + base + path + "\",\"width\":" + width + ",\"height\":" + height + "}";
    }

    /** Loads the ad of this type id and opens its screen as the ad activity the open started. */
    private ActivityController<MyTargetActivity> loadAndOpen(int type, String action) throws Exception {
        MRGServiceCpp.admanLoadData(type);
        NativeGame.Call loaded = awaitNative("onAdmanLoadComplete");
        assertEquals(type, loaded.arg(0));
        assertEquals(Boolean.TRUE, loaded.arg(1));
        MRGServiceCpp.admanOpen(type);
        // getNextStartedActivity takes the intent off Robolectric's queue, so later checks see
        // only activities started after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyTargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        // Robolectric records the intent without launching it, so the ad screen is built from it
        // here.
        return Robolectric.buildActivity(MyTargetActivity.class, intent).setup();
    }

    private static View adView(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(0);
    }

    private static int shownWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Lays the view out at an exact size, so its width against its height decides which image is
     * shown.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Expects the next started activity to view the given url, the way a click opens the banner
     * link.
     */
    private void assertOpened(String url) {
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void fullscreenImageShowsClicksAndClosesWithViewComplete() throws Exception {
        // One fullscreen banner with an 8x4 landscape image, a 4x8 portrait image, an age mark,
        // and show and click stats.
        server.answer("/ads/fullscreen", "{\"sections\":[{\"type\":\"fullscreen\",\"name\":\"fullscreen\",\"banners\":[{"
                + "\"id\":\"b1\",\"type\":\"banner\",\"url\":\"https://shop.example/game\",\"ageRestrictions\":\"18+\","
                + "\"landscape\":" + image("/land.png", 8, 4, 0xFFFF0000) + ",\"portrait\":" + image("/port.png", 4, 8, 0xFF0000FF)
                + ",\"stats\":[" + stat("playbackStarted", "/stat/show") + "," + stat("click", "/stat/click") + "]}]}]}");
        ActivityController<MyTargetActivity> controller = loadAndOpen(FULLSCREEN, ActivityActions.INTERSTITIAL);
        FSImageView view = (FSImageView) adView(controller.get());
        assertNotNull(server.await("/stat/show", 1, 5000));

        // 800x480 is wider than tall, so the 8-pixel-wide landscape image is expected; 480x800
        // switches to the 4-pixel-wide portrait one.
        layout(view, 800, 480);
        assertEquals(8, shownWidth(view.getImageView()));
        layout(view, 480, 800);
        assertEquals(4, shownWidth(view.getImageView()));
        TextView age = (TextView) view.getChildAt(2);
        assertEquals("18+", age.getText().toString());
        assertEquals(View.VISIBLE, age.getVisibility());

        view.getImageView().performClick();
        assertNotNull(server.await("/stat/click", 1, 5000));
        assertOpened("https://shop.example/game");

        // Closing finishes the activity; the view-complete callback with the ad type is expected
        // after destroy, and the show stat has still been sent only once.
        view.getCloseButton().performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(FULLSCREEN, awaitNative("onAdmanViewComplete").arg(0));
        assertEquals(1, server.requests("/stat/show").size());
    }

    @Test
    public void autoplayPromoHoldsShowUntilVideoHidesAndRebuildsAfterCompletion() throws Exception {
        // A four-byte body served as mp4 is enough, since playback here is driven through the
        // shadow player.
        server.answer("/video.mp4", 200, "video/mp4", new byte[] {0, 0, 0, 24});
        // Autoplay video of 10 s, close allowed after 3 s, and playhead stats at 2 s and 5 s; the
        // promo's show stat waits for the video to end.
        server.answer("/ads/fullscreen", "{\"sections\":[{\"type\":\"fullscreen\",\"name\":\"fullscreen\",\"banners\":[{"
                + "\"id\":\"p1\",\"type\":\"promo\",\"title\":\"Hero Quest\",\"url\":\"https://shop.example/hero\","
                + "\"stats\":[" + stat("playbackStarted", "/stat/show") + "],"
                + "\"video\":{\"url\":\"" + base + "/video.mp4\",\"duration\":10,\"autoPlay\":true,\"allowClose\":true,"
                + "\"allowCloseDelay\":3,\"stats\":[{\"type\":\"playheadReachedValue\",\"url\":\"" + base + "/stat/p2\",\"value\":2},"
                + "{\"type\":\"playheadReachedValue\",\"url\":\"" + base + "/stat/p5\",\"value\":5}]}}]}]}");
        ActivityController<MyTargetActivity> controller = loadAndOpen(FULLSCREEN, ActivityActions.INTERSTITIAL);
        FSPromoView promo = (FSPromoView) adView(controller.get());
        FSVideoView video = (FSVideoView) promo.getChildAt(promo.getChildCount() - 1);
        VideoView player = video.getVideoView();
        assertTrue(shadowOf(player).getVideoPath().contains("mytarget_video_"));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, video.getCloseButton().getVisibility());

        // Seeking to 6 s passes both playhead marks and the 3 s close delay; idling 300 ms runs
        // the work posted in that time.
        player.seekTo(6000);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, video.getCloseButton().getVisibility());
        assertNotNull(server.await("/stat/p2", 1, 5000));
        assertNotNull(server.await("/stat/p5", 1, 5000));
        // While the video shows, no show stat goes out, even after more idling and a real 200 ms
        // for any request in flight.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertTrue(server.requests("/stat/show").isEmpty());

        // Calling the completion listener ends playback: the video hides, the show stat goes out
        // and the play button reads Replay.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(server.await("/stat/show", 1, 5000));
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, promo.getPlayButton().getVisibility());
        assertEquals("Replay", promo.getPlayButton().getText().toString());
        // Each stat still has exactly one request after a real 200 ms, so completion sends none of
        // them twice.
        Thread.sleep(200);
        assertEquals(1, server.requests("/stat/p2").size());
        assertEquals(1, server.requests("/stat/p5").size());
        assertEquals(1, server.requests("/stat/show").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void promoWhoseVideoStallsShowsThePromoWithoutTheVideo() throws Exception {
        server.answer("/video.mp4", 200, "video/mp4", new byte[] {0, 0, 0, 24});
        server.answer("/ads/fullscreen", "{\"sections\":[{\"type\":\"fullscreen\",\"name\":\"fullscreen\",\"banners\":[{"
                + "\"id\":\"p1\",\"type\":\"promo\",\"title\":\"Hero Quest\",\"url\":\"https://shop.example/hero\","
                + "\"video\":{\"url\":\"" + base + "/video.mp4\",\"duration\":10,\"autoPlay\":true}}]}]}");
        ActivityController<MyTargetActivity> controller = loadAndOpen(FULLSCREEN, ActivityActions.INTERSTITIAL);
        FSPromoView promo = (FSPromoView) adView(controller.get());
        FSVideoView video = (FSVideoView) promo.getChildAt(promo.getChildCount() - 1);
        VideoView player = video.getVideoView();
        assertTrue(player.isPlaying());

        // VideoView keeps its info listener in a private field, which is read by reflection to
        // report a buffering start.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A stall stops and hides the video and shows the promo's play button, here with no close
        // delay or stats set.
        assertEquals(View.GONE, video.getVisibility());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, promo.getPlayButton().getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void showcaseWithTitleReportsShownBannersAndClicks() throws Exception {
        // Two teasers: a1 with an icon, a show stat and a click stat; a2 with only a title and a
        // show stat.
        server.answer("/ads/showcase", "{\"sections\":[{\"type\":\"nativeads\",\"name\":\"showcase\",\"banners\":["
                + "{\"id\":\"a1\",\"type\":\"teaser\",\"title\":\"App One\",\"url\":\"https://shop.example/a1\",\"icon\":"
                + image("/a1.png", 4, 4, 0xFF00FF00) + ",\"stats\":[" + stat("playbackStarted", "/stat/a1") + ","
                + stat("click", "/stat/a1click") + "]},"
                + "{\"id\":\"a2\",\"type\":\"teaser\",\"title\":\"App Two\",\"stats\":[" + stat("playbackStarted", "/stat/a2") + "]}]}]}");
        // Set before loading; the title is expected as the first child of the appwall view.
        MRGServiceCpp.admanSetTitle("More games");
        ActivityController<MyTargetActivity> controller = loadAndOpen(SHOWCASE, ActivityActions.APPWALL);
        AppwallAdView appwall = (AppwallAdView) adView(controller.get());
        assertEquals("More games", ((TextView) appwall.getChildAt(0)).getText().toString());
        // At 480x800 both rows are built, and a show stat is expected for each.
        layout(appwall, 480, 800);
        ListView list = appwall.getListView();
        assertEquals(2, list.getChildCount());
        assertNotNull(server.await("/stat/a1", 1, 5000));
        assertNotNull(server.await("/stat/a2", 1, 5000));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNotNull(server.await("/stat/a1click", 1, 5000));
        assertOpened("https://shop.example/a1");

        // The game side closes the showcase by its id, rather than through a close button as in
        // the fullscreen test.
        MRGServiceCpp.admanClose(SHOWCASE);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(SHOWCASE, awaitNative("onAdmanViewComplete").arg(0));
        // a1's show stat still has one request after a real 200 ms, so closing does not send it
        // again.
        Thread.sleep(200);
        assertEquals(1, server.requests("/stat/a1").size());
    }

    @Test
    public void emptyAnswerIsNoAdAndServerErrorIsFailedLoad() throws Exception {
        // An empty fullscreen body counts as no ad, with no load-complete call.
        server.answer("/ads/fullscreen", "");
        MRGServiceCpp.admanLoadData(FULLSCREEN);
        assertEquals(FULLSCREEN, awaitNative("onAdmanNoAd").arg(0));
        assertTrue(NativeGame.calls("onAdmanLoadComplete").isEmpty());

        // No answer is set for /ads/showcase, so the request fails and the load completes with
        // false; opening either type afterwards starts nothing.
        MRGServiceCpp.admanLoadData(SHOWCASE);
        NativeGame.Call loaded = awaitNative("onAdmanLoadComplete");
        assertEquals(SHOWCASE, loaded.arg(0));
        assertEquals(Boolean.FALSE, loaded.arg(1));
        MRGServiceCpp.admanOpen(FULLSCREEN);
        MRGServiceCpp.admanOpen(SHOWCASE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownAdTypeDoesNothing() throws Exception {
        // An answer exists, so the check that no /ads path was requested at all shows type 7 is
        // dropped before any load.
        server.answer("/ads/fullscreen", "{}");
        MRGServiceCpp.admanLoadData(7);
        MRGServiceCpp.admanOpen(7);
        // The real sleep and a looper idle give a background load time to show before the checks.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (GameServer.Request request : server.requests()) {
            assertFalse(request.path.startsWith("/ads"));
        }
        assertTrue(NativeGame.calls().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
