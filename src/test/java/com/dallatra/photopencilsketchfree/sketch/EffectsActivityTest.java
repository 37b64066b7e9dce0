/*
 * Robolectric tests that drive EffectsActivity through its screens on small solid-colour photos
 * and check what it shows, previews and writes. Each test opens the activity with a bitmap planted
 * in CropActivity.croppedBitmap, then clicks views by id. After each click it idles the main
 * looper so that posted work finishes. Previews are checked by re-rendering the GL view's photo
 * through its current filter, and saves by decoding the JPEG files written under the pictures
 * folder. The last test runs a real CropActivity and hands its result back.
 */
package com.dallatra.photopencilsketchfree.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.effect.PassthroughEffect;
import app.imageutil.ImageUtils;

import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.crop.CropActivity;
import com.dallatra.photopencilsketchfree.crop.CropActivityTest;
import com.dallatra.photopencilsketchfree.gles.MyGLESView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

    /** Opens the effects screen the way a saved crop does, on a solid 32x24 photo. */
    static EffectsActivity open(int colour) {
        // A single colour makes every pixel equal, so any pixel checked below stands for the whole
        // picture.
        Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // The static bitmap must be set before the activity is built, because setup() runs its
        // creation with extras that ask for the cropped image.
        CropActivity.croppedBitmap = photo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsActivity.class)
                .putExtra("isCropped", true).putExtra("image", Activity.RESULT_OK);
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        // Runs what creation posted to the main thread, so thumbnails and the preview exist before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LinearLayout showCategory(EffectsActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the strip that the category click fills, so callers can inspect its rows.
        return activity.findViewById(ViewIds.effectsStrip);
    }

    static void tap(EffectsActivity activity, int effect) {
        activity.findViewById(effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap thumbnail(LinearLayout strip, int index) {
        // Each strip row holds its own thumbnail image view, which is looked up inside that row
        // rather than across the whole activity.
        ImageView image = strip.getChildAt(index).findViewById(ViewIds.thumbnailImage);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** What the preview draws: the view's photo through the view's filter. */
    static Bitmap preview(EffectsActivity activity) {
        MyGLESView view = activity.findViewById(ViewIds.glView);
        // The view's filter is a private field, so it is read by reflection; rendering the view's
        // image through it gives the same pixels the preview shows.
        PassthroughEffect filter = ReflectionHelpers.getField(view, "filter");
        return ImageUtils.renderBitmap(view.getGPUImage().getImage(), activity, filter);
    }

    @Test
    public void aCategoryListsItsEffectsAsRenderedThumbnails() {
        EffectsActivity activity = open(Color.GRAY);
        LinearLayout strip = showCategory(activity, ViewIds.shadeCategoryButton);

        int[] shade = {StringIds.original, StringIds.shade, StringIds.shadeRedMatrix, StringIds.shadeBlueMatrix, StringIds.shadeGreenMatrix};
        assertEquals(shade.length, strip.getChildCount());
        Bitmap original = thumbnail(strip, 0);
        for (int i = 0; i < shade.length; i++) {
            View item = strip.getChildAt(i);
            assertEquals(shade[i], item.getId());
            assertEquals(activity.getString(shade[i]), ((TextView) item.findViewById(ViewIds.thumbnailLabel)).getText().toString());
            if (i > 0) {
                // On a plain grey photo every effect except Original must change some pixels, so
                // each thumbnail must differ from the first. The effect's label is the failure
                // message.
                assertFalse(activity.getString(shade[i]), original.sameAs(thumbnail(strip, i)));
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.effectsScroll).getVisibility());

        // With a strip open, back closes the strip and returns to the tools instead of finishing
        // the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(ViewIds.effectsScroll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.toolsScroll).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickingAnEffectShowsTheSliderOnlyForAdjustableOnes() {
        EffectsActivity activity = open(Color.GRAY);
        showCategory(activity, ViewIds.shadeCategoryButton);
        SeekBar slider = activity.findViewById(ViewIds.intensitySeekBar);

        tap(activity, StringIds.shade);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // 30 is the strength an adjustable effect starts at when picked.
        assertEquals(30, slider.getProgress());
        tap(activity, StringIds.original);
        assertEquals(View.GONE, slider.getVisibility());
    }

    /** Exposure at slider 30 is 1.5 stops: 60 red becomes 170 (the default 2 stops gives 240). */
    @Test
    public void tappingAnEffectPreviewsItAtTheSlidersStrength() {
        EffectsActivity activity = open(Color.rgb(60, 40, 20));
        showCategory(activity, ViewIds.adjustCategoryButton);
        tap(activity, StringIds.exposure);
        // The delta of 4 allows for GPU rounding: 60 × 2^1.5 ≈ 169.7.
        assertEquals(170, Color.red(preview(activity).getPixel(16, 12)), 4);
    }

    /** Sketch's paper is the photo over-exposed 16x: grey 4 of the new photo gives 64. */
    @Test
    public void changingThePhotoPreviewsTheChosenEffectOnTheNewPhotoOnly() {
        EffectsActivity activity = open(Color.GRAY);
        showCategory(activity, ViewIds.sketchCategoryButton);
        tap(activity, StringIds.sketch);
        // This starts the crop screen for a result, but the crop never runs here. The test plants
        // the new bitmap itself and then delivers the result.
        activity.pickFromGallery(null);
        Intent change = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropActivity.croppedBitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        CropActivity.croppedBitmap.eraseColor(Color.rgb(4, 4, 4));
        shadowOf(activity).receiveResult(change, Activity.RESULT_OK,
                new Intent().putExtra("isCropped", true).putExtra("image", Activity.RESULT_OK));
        // 4 × 16 = 64. The old grey photo would saturate toward 255, so 64 shows the sketch was
        // applied to the new photo and not the old one.
        assertEquals(64, Color.red(preview(activity).getPixel(16, 12)), 4);
    }

    /** Exposure at slider 20 is one stop: the saved picture is twice as bright as the photo. */
    @Test
    public void savingWritesThePhotoThroughTheEffectAtTheSlidersStrength() throws Exception {
        EffectsActivity activity = open(Color.rgb(60, 40, 20));
        showCategory(activity, ViewIds.adjustCategoryButton);
        tap(activity, StringIds.exposure);
        SeekBar slider = activity.findViewById(ViewIds.intensitySeekBar);
        slider.setProgress(20);
        // The listener is called by hand with fromUser true, as a real drag would, so the activity
        // takes up the new strength.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 20, true);

        // Both saving paths write into this folder, so its listing holds exactly the pictures made
        // here.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoSketch_PhotoEditor");
        activity.saveImage(null);
        // Sharing also writes a picture first, with the Shared_ prefix, so two calls leave two
        // files.
        activity.shareImageClicked(null);
        // Runs any posted save work before the folder is listed.
        shadowOf(Looper.getMainLooper()).idle();

        String[] names = folder.list();
        assertEquals(2, names.length);
        // Each save closes its picture: no open file of this process is left on one.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each descriptor entry is a link; its canonical path is the file that is held open.
            String open = fd.getCanonicalPath();
            assertFalse(open, open.startsWith(folder.getCanonicalPath()));
        }
        // The sort puts Shared_ before Sketch_, because 'h' < 'k', which fixes which index holds
        // which file.
        Arrays.sort(names);
        assertTrue(names[0], names[0].matches("Shared_\\d+\\.jpeg"));
        assertTrue(names[1], names[1].matches("Sketch_\\d+\\.jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, names[1]).getPath());
        // A width of 32 shows the save kept the photo's size rather than the view's.
        assertEquals(32, saved.getWidth());
        int pixel = saved.getPixel(16, 12);
        // Doubling 60, 40 and 20 gives 120, 80 and 40; JPEG loss stays within the delta of 4.
        assertEquals(120, Color.red(pixel), 4);
        assertEquals(80, Color.green(pixel), 4);
        assertEquals(40, Color.blue(pixel), 4);

        // Share sends the last saved picture, as the media scanner found it.
        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // names[0] is the Shared_ file, written after saveImage, so it is the last saved picture.
        assertEquals(Uri.fromFile(new File(folder, names[0])), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void changingThePhotoGoesThroughTheCropAndBack() throws Exception {
        EffectsActivity activity = open(Color.GRAY);
        activity.pickFromGallery(null);
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must use this request code for the change-photo request.
        assertEquals(658, change.requestCode);
        assertTrue(change.intent.getBooleanExtra("change image", false));

        // The real crop screen is built from the intent the effects screen sent, and starts an
        // image picker at once.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, change.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(crop).getNextStartedActivityForResult();
        int c = Color.CYAN;
        // All four colour arguments are cyan, so the whole picked photo is cyan.
        File photo = CropActivityTest.photo(new File(crop.getCacheDir(), "new.png"), 40, 40, c, c, c, c);
        shadowOf(crop).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // The shared save helper finishes the crop with RESULT_OK and updates
        // CropActivity.croppedBitmap.
        CropActivityTest.save(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop's own result code and intent are handed back, as the framework would.
        shadowOf(activity).receiveResult(change.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        MyGLESView view = activity.findViewById(ViewIds.glView);
        // The view must show the very bitmap the crop stored, the same object and not a copy.
        assertSame(CropActivity.croppedBitmap, view.getGPUImage().getImage());
        assertEquals(Color.CYAN, view.getGPUImage().getImage().getPixel(0, 0));
    }
}
