/*
 * Tests the launch path: the application object is MyApplication, the splash lays out a
 * SlidingBannerView with a height, and once the banner has played the splash starts MainActivity.
 * playSplash polls the splash for a started activity and gives up after a fixed time.
 */
package com.dallatra.photopencilsketchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collage.SlidingBannerView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Plays the launcher's banner to its end, then returns what the splash started. */
    static Intent playSplash(SplashActivity splash) throws InterruptedException {
        // A 20-second real-time limit, so a splash that never moves on returns null and fails the
        // assertion instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            // Each round waits 100 ms of real time, runs what the main looper has due, then checks
            // whether the splash started anything.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashPlaysTheBannerThenOpensTheHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LinearLayout container = splash.findViewById(ViewIds.splashContainer);
        assertTrue(container.getChildAt(0) instanceof SlidingBannerView);
        // A positive height shows the banner was laid out, not just added.
        assertTrue(container.getChildAt(0).getHeight() > 0);

        Intent next = playSplash(splash);

        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
