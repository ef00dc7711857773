/*
 * Tests local pushes on Robolectric from start to finish. Adding a push schedules an alarm in the
 * alarm manager shadow. Firing that alarm delivers the push to native code and posts a
 * notification, and opening the notification's intent reports a click. Each test starts the
 * service anew against a fresh GameServer and stops the server afterwards.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import ru.pelraro.stubs.GameServer;
import ru.pelraro.stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class MRGSLocalPushServiceTest {

    static {
        NativeGame.load();
    }

    private Application app;
    private ShadowAlarmManager alarms;
    private GameServer server;

    /** Starts a fresh service on this test's application, with the game server stand-in. */
    static void startService(Application app, GameServer server) throws Exception {
        MRGService.reset();
        MRGService.setServerUrl(server.baseUrl());
        MRGService.service(app, null, "key", "tracking");
        NativeGame.clear();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = GameServer.start();
        startService(app, server);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addsGetsAndRemovesLocalPushes() {
        // Push times are in seconds since the epoch, while alarms use milliseconds.
        long now = System.currentTimeMillis() / 1000;
        MRGServiceCpp.addLocalPush(new MRGSPushNotification(1, "Energy", "Full", now + 60));
        MRGServiceCpp.addLocalPush(new MRGSPushNotification(2, "Chest", "Ready", now + 120));
        assertEquals("Energy", MRGServiceCpp.getLocalPush(1).title);
        assertEquals(2, MRGServiceCpp.getAllLocalPushes().size());
        // Each pending push holds one scheduled alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());

        MRGServiceCpp.removeLocalPush(1);
        assertNull(MRGServiceCpp.getLocalPush(1));
        List<MRGSPushNotification> left = MRGServiceCpp.getAllLocalPushes();
        assertEquals(1, left.size());
        assertEquals("Ready", left.get(0).message);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The remaining alarm belongs to push 2: (now + 120) seconds times 1000 gives its trigger
        // time in milliseconds.
        assertEquals((now + 120) * 1000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void dueAlarmIsReceivedAndItsNotificationClicked() throws Exception {
        MRGServiceCpp.initLocalPush();
        // The push is timed for the current second, so its alarm is already due.
        MRGServiceCpp.addLocalPush(new MRGSPushNotification(7, "Energy", "Full", System.currentTimeMillis() / 1000));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper runs whatever the alarm posted there before the test waits for
        // native code.
        ShadowLooper.idleMainLooper();

        NativeGame.Call received = NativeGame.await("onReceivedNotification", 5000);
        // The last argument, true, marks the push as local; a remote push gives false. Once
        // received, the push is no longer stored.
        assertEquals(Arrays.asList(7, "Energy", "Full", true), Arrays.asList(received.args));
        assertNull(MRGServiceCpp.getLocalPush(7));

        // The notification is posted under the push id, 7. A click is played by starting
        // MRGSPushNotificationActivity with the intent saved in the notification's content
        // PendingIntent.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        Robolectric.buildActivity(MRGSPushNotificationActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        NativeGame.Call clicked = NativeGame.await("onClickOnNotification", 5000);
        assertEquals(Arrays.asList(7, "Energy", "Full", true), Arrays.asList(clicked.args));
    }
}
