/*
 * Tests that MCSocialTracker sends events to the TrackingUrl in the config and only logs them when
 * no URL is set. A local GameServer answers /track, and tearDown restores an empty config and
 * stops the server.
 */
package com.my.mcsocial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.stubs.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MCSocialTrackerTest {
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        MCSConfig.instance().load(MCSConfigTest.parser("<MCSocial/>"));
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void sendsToTheConfiguredUrlOrOnlyLogs() throws Exception {
        MCSocial.init(RuntimeEnvironment.getApplication());
        MCSocial vk = MCSVKontakte.instance();
        MCSPost post = new MCSPost();
        post.setId("7");

        server = GameServer.start();
        server.answer("/track", "");
        MCSConfig.instance().load(MCSConfigTest.parser("<MCSocial TrackingUrl='" + server.baseUrl() + "/track'/>"));
        MCSocialTracker.instance().trackPost(vk, post);
        // For the VK instance the tracker sends social=5, so a post with id 7 gives
        // event=post&social=5&post_id=7.
        assertEquals("event=post&social=5&post_id=7", server.await("/track", 1, 10000).query);

        MCSConfig.instance().load(MCSConfigTest.parser("<MCSocial/>"));
        MCSocialTracker.instance().trackLogin(vk);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MCSLog.TAG)) {
            // With no URL, the login event shows up only as a log line under MCSLog.TAG.
            logged |= item.msg.equals("MCSocialTracker: event=login&social=5");
        }
        assertTrue(logged);
        // The server still has only the post request, so the login was not sent.
        assertEquals(1, server.requests("/track").size());
    }
}
