/*
 * A single test that registers a listener recording every lifecycle callback and registers
 * ForegroundChecker on an activity that hasn't been created yet. It then drives the activity
 * through its lifecycle with a Robolectric controller. The checker must report foreground only
 * between start and stop, and the listener must see all six callbacks in order.
 */
package com.pridalio.android.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundCheckerTest {

    @Test
    public void followsStartedActivitiesAndTellsListeners() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleTracker.register(new ActivityLifecycleTracker.Listener() {
            public void onActivityCreated(Activity a) { events.add("created"); }
            public void onActivityStarted(Activity a) { events.add("started"); }
            public void onActivityResumed(Activity a) { events.add("resumed"); }
            public void onActivityPaused(Activity a) { events.add("paused"); }
            public void onActivityStopped(Activity a) { events.add("stopped"); }
            public void onActivityDestroyed(Activity a) { events.add("destroyed"); }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // Registered before create, so the first check shows an activity that was never started is
        // not foreground.
        ForegroundChecker.register(controller.get());
        assertFalse(ForegroundChecker.isForeground());

        controller.create().start();
        // Foreground already after start, before resume.
        assertTrue(ForegroundChecker.isForeground());
        controller.resume().pause().stop();
        // After stop the activity is no longer foreground.
        assertFalse(ForegroundChecker.isForeground());
        controller.destroy();
        // The comparison is against an ordered list, so the callbacks must arrive in this exact
        // order with no extras.
        assertEquals(List.of("created", "started", "resumed", "paused", "stopped", "destroyed"), events);
    }
}
