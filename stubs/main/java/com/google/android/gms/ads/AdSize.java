/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It never shows an ad: every
 * load answers no fill through the failure callback, unless a test calls MobileAds.setFillForTests.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {}

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Both arguments are ignored, unlike the SDK, which returns a banner size computed from
        // the given width.
        return new AdSize();
    }
}
