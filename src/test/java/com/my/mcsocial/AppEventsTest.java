/*
 * Drives every AppEvents call against a session opened by MCSFacebookTest.start. It then
 * repeatedly flushes the SDK's logger and idles the main looper until ten distinct custom events
 * appear in FacebookGraph.appEvents, and compares them as one sorted string. Each polling round
 * rebuilds the set from the current list while holding the lock on the FacebookGraph class, so
 * only the latest snapshot counts. summary reduces each recorded JSON event to its name and its
 * sorted parameters.
 */
package com.my.mcsocial;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.pelraro.stubs.facebook.FacebookGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    @Test
    public void eventsReachTheAppOnceTheSdkFlushes() throws Exception {
        Activity activity = MCSFacebookTest.start("public_profile");
        AppEvents.onCreate(activity);
        AppEvents.onResume(activity);
        AppEvents.playerLevel(12);
        AppEvents.heroCount(3);
        AppEvents.vipLevel(2);
        AppEvents.defeatFirstBoss(1);
        AppEvents.completeTutorial();
        AppEvents.fbConnect(1);
        AppEvents.subscription();
        AppEvents.purchase(1.5f, "USD");
        AppEvents.purchaseCustom("gems", 2, 5, 4.5f, "EUR");
        AppEvents.onPause(activity);
        // A lowercase currency code is rejected with IllegalArgumentException; the expected set
        // below has no entry for it, so the rejected call logs nothing.
        try {
            AppEvents.purchase(1f, "usd");
            fail("not an ISO currency code");
        } catch (IllegalArgumentException expected) {
        }

        // A set: an activation that an earlier test's launcher queued may reach the stand-in too.
        Set<String> events = new TreeSet<String>();
        // The loop runs at most 500 rounds of about 10 ms, roughly five seconds. Each round
        // flushes queued events to the SDK and idles the main looper. It stops once ten summaries,
        // the count the assertion expects, are seen.
        for (int i = 0; i < 500 && events.size() < 10; i++) {
            AppEvents.logger.flush();
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            events.clear();
            synchronized (FacebookGraph.class) {
                for (JSONObject event : FacebookGraph.appEvents) {
                    if ("CUSTOM_APP_EVENTS".equals(event.get("event"))) {
                        events.add(summary(event));
                    }
                }
            }
        }
        // TreeSet order makes the string the same on every run. purchase(1.5f, "USD") shows as
        // _valueToSum=1.5, and the custom purchase carries 4.5 under both valueToSum and
        // _valueToSum.
        assertEquals("[defeatedFirstBoss, fbConnect, fb_mobile_activate_app fb_mobile_launch_source=Unclassified,"
                + " fb_mobile_level_achieved LEVEL=12, fb_mobile_purchase _valueToSum=1.5 fb_currency=USD,"
                + " fb_mobile_tutorial_completion SUCCESS=True,"
                + " gems Currency=EUR Level=5 PaymentNumber=2 _valueToSum=4.5 valueToSum=4.5,"
                + " heroCount heroCount=3, subscription, vipLevel LEVEL=2]",
                events.toString());
        // The first recorded event carries the application id that start passed to
        // MCSFacebook.setParams.
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookGraph.appEvents.get(0).get("app"));
    }

    /** The event's name, then its parameters in order of name (the SDK's own but the value). */
    private static String summary(JSONObject event) throws Exception {
        List<String> params = new ArrayList<String>();
        for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The whole key must match one of these five names, so only the bookkeeping keys are
            // dropped. For example {_eventName: vipLevel, LEVEL: 2, _logTime: ...} becomes
            // "vipLevel LEVEL=2".
            if (!key.matches("_eventName|_logTime|_ui|app|event")) {
                params.add(" " + key + "=" + event.get(key));
            }
        }
        Collections.sort(params);
        return event.get("_eventName") + String.join("", params);
    }
}
