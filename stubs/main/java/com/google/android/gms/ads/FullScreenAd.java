/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It never shows an ad: every
 * load answers no fill through the failure callback, unless a test calls MobileAds.setFillForTests.
 */
package com.google.android.gms.ads;

import android.app.Activity;

import java.util.function.Consumer;

/** What the app-open and interstitial stand-ins share: showing, and a test closing the ad. */
public abstract class FullScreenAd {
    private static FullScreenAd shown;
    private FullScreenContentCallback callback;

    /** A load answers the ad when a test asked for fill, else no fill. */
    protected static void load(Runnable loaded, Consumer<LoadAdError> failed) {
        MobileAds.post(() -> {
            if (MobileAds.hasFill()) {
                loaded.run();
            } else {
                failed.accept(MobileAds.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Nothing is drawn, unlike the SDK, which opens the ad full screen; here the showed
        // callback runs before show returns.
        shown = this;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }

    /** The ad on screen, for a test to close. */
    public static FullScreenAd shownForTests() {
        return shown;
    }

    /** A test closes the shown ad, as the user would. */
    public void dismissForTests() {
        shown = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** A test makes the show fail, as the SDK would. */
    public void failToShowForTests(String message) {
        shown = null;
        if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(message));
        }
    }
}
