/*
 * Tests the support screen and the delayed check for ticket answers. The screen is a dialog
 * holding a WebView, which loads the support page with the secret, category and text as query
 * parameters. Before each test the recorded native calls are cleared and a fresh GameServer is
 * started. The service and the support page are pointed at that server, and the service is started
 * on a Robolectric activity. Outcomes are read from the native callbacks NativeGame records.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class MRGSMyComSupportTest {

    private GameServer server;

    @BeforeClass
    public static void loadNativeGame() {
        NativeGame.load();
    }

    @Before
    public void startService() throws Exception {
        NativeGame.clear();
        server = GameServer.start();
        // The service is one per JVM; each test starts it anew on its own activity.
        MRGService.reset();
        MRGService.setServerUrl(server.baseUrl());
        MRGSMyComSupport.setSupportUrl(server.baseUrl());
        // setup() takes the activity through create, start and resume before the service is
        // started on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGServiceCpp.init(activity, "key", "tracking");
        // This secret comes back as the "secret" query parameter of the support page.
        MRGServiceCpp.initMyComSupport("s3cret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static WebView openSupport() {
        // The text holds spaces and an ampersand, and both must survive encoding into the page's
        // query.
        MRGServiceCpp.openMyComSupportWithCategoryAndText("payments", "lost 5 gems & more");
        // The dialog is shown through the main looper, so it exists only after the looper is
        // idled.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MRGSMyComSupportDialog && dialog.isShowing());
        // The WebView is taken as the first child of the dialog's content view.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void dialogShowsSupportPageFullscreenAndReportsClose() throws Exception {
        WebView webView = openSupport();
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Comparing the URL without its query checks that the page is the base URL plus /support.
        assertEquals(server.baseUrl() + "/support", page.buildUpon().clearQuery().build().toString());
        assertEquals("s3cret", page.getQueryParameter("secret"));
        assertEquals("payments", page.getQueryParameter("category"));
        assertEquals("lost 5 gems & more", page.getQueryParameter("text"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

        // Pressing back closes the dialog; native code gets onMyComSupportClose and no error.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNotNull(NativeGame.await("onMyComSupportClose", 1000));
        assertTrue(NativeGame.calls("onMyComSupportError").isEmpty());
    }

    @Test
    public void pageLoadErrorReachesNativeAndClosesDialog() throws Exception {
        WebView webView = openSupport();
        // Plays a failed load on the page's own WebViewClient. -6 is WebViewClient.ERROR_CONNECT,
        // and the description is what native code receives.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED",
                shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("net::ERR_CONNECTION_REFUSED", NativeGame.await("onMyComSupportError", 1000).arg(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ticketAnswerReachesNativeAfterDelay() throws Exception {
        server.answer("/support/tickets", "{\"hasNotifications\":true}");
        // With a delay of 5, four seconds of main-looper time send no request. The 200 ms of real
        // time gives a request sent too early the chance to reach the server. The fifth second
        // sends the request, and the answer's hasNotifications flag reaches native code.
        MRGServiceCpp.checkMyComSupportTickets(5);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertTrue(server.requests("/support/tickets").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Boolean.TRUE, NativeGame.await("onMyComSupportTicketResponse", 5000).arg(0));

        NativeGame.clear();
        server.answer("/support/tickets", "{\"hasNotifications\":false}");
        // A delay of 0 sends the check as soon as the main looper idles.
        MRGServiceCpp.checkMyComSupportTickets(0);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, NativeGame.await("onMyComSupportTicketResponse", 5000).arg(0));
    }
}
