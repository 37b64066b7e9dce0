/*
 * Builds and returns a new default AdRequest from a fresh builder on each call, with no options
 * added.
 */
package ui.swatch;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import java.util.Random;

public abstract class AdRequestFactory {
    private static final Random random = new Random();

    public static AdRequest createAdRequest(Context context) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        return adRequestBuilder.build();
    }
}
