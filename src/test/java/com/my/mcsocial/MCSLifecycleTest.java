/*
 * Tests MCSLifecycle, which tracks one current activity in static state. The first test feeds it a
 * create, start and stop sequence and checks which activity is current and which changes listeners
 * hear. The second test checks that a result listener can unregister itself while a result is
 * being dispatched. MCSLifecycle's state outlives a test, so each test unregisters its listeners
 * in a finally block; otherwise a later test would still get callbacks from them.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MCSLifecycleTest {

    @Test
    public void keepsTheCurrentActivityAndTellsOnlyChanges() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        final List<Activity> changes = new ArrayList<Activity>();
        MCSLifecycle.ActivityListener listener = new MCSLifecycle.ActivityListener() {
            @Override public void onActivityChanged(Activity activity) {
                changes.add(activity);
            }
        };
        MCSLifecycle.registerListener(listener);
        try {
            MCSLifecycle.onCreate(first);
            // Starting the activity that is already current is not a change, so the listener
            // records nothing here.
            MCSLifecycle.onStart(first);
            MCSLifecycle.onStart(second);
            // Stopping an activity that is no longer current leaves the current one alone, so
            // second stays current.
            MCSLifecycle.onStop(first);
            assertSame(second, MCSLifecycle.currentActivity());
            // Stopping the current activity clears it, and listeners hear that as a change to
            // null, which is the third entry.
            MCSLifecycle.onStop(second);
        } finally {
            MCSLifecycle.unregisterListener(listener);
        }
        assertEquals(3, changes.size());
        assertSame(first, changes.get(0));
        assertSame(second, changes.get(1));
        assertSame(null, changes.get(2));
    }

    @Test
    public void aResultListenerMayUnregisterItselfDuringDispatch() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final List<String> calls = new ArrayList<String>();
        MCSLifecycle.ActivityResultListener once = new MCSLifecycle.ActivityResultListener() {
            @Override public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                calls.add("once " + requestCode);
                MCSLifecycle.unregisterResultListener(this);
            }
        };
        MCSLifecycle.ActivityResultListener always = new MCSLifecycle.ActivityResultListener() {
            @Override public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                calls.add("always " + requestCode);
            }
        };
        // Registration order is dispatch order, so once runs before always for the first result.
        MCSLifecycle.registerResultListener(once);
        MCSLifecycle.registerResultListener(always);
        try {
            MCSLifecycle.onActivityResult(activity, 1, Activity.RESULT_OK, null);
            MCSLifecycle.onActivityResult(activity, 2, Activity.RESULT_OK, null);
        } finally {
            MCSLifecycle.unregisterResultListener(always);
        }
        // Removing once in the middle of dispatch does not skip always for request 1. For request
        // 2 only always is left.
        assertEquals("[once 1, always 1, always 2]", calls.toString());
    }
}
