/*
 * Tests the application's full-screen ad flow under Robolectric: showAdIfAvailable either shows a
 * held ad, or runs the completion listener at once and starts a load. MobileAds.setFillForTests
 * decides whether a load brings an ad, and a load's answer only arrives once the main looper is
 * idled. The completed counter records listener runs, and loadAnAd resets it. Reflection reads the
 * application's adManager and that object's ad and loadTime fields to check foreground showing and
 * the four-hour expiry. tearDown turns fill off and dismisses any shown ad, so each test starts
 * with nothing on screen.
 */
package com.dallatra.photopencilsketchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationAdTest {
    private MyApplication app;
    private Activity activity;
    /**
     * Counts listener runs; 1 right after a call means it completed at once, 0 means completion
     * waits for the shown ad.
     */
    private int completed;
    private final MyApplication.OnShowAdCompleteListener listener = () -> completed++;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(); // the load started by onCreate answers no fill
    }

    @After
    public void tearDown() {
        // Fill off, so the load the next test's setUp starts answers no fill, as its comment
        // expects.
        MobileAds.setFillForTests(false);
        // An ad left showing would make later calls be turned away, as the second call in
        // aShownAdCompletesAfterItIsDismissedOrFailsToShow is.
        if (FullScreenAd.shownForTests() != null) {
            FullScreenAd.shownForTests().dismissForTests();
        }
    }

    private static void idle() {
        // Runs the main-thread work that is due, which is where load answers are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With an ad on offer, a call with no ad held completes at once and starts the load that fetches one. */
    private void loadAnAd() {
        completed = 0;
        MobileAds.setFillForTests(true);
        // No ad is held yet, so the listener runs within this call and a load starts; with fill
        // on, the idle that follows brings an ad.
        app.showAdIfAvailable(activity, listener);
        assertEquals(1, completed);
        idle();
        // Reset so callers count only their own calls.
        completed = 0;
    }

    @Test
    public void withoutAnAdTheListenerRunsAtOnceAndALoadStarts() {
        app.showAdIfAvailable(activity, listener);
        assertEquals(1, completed);
        assertNull(FullScreenAd.shownForTests());
        idle(); // that load answers no fill

        loadAnAd();
        app.showAdIfAvailable(activity, listener);
        assertNotNull("the load started without an ad should have brought one", FullScreenAd.shownForTests());
    }

    @Test
    public void aShownAdCompletesAfterItIsDismissedOrFailsToShow() {
        loadAnAd();
        app.showAdIfAvailable(activity, listener);
        FullScreenAd shown = FullScreenAd.shownForTests();
        assertNotNull(shown);
        // The listener waits while the ad is on screen.
        assertEquals(0, completed);
        app.showAdIfAvailable(activity, listener); // a second call while it shows is turned away
        assertEquals(0, completed);
        shown.dismissForTests();
        assertEquals(1, completed);

        idle(); // dismissal requested the next ad
        app.showAdIfAvailable(activity, listener);
        FullScreenAd next = FullScreenAd.shownForTests();
        assertNotNull(next);
        next.failToShowForTests("no window");
        // Failing to show also completes the call, so the count reaches 2.
        assertEquals(2, completed);
    }

    @Test
    public void returningToTheForegroundShowsTheReadyAd() throws Exception {
        // As a device does at process start, the startup provider starts the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // A second MainActivity is driven through stop and restart, so the process lifecycle goes
        // to the background and back.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        loadAnAd();
        // Keeps the held ad instance so the assertion can check identity and not just that some ad
        // is showing.
        Object ready = field(manager(), "ad").get(manager());
        try {
            leave(home);
            home.restart().resume();
            // Earlier tests' applications still observe Robolectric's one process lifecycle and
            // may show their own ads; this application's observer runs last.
            assertSame("coming back should show the ready ad", ready, FullScreenAd.shownForTests());
        } finally {
            leave(home); // the process lifecycle ends stopped, as the next test's application expects
        }
    }

    /**
     * Pauses and stops the screen, then advances the clock past the delay so the process lifecycle
     * reports the stop.
     */
    private static void leave(ActivityController<MainActivity> screen) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ON_STOP comes 700 ms later
    }

    private Object manager() throws Exception {
        // Reads a private field by name, so renaming it breaks this test.
        return field(app, "adManager").get(app);
    }

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void anAdOlderThanFourHoursCountsAsUnavailable() throws Exception {
        loadAnAd();
        // Back-dates the load by four hours plus one second (now − 14,400,000 − 1,000 ms), just
        // past the limit.
        field(manager(), "loadTime").setLong(manager(), System.currentTimeMillis() - 4 * 3600000L - 1000);

        app.showAdIfAvailable(activity, listener);

        assertEquals(1, completed);
        assertNull(FullScreenAd.shownForTests());
    }
}
