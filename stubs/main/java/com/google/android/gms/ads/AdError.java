/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It never shows an ad: every
 * load answers no fill through the failure callback, unless a test calls MobileAds.setFillForTests.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
