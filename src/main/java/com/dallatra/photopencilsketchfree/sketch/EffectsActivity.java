/*
 * Shows a photo in a GL view, lets the user apply one effect picked from category strips of
 * filtered thumbnails, and saves or shares the result, with banner and interstitial ads around the
 * edges. The source bitmap comes from intent extras or from CropActivity's static fields, then
 * goes through setSourceBitmap into the GL image and applyFilter. A category button fills the
 * thumbnail strip from effectsByCategory, and tapping a thumbnail sets selectedEffect and
 * strength, updates the seek bar and rebuilds the GL filter. Saving runs the same effect on
 * currentBitmap through ImageUtils and stores the returned URI for sharing.
 */
package com.dallatra.photopencilsketchfree.sketch;

import app.imageutil.ImageUtils;
import app.effect.PassthroughEffect;
import ui.swatch.AdRequestFactory;
import util.UriListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallatra.photopencilsketchfree.DrawableIds;
import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.ResourceIds;
import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.crop.CropActivity;
import com.dallatra.photopencilsketchfree.gles.MyGLESView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EffectsActivity extends Activity {

    /**
     * The unfiltered source image, static so it outlives this instance; saving re-filters it on
     * the CPU, and releaseResources recycles it.
     */
    static Bitmap currentBitmap;

    private HorizontalScrollView effectsScroll, toolsScroll;
    private LinearLayout optionsLayout;

    private MyGLESView glView;
    private AdView adView;
    private SeekBar intensitySeekBar;
    private InterstitialAd interstitialAd;
    /**
     * Set only when a save reports its URI; share sends whatever value it holds at that moment.
     */
    private Uri savedUri;
    private long savedTimestamp = -1;

    /**
     * Used by both pick methods, so onActivityResult can treat camera and gallery results the same
     * way.
     */
    private static final int REQUEST_CODE = 658;

    /**
     * Effect strength passed to createAdjustedFilter and mirrored by the seek bar; a thumbnail tap
     * resets it to 30.
     */
    private int strength = 50;
    /**
     * Holds a string resource id naming the effect, which is also the view id given to that
     * effect's thumbnail.
     */
    private int selectedEffect = -1; //for no effects

    private int filterMode = 0;


    /**
     * Key into effectsByCategory; buttonClicked changes it before the strip is rebuilt.
     */
    private int currentCategory = StringIds.effects_category_start;
    /**
     * Maps a category string id to a Vector of boxed Integer effect ids; initEffectCategories
     * replaces it with a filled table.
     */
    private Hashtable effectsByCategory = new Hashtable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_sketch);

        // Both ad loaders run after setContentView because loadBannerAd looks up its container
        // view in the inflated layout.
        loadBannerAd();
        loadInterstitialAd();

        initEffectCategories();

        effectsScroll = findViewById(ViewIds.effectsScroll);
        toolsScroll = findViewById(ViewIds.toolsScroll);

        optionsLayout = findViewById(ViewIds.optionsLayout);
        // Kept invisible until a category button opens the effects panel.
        optionsLayout.setVisibility(View.INVISIBLE);

        // Gives currentBitmap a value before a real image arrives; setSourceBitmap replaces it
        // once the chosen photo is loaded.
        currentBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.sketchPlaceholder);


        intensitySeekBar = findViewById(ViewIds.intensitySeekBar);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags re-render; setProgress in updateIntensityVisibility reports
                // fromUser as false, so it does not trigger a second applyFilter, and a progress
                // of 0 is ignored.
                if (progress != 0 && fromUser) {
                    strength = progress;
                    Log.d("DEBUG", "Changing Effect....." + selectedEffect);
                    applyFilter(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Hidden until updateIntensityVisibility finds an adjustable effect.
        intensitySeekBar.setVisibility(View.GONE);

        // Must be looked up before any image is set, because setSourceBitmap and applyFilter both
        // go through glView.
        glView = findViewById(ViewIds.glView);

        String imagePath;
        // Without "isCropped" the image path comes from the "aviary_image" extra; with it, an
        // "image" extra of -1 means CropActivity already holds the bitmap, and any other value
        // means the file at CropActivity.imagePath is read.
        if (!getIntent().getBooleanExtra("isCropped", false)) {
            imagePath = getIntent().getStringExtra("aviary_image");
        } else {
            int from = getIntent().getIntExtra("image", 0);

            if (from == -1) {
                setSourceBitmap(CropActivity.croppedBitmap);

                // Returning here skips the file decode, since the cropped bitmap is already in
                // memory.
                return;
            }
            imagePath = CropActivity.imagePath;
        }
        loadImageFromPath(imagePath);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds a filter for selectedEffect against the image currently held by the GL view, so the
     * image must be set first; isReset picks the strength-free factory, otherwise strength is
     * applied. Every call in this class passes false.
     */
    private void applyFilter(boolean isReset) {

        PassthroughEffect filter = null;


        if (isReset) {
            filter = ImageUtils.createFilter(selectedEffect, this, glView.getGPUImage().getImage());
        } else {
            filter = ImageUtils.createAdjustedFilter(selectedEffect, this, glView.getGPUImage().getImage(), strength);
        }
        // The filter is installed, the GL output refreshed, and a redraw queued with
        // postInvalidate.
        glView.setFilter(filter);
        glView.refresh();
        glView.postInvalidate();
    }

    /**
     * Opens CropActivity in camera mode; the chosen image comes back through onActivityResult
     * under REQUEST_CODE.
     */
    public void pickFromCamera(View v) {
        Intent i = new Intent(EffectsActivity.this, CropActivity.class);
        i.putExtra("from camera", true);
        i.putExtra("change image", true);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Same as pickFromCamera except the "from camera" extra is false.
     */
    public void pickFromGallery(View v) {

        Intent i = new Intent(EffectsActivity.this, CropActivity.class);
        i.putExtra("from camera", false);
        i.putExtra("change image", true);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Shows the ad only if one has loaded; the load callbacks clear the field once it is shown or
     * fails to show, so each loaded ad appears at most once.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Swaps the tools strip for the effects strip and reveals the options area; hideEffects does
     * the reverse.
     */
    public void showEffectsPanel() {
        optionsLayout.setVisibility(View.VISIBLE);
        toolsScroll.setVisibility(View.GONE);
        effectsScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the thumbnail strip for currentCategory, hiding the scroll while it works. If the
     * category has no list it returns early, leaving the old thumbnails in place.
     */
    private void populateEffectViews() {
        if (effectsScroll.getVisibility() == View.VISIBLE) {
            effectsScroll.setVisibility(View.GONE);
        }
        LinearLayout effectLayout;
        effectLayout = findViewById(ViewIds.effectsStrip);

        Vector ids = (Vector) effectsByCategory.get(currentCategory);
        Log.d("Effect Activity TAG", "addEffectViewsTo: " + ids);
        if (ids == null || ids.size() == 0) {
            return;
        }


        // One shared background bitmap is filtered once per effect to make each thumbnail preview.
        Bitmap background = BitmapFactory.decodeResource(this.getResources(),
                DrawableIds.thumbnailBackground);


        LayoutInflater inflater = this.getLayoutInflater();


        // One listener serves every thumbnail; it learns which effect was tapped from the view id
        // set in the loop below.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Matches the strength of 30 used for the thumbnail previews, so the full
                        // image first appears as its thumbnail did.
                        strength = 30;
                        selectedEffect = v.getId();

                        // Runs before applyFilter so the seek bar already shows the reset strength
                        // when the new effect is drawn.
                        updateIntensityVisibility();

                        applyFilter(false);
                    }
                });
            }
        };

        // Clears the previous category's thumbnails before adding this category's thumbnails.
        effectLayout.removeAllViews();

        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {

            // The Vector holds autoboxed Integers from initEffectCategories, hence the cast and
            // unboxing.
            int effectId = (((Integer) iterator.next()).intValue());

            RelativeLayout rl = (RelativeLayout) inflater
                    .inflate(LayoutIds.effectThumbnail, null);
            ImageView iv = rl.findViewById(ViewIds.thumbnailImage);
            // The preview is rendered at the fixed strength 30, the same value a tap later gives
            // strength.
            Bitmap bm = ImageUtils.applyFilter(effectId, background, this.getApplicationContext(), 30);
            iv.setImageBitmap(bm);

            TextView tv = rl.findViewById(ViewIds.thumbnailLabel);
            // setText(int) reads effectId as a string resource, so the effect id also serves as its
            // label.
            tv.setText(effectId);
            tv.setTextColor(Color.BLACK);

            rl.setOnClickListener(clickListener);
            // The click listener reads this id back as selectedEffect, so it must equal the effect
            // id.
            rl.setId(effectId);
            effectLayout.addView(rl);
        }

        // Reverses the hide at the start now that the strip is filled.
        showEffectsPanel();
    }


    /**
     * Maps the pressed button to a category and rebuilds the strip; an unmatched id keeps the
     * current category and rebuilds it unchanged.
     */
    public void buttonClicked(View v) {


        if (v.getId() == ViewIds.adjustCategoryButton) {
            currentCategory = StringIds.effects_category_adjust;

        } else if (v.getId() == ViewIds.shadeCategoryButton) {
            currentCategory = StringIds.effects_category_shade;
        } else if (v.getId() == ViewIds.blendCategoryButton) {
            currentCategory = StringIds.effects_category_blend;
        } else if (v.getId() == ViewIds.colorCategoryButton) {
            currentCategory = StringIds.effects_category_color;
        } else if (v.getId() == ViewIds.sketchCategoryButton) {
            currentCategory = StringIds.effects_category_sketch;
        } else if (v.getId() == ViewIds.toneCategoryButton) {
            currentCategory = StringIds.effects_category_tone;
        } else if (v.getId() == ViewIds.blurCategoryButton) {
            currentCategory = StringIds.effects_category_blur;
        } else if (v.getId() == ViewIds.artCategoryButton) {
            currentCategory = StringIds.effects_category_art;
        }

        populateEffectViews();
        // Also reached when populateEffectViews returned early, so the panel opens even for a
        // category with no list.
        showEffectsPanel();

    }

    // Effects without an adjustable strength hide the seek bar; adjustable ones show it.
    private void updateIntensityVisibility() {
        // The first list holds effects whose seek bar is hidden; the second holds adjustable ones,
        // whose seek bar is shown at the current strength. An effect in neither list, including
        // -1, leaves the seek bar as it was.
        if (selectedEffect == StringIds.grayContrast || selectedEffect == StringIds.strokeVariant ||
                selectedEffect == StringIds.cartoon || selectedEffect == StringIds.sepiaInvert ||
                selectedEffect == StringIds.monochrome || selectedEffect == StringIds.pencil ||
                selectedEffect == StringIds.stroke || selectedEffect == StringIds.invert ||
                selectedEffect == StringIds.sketch || selectedEffect == StringIds.grayscale
                ||
                selectedEffect == StringIds.original || selectedEffect == StringIds.channelSubtract ||
                selectedEffect == StringIds.extremeBlue || selectedEffect == StringIds.swapToGbr ||
                selectedEffect == StringIds.swapToBrg || selectedEffect == StringIds.toneOrange ||
                selectedEffect == StringIds.grayCyan || selectedEffect == StringIds.oilPaint ||
                selectedEffect == StringIds.coolAlphaTint || selectedEffect == StringIds.redBoost ||
                selectedEffect == StringIds.warmFade || selectedEffect == StringIds.brighten ||
                selectedEffect == StringIds.warmAlphaTint || selectedEffect == StringIds.channelBoost ||
                selectedEffect == StringIds.grayMagenta || selectedEffect == StringIds.channelMix ||
                selectedEffect == StringIds.redFromGreen || selectedEffect == StringIds.pinkNavy ||
                selectedEffect == StringIds.yellowRedRamp || selectedEffect == StringIds.orangeRamp ||
                selectedEffect == StringIds.goldCrimson || selectedEffect == StringIds.threeTone ||
                selectedEffect == StringIds.exposureGoldCrimsonStrong
                || selectedEffect == StringIds.blurLumaStrong) {
            if (intensitySeekBar.getVisibility() != View.GONE) {
                intensitySeekBar.setVisibility(View.GONE);
            }
        } else if (selectedEffect == StringIds.hueThreshold || selectedEffect == StringIds.toneYellow
                || selectedEffect == StringIds.toneMagenta
                || selectedEffect == StringIds.desaturate || selectedEffect == StringIds.hue
                || selectedEffect == StringIds.toneRed || selectedEffect == StringIds.blurDesaturate
                || selectedEffect == StringIds.convolution || selectedEffect == StringIds.radialBlur
                || selectedEffect == StringIds.blurInvertDilate
                || selectedEffect == StringIds.erodeDesaturate || selectedEffect == StringIds.shade
                || selectedEffect == StringIds.diffusion || selectedEffect == StringIds.brightness
                || selectedEffect == StringIds.pixelateBlurDesaturate
                || selectedEffect == StringIds.radialBlurVariant || selectedEffect == StringIds.shadeRedMatrix
                || selectedEffect == StringIds.toneGreen || selectedEffect == StringIds.shadeBlueMatrix
                || selectedEffect == StringIds.shadeGreenMatrix
                || selectedEffect == StringIds.toneBlue || selectedEffect == StringIds.toneWarmGray
                || selectedEffect == StringIds.vignette
                || selectedEffect == StringIds.exposure || selectedEffect == StringIds.saturation
                || selectedEffect == StringIds.blurBrightness
                || selectedEffect == StringIds.invertedOverlay || selectedEffect == StringIds.blurInvertDesaturate
                || selectedEffect == StringIds.brightnessBlend
                || selectedEffect == StringIds.pixelate || selectedEffect == StringIds.saturationOverlay
                || selectedEffect == StringIds.tint
                || selectedEffect == StringIds.glow || selectedEffect == StringIds.erode
                || selectedEffect == StringIds.gaussianBlur
                || selectedEffect == StringIds.dilate || selectedEffect == StringIds.boxBlur
                || selectedEffect == StringIds.blueTealRamp
                || selectedEffect == StringIds.grayRamp || selectedEffect == StringIds.exposureBlurLuma
                || selectedEffect == StringIds.exposureBlurGoldCrimson
                || selectedEffect == StringIds.blurLuma || selectedEffect == StringIds.exposureGreenBlack
                || selectedEffect == StringIds.blurGreenBlack
                || selectedEffect == StringIds.exposureGoldCrimson || selectedEffect == StringIds.blurGoldCrimson
                || selectedEffect == StringIds.blurBlueTeal
                || selectedEffect == StringIds.blurThreeTone || selectedEffect == StringIds.blurShadowLift
                || selectedEffect == StringIds.blurChroma
                || selectedEffect == StringIds.blurOrangeRamp || selectedEffect == StringIds.blurYellowRed
                || selectedEffect == StringIds.blurGrain
                || selectedEffect == StringIds.blurPinkNavy || selectedEffect == StringIds.blurPinkYellow
                || selectedEffect == StringIds.diffusionYellowOrange
                || selectedEffect == StringIds.exposurePinkYellow) {
            if (intensitySeekBar.getVisibility() != View.VISIBLE) {
                intensitySeekBar.setVisibility(View.VISIBLE);
            }

            // After a tap strength is 30, so the bar jumps to 30; this change reports fromUser as
            // false and does not re-render.
            intensitySeekBar.setProgress(strength);
            intensitySeekBar.invalidate();
        }

    }

    /**
     * Sends the last saved image as a JPEG stream through the system chooser; it depends on a
     * prior save having set savedUri.
     */
    public void share(View v) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, savedUri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, "Sharing Image"));
    }

    public void saveImage(View v) {

        saveImageToGallery(false);
    }

    /**
     * The true flag only switches the saved file name to the "Shared_" prefix.
     */
    public void shareImageClicked(View v) {
        saveImageToGallery(true);
    }

    /**
     * Renders the effect on the CPU from currentBitmap at the current strength rather than reading
     * the GL view, then saves it asynchronously under a millisecond-stamped name such as "Sketch_"
     * plus the current time plus ".jpeg".
     */
    private void saveImageToGallery(final boolean isShareClicked) {

        showInterstitialAd();

        Bitmap bm = ImageUtils.applyFilter(selectedEffect, currentBitmap,
                this.getApplicationContext(), strength);

        final String name = isShareClicked ? "Shared_" + System.currentTimeMillis() + ".jpeg" :
                "Sketch_" + System.currentTimeMillis() + ".jpeg";
        final String directory = "PhotoSketch_PhotoEditor";


        // ProgressDialog.show already displays the dialog; it is cancelable, so the callback
        // checks isShowing before dismissing it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please Wait....",
                "Saving " +
                        "Image", true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        ImageUtils.saveImageToGallery(directory, name, bm,
                this.getApplicationContext(), new UriListener() {

                    // The dialog work is posted with runOnUiThread so it runs on the UI thread
                    // whichever thread delivers the URI.
                    @Override
                    public void onUriReady(Uri uri) {
                        // Stored before the dialogs so share can send this image as soon as the
                        // user asks.
                        savedUri = uri;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                final AlertDialog alert = new AlertDialog.Builder(EffectsActivity.this)
                                        .create();
                                alert.setMessage("Image Saved to Gallery...");
                                alert.setTitle("Picture Saved");
                                alert.setButton(AlertDialog.BUTTON1, "Ok", new AlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                });
                                alert.show();

                            }
                        });

                    }
                });

    }

    /**
     * Creates the banner in code, sized by ImageUtils.getAdSize, and keeps it GONE until an ad
     * loads so the layout has no empty slot.
     */
    private void loadBannerAd() {
        LinearLayout adLayout = findViewById(ViewIds.effectsAdLayout);

        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getResources().getString(StringIds.bannerAdUnitId));

        final AdSize adSize = ImageUtils.getAdSize(this);

        adView.setAdSize(adSize);


        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shown and re-laid out only once there is ad content to display.
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
        });
        AdRequest adRequest = AdRequestFactory.createAdRequest(this);
        adView.loadAd(adRequest);
        adLayout.addView(adView);

    }

    /**
     * Loads one interstitial asynchronously; nothing here loads another, so at most one is shown
     * per activity instance.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,
                getResources().getString(StringIds.interstitialAdUnitId),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored so showInterstitialAd can display it later; until this runs the
                        // field stays null and show requests are skipped.
                        EffectsActivity.this.interstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                EffectsActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                                // Cleared after showing so the same ad object is never shown
                                // twice.
                                EffectsActivity.this.interstitialAd = null;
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
     * Decodes the file sampled against the screen's pixel size, keeping the bitmap near display
     * resolution instead of the photo's full size.
     */
    private void loadImageFromPath(String path) {

        DisplayMetrics metrics = new DisplayMetrics();

        Bitmap bitmap = null;

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        bitmap = ImageUtils.loadSampledBitmapFromFile(path, metrics.widthPixels, metrics.heightPixels);

        setSourceBitmap(bitmap);

    }

    /**
     * Mirrors onCreate's source choice for a replacement image, clearing the GL image first; a
     * cancelled or foreign result leaves the current image in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            String path = null;
            if (!data.getBooleanExtra("isCropped", false)) {
                glView.getGPUImage().clearImage();
                path = data.getStringExtra("aviary_image");
            } else {
                int from = data.getIntExtra("image", 0);
                glView.getGPUImage().clearImage();
                if (from == -1) {
                    setSourceBitmap(CropActivity.croppedBitmap);
                    return;
                }
                path = CropActivity.imagePath;
            }
            loadImageFromPath(path);

        }
    }

    /**
     * Each category list begins with StringIds.original, so every category offers that effect first. The
     * same effect id may appear in more than one category.
     */
    private void initEffectCategories() {
        // A fresh table each time, so repeated calls do not stack duplicate entries.
        effectsByCategory = new Hashtable();
        Vector v = new Vector();

        // The int ids autobox to Integer here, which is what populateEffectViews casts back.
        v.add(StringIds.original);
        v.add(StringIds.monochrome);
        v.add(StringIds.saturationOverlay);
        v.add(StringIds.brightnessBlend);
        v.add(StringIds.invertedOverlay);
        v.add(StringIds.invert);
        v.add(StringIds.blurBrightness);
        v.add(StringIds.tint);

        effectsByCategory.put(StringIds.effects_category_blend, v);


        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.convolution);
        v.add(StringIds.glow);
        v.add(StringIds.pixelate);
        v.add(StringIds.boxBlur);
        v.add(StringIds.erode);
        v.add(StringIds.diffusion);
        v.add(StringIds.gaussianBlur);
        v.add(StringIds.dilate);
        v.add(StringIds.radialBlur);
        v.add(StringIds.radialBlurVariant);

        effectsByCategory.put(StringIds.effects_category_blur, v);


        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.shade);
        v.add(StringIds.shadeRedMatrix);
        v.add(StringIds.shadeBlueMatrix);
        v.add(StringIds.shadeGreenMatrix);

        effectsByCategory.put(StringIds.effects_category_shade, v);


        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.sketch);
        v.add(StringIds.blurInvertDesaturate);
        v.add(StringIds.pencil);
        v.add(StringIds.stroke);


        v.add(StringIds.blurInvertDilate);

        effectsByCategory.put(StringIds.effects_category_sketch, v);

        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.saturation);
        v.add(StringIds.exposure);
        v.add(StringIds.cartoon);
        v.add(StringIds.brightness);
        v.add(StringIds.vignette);
        v.add(StringIds.oilPaint);
        v.add(StringIds.desaturate);

        effectsByCategory.put(StringIds.effects_category_adjust, v);


        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.toneMagenta);
        v.add(StringIds.toneRed);
        v.add(StringIds.toneYellow);
        v.add(StringIds.hue);

        v.add(StringIds.hueThreshold);
        v.add(StringIds.extremeBlue);
        v.add(StringIds.swapToBrg);
        v.add(StringIds.swapToGbr);
        v.add(StringIds.coolAlphaTint);
        v.add(StringIds.redBoost);

        effectsByCategory.put(StringIds.effects_category_tone, v);


        v = new Vector();

        v.add(StringIds.original);
         v.add(StringIds.redFromGreen);
         v.add(StringIds.grayContrast);
        v.add(StringIds.toneOrange);
         v.add(StringIds.grayCyan);
        v.add(StringIds.brighten);
         v.add(StringIds.warmFade);
         v.add(StringIds.warmAlphaTint);
        v.add(StringIds.channelBoost);
        v.add(StringIds.grayMagenta);
        v.add(StringIds.channelMix);
        v.add(StringIds.channelSubtract);
        v.add(StringIds.toneBlue);

        v.add(StringIds.toneWarmGray);
        v.add(StringIds.toneGreen);

        effectsByCategory.put(StringIds.effects_category_color, v);

        v = new Vector();

        v.add(StringIds.original);
        v.add(StringIds.pinkNavy);
        v.add(StringIds.yellowRedRamp);
        v.add(StringIds.orangeRamp);
        v.add(StringIds.goldCrimson);
        v.add(StringIds.blueTealRamp);
        v.add(StringIds.grayRamp);
        v.add(StringIds.threeTone);
        v.add(StringIds.exposureGoldCrimsonStrong);
        v.add(StringIds.exposureBlurLuma);
        v.add(StringIds.exposureBlurGoldCrimson);
        v.add(StringIds.blurLuma);
        v.add(StringIds.exposureGreenBlack);
        v.add(StringIds.blurGreenBlack);
        v.add(StringIds.exposureGoldCrimson);
        v.add(StringIds.blurGoldCrimson);
        v.add(StringIds.blurBlueTeal);
        v.add(StringIds.blurLumaStrong);
        v.add(StringIds.blurThreeTone);
        v.add(StringIds.blurShadowLift);
        v.add(StringIds.blurChroma);
        v.add(StringIds.blurOrangeRamp);
        v.add(StringIds.blurYellowRed);
        v.add(StringIds.blurGrain);
        v.add(StringIds.blurPinkNavy);
        v.add(StringIds.diffusionYellowOrange);
        v.add(StringIds.exposurePinkYellow);
        v.add(StringIds.blurPinkYellow);

        effectsByCategory.put(StringIds.effects_category_art, v);

    }

    /**
     * The order is: store the bitmap, give it to the GL image, rebuild the chosen effect from it,
     * re-measure the view for the new image, then return to the tools bar.
     */
    private void setSourceBitmap(Bitmap bitmap) {
        // Updates the static source first, because saving later re-filters currentBitmap.
        currentBitmap = bitmap;
        glView.getGPUImage().setImage(currentBitmap);
        // The filter is rebuilt after setImage because applyFilter builds it from the GL view's
        // current image.
        applyFilter(false);

        // Forces a new measure pass so the view can fit the new image's dimensions.
        glView.forceLayout();
        glView.requestLayout();

        hideEffects(null);
    }

    /**
     * Restores the tools bar: options hidden and effects strip gone.
     */
    public void hideEffects(View v) {
        optionsLayout.setVisibility(View.INVISIBLE);
        effectsScroll.setVisibility(View.GONE);
        toolsScroll.setVisibility(View.VISIBLE);


    }

    /**
     * The first back press only closes an open effects strip; otherwise the interstitial is
     * attempted, the activity finishes, and resources are released.
     */
    @Override
    public void onBackPressed() {

        if (effectsScroll.getVisibility() == View.VISIBLE) {
            hideEffects(null);
            return;
        }

        showInterstitialAd();
        super.onBackPressed();
        releaseResources();
    }

    /**
     * Drops view references, clears the effects strip, releases the GL view, recycles the static
     * source bitmap and asks CropActivity to clear its cropped bitmap, then requests a garbage
     * collection.
     */
    private void releaseResources() {

        intensitySeekBar = null;

        if (effectsScroll != null)
            effectsScroll.removeAllViews();
        effectsScroll = null;


        if (glView != null) glView.release();
        glView = null;


        // Recycled here because the static field would otherwise keep the pixel data alive after
        // the activity closes.
        if (currentBitmap != null)
            currentBitmap.recycle();

        CropActivity.clearCroppedBitmap();
        System.gc();

    }
}
