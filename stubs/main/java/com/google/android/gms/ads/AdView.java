/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves here. It never shows an ad: every
 * load answers no fill through the failure callback, unless a test calls MobileAds.setFillForTests.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A real view that stays empty (no ad is ever drawn in it), sized as a banner: the given width, 50 dp high. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    /**
     * The unit id here and the size in setAdSize are both ignored, unlike the SDK, which uses them
     * to request and lay out the banner.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (adListener == null) {
                return;
            }
            if (MobileAds.hasFill()) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public void resume() {}

    public void pause() {}

    public void destroy() {
        adListener = null;
    }
}
