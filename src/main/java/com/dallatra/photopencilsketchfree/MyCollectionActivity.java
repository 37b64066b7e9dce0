/*
 * Shows the user's saved sketches as a list, with a banner ad, and shows an interstitial ad when
 * the screen closes. onCreate loads the layout and the empty-state view, starts the interstitial
 * load, loads the banner and builds the list. The list adapter is an anonymous CollectionAdapter.
 * Its onItemSelected opens a full-screen preview dialog with its own banner and with buttons to
 * share the image or to open a page through ImageUtils.openAppPage. The interstitial field is
 * filled by its load callback and cleared after the ad closes or fails, and finish shows it when
 * present.
 */
package com.dallatra.photopencilsketchfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.imageutil.ImageUtils;
import ui.swatch.AdRequestFactory;
import util.AppConstants;

public class MyCollectionActivity extends Activity {
    private TextView titleView;

    private LinearLayout emptyLayout;
    private boolean isCollageMode;
    /**
     * Must run after emptyLayout is found, because the adapter constructor hides that view when
     * files exist.
     */
    private void setupCollectionList() {


        titleView = findViewById(ViewIds.titleText);
        // The title is replaced only in collage mode; otherwise the layout's own text stays.
        if(isCollageMode)
            titleView.setText("Collage Collection");
        ListView fileListView = findViewById(ViewIds.collectionList);
        // Built on the application context. The dialog and ads below use the activity instead,
        // since a Dialog needs an activity window.
        CollectionAdapter adapter = new CollectionAdapter(
                getApplicationContext(), 0, emptyLayout) {
            @Override
           public void onItemSelected(final String filePath,final Uri uri, Drawable drawable) {
                // Each selection builds a new full-screen dialog and a new banner for it.
                final Dialog dialog = new Dialog(
                        MyCollectionActivity.this,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.setContentView(LayoutIds.previewDialog);
                LinearLayout adViewPlaceHolder=dialog.findViewById(ViewIds.dialogAdContainer);

                final AdView adView = new AdView(MyCollectionActivity.this);
                adView.setAdUnitId(MyCollectionActivity.this.getString(StringIds.bannerAdUnitId));
                com.google.android.gms.ads.AdSize adSize=ImageUtils.getAdSize(MyCollectionActivity.this);
                adView.setAdSize(adSize);
                // Hidden until a banner arrives, so a failed load leaves no blank space.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                });

                com.google.android.gms.ads.AdRequest menuAdRequest =AdRequestFactory.createAdRequest(MyCollectionActivity.this);
                // Banner requests come from AdRequestFactory, while the interstitial uses a plain
                // AdRequest.
                adView.loadAd(menuAdRequest);
                adViewPlaceHolder.addView(adView);
                // The banner goes with its preview, however the dialog is closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        adView.destroy();
                    }
                });

                ImageView imageView = dialog.findViewById(ViewIds.previewImage);
                // Reuses the row's drawable instead of decoding the file again.
                imageView.setImageDrawable(drawable);
                String fileName = filePath.substring(filePath.lastIndexOf('/')+1, filePath.indexOf('.'));
                ImageView shareButton = dialog.findViewById(
                        ViewIds.shareButton);
                shareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the content Uri from the adapter, together with the share text, as
                        // a JPEG. The dialog is dismissed first, which also destroys its banner.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(
                                Intent.EXTRA_STREAM,
                                uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                        shareIntent.setType("image/jpeg");
                        dialog.dismiss();
                        startActivity(Intent.createChooser(
                                shareIntent,
                                getResources().getString(
                                        StringIds.shareChooserTitle)));

                    }
                });

                ImageButton fbButton = dialog.findViewById(
                        ViewIds.fbButton);
                fbButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       // The two buttons differ only in the flag passed to openAppPage: true here,
                       // false for the next one.
                       ImageUtils.openAppPage(MyCollectionActivity.this,true);
                    }
                });

                ImageButton twitterButton = dialog.findViewById(
                        ViewIds.twitterButton);
                twitterButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImageUtils.openAppPage(MyCollectionActivity.this,false);

                    }
                });

                dialog.show();

            }
        };
        fileListView.setAdapter(adapter);

    }

    /**
     * Puts a banner into the activity's ad container. Like the dialog banner, it stays hidden
     * until onAdLoaded, and onDestroy releases it.
     */
    private void loadBannerAd(){

        LinearLayout adViewPlaceHolder=findViewById(ViewIds.adContainer);

        adView = new AdView(this);
        adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
        com.google.android.gms.ads.AdSize adSize=ImageUtils.getAdSize(this);
       adView.setAdSize(adSize);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
              adView.requestLayout();
            }
        });

        com.google.android.gms.ads.AdRequest menuAdRequest =AdRequestFactory.createAdRequest(this);
        adView.loadAd(menuAdRequest);
        adViewPlaceHolder.addView(adView);
    }

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Shows a loaded interstitial before the activity finishes; with none loaded, it finishes
     * straight away.
     */
    @Override
    public void finish(){
        showInterstitialAd();

        super.finish();
    }
    /**
     * Loaded once in onCreate. The field stays null until the load succeeds, so finishing before
     * then shows nothing.
     */
    private void  loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(MyCollectionActivity.this,getString(StringIds.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MyCollectionActivity.this.interstitialAd = interstitialAd;

                Log.i("Ads", "onAdLoaded");

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Clearing the field means the same ad is never shown twice.
                        MyCollectionActivity.this.interstitialAd =null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        MyCollectionActivity.this.interstitialAd =null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Ads", loadAdError.getMessage());
                interstitialAd = null;
            }
        });
    }
    /**
     * Does nothing when no ad is loaded or the last one was already closed.
     */
    public void showInterstitialAd(){
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public void btnCreateClick(View view) {
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutIds.myCollection);
        // Found before setupCollectionList runs, which passes it to the adapter.
        emptyLayout = findViewById(ViewIds.emptyLayout);

        loadInterstitialAd();
        loadBannerAd();
        setupCollectionList();

    }

    @Override
    protected void onDestroy() {
        // adView is the activity banner set in loadBannerAd; dialog banners are released on their
        // own dismiss.
        adView.destroy();
        super.onDestroy();
    }

}
