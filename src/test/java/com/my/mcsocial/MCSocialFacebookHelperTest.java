/*
 * Tests the static Facebook helper that reports back to native game code. Its results arrive as
 * calls on NativeGame, which records them by method name. setUp loads and clears NativeGame and
 * starts a session with the public_profile and user_friends permissions. FacebookGraph holds the
 * objects that requests create and deletes remove. Tests trigger an action, drive the dialog when
 * there is one, then wait for the named native callback.
 */
package com.my.mcsocial;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import ru.pelraro.stubs.NativeGame;
import ru.pelraro.stubs.facebook.FacebookGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCSocialFacebookHelperTest {

    @Before
    public void setUp() throws Exception {
        NativeGame.load();
        NativeGame.clear();
        MCSFacebookTest.start("public_profile", "user_friends");
    }

    /** Runs main-thread work until native code got the call; returns its first argument. */
    static Object awaitNative(String name) throws Exception {
        // Polls up to 1000 times with a 10 ms sleep each. If the call never comes, get(0) throws.
        // Clearing after the read makes the next wait require a new call.
        for (int i = 0; i < 1000 && NativeGame.calls(name).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Object arg = NativeGame.calls(name).get(0).arg(0);
        NativeGame.clear();
        return arg;
    }

    /**
     * Opens the gift dialog for the comma-separated recipients, runs the looper so the dialog
     * shows, then completes it with the chosen ids.
     */
    static void giftDialog(String recipients, String... chosen) throws Exception {
        MCSocialFacebookHelper.sendGiftRequest("sword", "send", recipients, "Gift", "A sword for you");
        ShadowLooper.idleMainLooper();
        MCSFacebookTest.completeDialog(chosen);
    }

    @Test
    public void giftRequestReportsTheRequestIdNoneOrTheError() throws Exception {
        giftDialog("2,3");
        String request = (String) awaitNative("onGiftRequestSuccess");
        Uri dialog = Uri.parse(shadowOf(MCSFacebookTest.webView()).getLastLoadedUrl());
        // Each recipient gets a graph object keyed by request id, "_" and the recipient id. The
        // object for 3 is from "1", the dialog URL carries object_id sword and action_type send,
        // and the object for 2 holds the message.
        assertEquals("1 sword send A sword for you", FacebookGraph.objects.get(request + "_3").getString("from")
                + " " + dialog.getQueryParameter("object_id") + " " + dialog.getQueryParameter("action_type")
                + " " + FacebookGraph.objects.get(request + "_2").getString("message"));

        giftDialog(null);
        // With no recipients and none chosen, success is still reported, with an empty string.
        assertEquals("", awaitNative("onGiftRequestSuccess"));

        // An unknown recipient is reported through onGiftRequestError, and the message names that
        // recipient.
        giftDialog("99");
        String error = (String) awaitNative("onGiftRequestError");
        assertTrue(error, error.contains("Invalid recipient 99"));
    }

    @Test
    public void checkRequestsJoinsMyRequestIdsAndNativeCodeDeletesOne() throws Exception {
        String first = FacebookGraph.sendRequest("2", "1", "Help me");
        FacebookGraph.sendRequest("2", "3", "Not for me");
        String second = FacebookGraph.sendRequest("3", "1", "Lives");
        MCSocialFacebookHelper.checkRequests();
        // Only the requests whose second argument is "1" are reported, joined by a comma in the
        // order they were created.
        assertEquals(first + "," + second, awaitNative("onCheckRequestsSuccess"));

        // deleteRequestWithId is private, so reflection calls it. A second delete of the same id
        // reports onDeleteRequestError with "Incorrect response".
        Method delete = MCSocialFacebookHelper.class.getDeclaredMethod("deleteRequestWithId", String.class);
        delete.setAccessible(true);
        delete.invoke(null, first);
        assertEquals(first, awaitNative("onDeleteRequestSuccess"));
        assertFalse(FacebookGraph.objects.containsKey(first));
        delete.invoke(null, first);
        assertEquals("Incorrect response", awaitNative("onDeleteRequestError"));
    }
}
