/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It never shows an ad: every
 * load answers no fill through the failure callback, unless a test calls MobileAds.setFillForTests.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean fill = false;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The context is ignored, and the status carries no adapter states.
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Only a test calls this: loads then succeed, so the app's show and dismiss paths can run. */
    public static void setFillForTests(boolean fillAds) {
        fill = fillAds;
    }

    static boolean hasFill() {
        return fill;
    }

    /** Answers arrive later on the main thread, as the SDK's do. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }
}
