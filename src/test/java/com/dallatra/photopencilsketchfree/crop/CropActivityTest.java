/*
 * Tests the crop screen from start to finish. Photos reach it from the home screen's gallery and
 * camera entries, from send, view and editor intents, and through FileProvider content Uris. Its
 * buttons set the ratio, rotation and flip, dragging corner handles resizes the crop, and saving
 * fills CropActivity.croppedBitmap and starts EffectsActivity. photo writes a PNG split into four
 * colour quadrants, so corner colours reveal the orientation. crop reads the view's PNG bytes
 * without saving, while save runs the save task on a paused executor and then idles.
 * picturesInExternalStorage aligns storage roots and clears the provider cache before any provider
 * Uri is built.
 */
package com.dallatra.photopencilsketchfree.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.dallatra.photopencilsketchfree.MainActivity;
import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.sketch.EffectsActivity;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Writes a PNG of w x h whose quadrants are colours[0..3] (top-left, top-right, bottom-left, bottom-right). */
    public static File photo(File file, int w, int h, int... colours) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Rows above h/2 use indexes 0–1 and rows below use 2–3, and x ≥ w/2 adds 1; for w
                // = 80, pixel (50, 10) takes colours[1]. With an odd size, the extra row or column
                // goes to the second half.
                b.setPixel(x, y, colours[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)]);
            }
        }
        // The target folder may not exist yet, for example the app's Pictures folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so tests can compare exact colours, unlike the JPEG thumbnails in
            // the collection tests.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File magentaPhoto(String name) throws Exception {
        int m = Color.MAGENTA;
        // All four quadrants are magenta, so any single pixel shows that the photo arrived.
        return photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 40, 40, m, m, m, m);
    }

    /**
     * As on a device, Pictures lies in the external storage the FileProvider's path names, and the
     * provider finds its roots there (it keeps the first it found for the process).
     */
    static void picturesInExternalStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A magenta photo as another app hands it on: a FileProvider content Uri, no file path. */
    static Uri providerPhoto() throws Exception {
        picturesInExternalStorage();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoSketch_PhotoEditor");
        int m = Color.MAGENTA;
        File file = photo(new File(folder, "provided.png"), 40, 40, m, m, m, m);
        // Gives a content Uri that has no file path the activity could open directly.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The crop the view would save, decoded. */
    static Bitmap crop(CropActivity activity) {
        // Idles first so pending decoding and layout finish before the crop is read.
        idle();
        CroppingView view = activity.findViewById(ViewIds.sketchGrid);
        // getCropB returns the current crop as PNG bytes; aSecondCropMatchesTheFirst relies on
        // this leaving the view unchanged.
        byte[] png = view.getCropB();
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Taps save and lets its background task finish. */
    public static void save(CropActivity activity) {
        PausedExecutorService background = new PausedExecutorService();
        // Sends AsyncTask work to this paused executor, so runAll runs it on the test thread; idle
        // then delivers the result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(ViewIds.sharebtn).performClick();
        background.runAll();
        idle();
    }

    /** Opens a w x h photo of these quadrant colours as the editor hands one on, laid out. */
    static CropActivity open(int w, int h, int... colours) throws Exception {
        // The file name comes from the size, so photos of different sizes do not overwrite each
        // other in the cache.
        File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), w + "x" + h + ".png"), w, h, colours);
        // The editor hands on a file path under "image" with the "from editor" flag set.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("from editor", true).putExtra("image", file.getPath())).setup().get();
        idle();
        return activity;
    }

    /** Touches the crop view at (x, y) and drags it by step pixels across, moves times. */
    static void drag(View view, float x, float y, float step, int moves) {
        // Times and meta state are 0; each move lies step × i from the start, so the drag ends
        // step × moves away, for example 7 × 10 = 70 pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + step * moves, y, 0));
    }

    static Intent clickHomeEntry(int label) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String text = home.getString(label);
        ArrayList<View> found = new ArrayList<View>();
        // Home entries are found by their label text, and exactly one view may match.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        assertTrue(found.get(0).performClick());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void galleryEntryPicksAPhotoThatReachesTheCrop() throws Exception {
        Intent intent = clickHomeEntry(StringIds.pick_one_photo_from_gallery);
        // The gallery entry passes no extras, so the crop screen opens the picker itself.
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        // Answers the picker with a file Uri, as a picked photo would arrive.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(magentaPhoto("picked.png"))));

        assertEquals(Color.MAGENTA, crop(activity).getPixel(0, 0));
    }

    @Test
    public void cameraEntryTakesAPhotoIntoTheProviderFileThatReachesTheCrop() throws Exception {
        picturesInExternalStorage();
        Intent intent = clickHomeEntry(StringIds.pick_one_photo_from_camera);
        assertTrue(intent.getBooleanExtra("from camera", false));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 8 is what the camera result is matched on.
        assertEquals(8, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", output.getAuthority());
        // The camera writes its shot through that Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(magentaPhoto("shot.png").toPath()));
        }
        // The camera result carries no data; the photo is read from the EXTRA_OUTPUT Uri the shot
        // was written through.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(Color.MAGENTA, crop(activity).getPixel(0, 0));
    }

    @Test
    public void sharedViewedAndEditorPhotosReachTheCrop() throws Exception {
        Uri uri = Uri.fromFile(magentaPhoto("shared.png"));
        // Three routes in: a send with a stream extra, a view with data, and an editor path.
        Intent[] intents = {
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri),
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"),
                new Intent().putExtra("from editor", true).putExtra("image", uri.getPath())};
        for (Intent intent : intents) {
            intent.setClass(RuntimeEnvironment.getApplication(), CropActivity.class);
            CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
            // A screen that is not finishing accepted the intent.
            assertFalse(activity.isFinishing());
            assertEquals(intent.toString(), Color.MAGENTA, crop(activity).getPixel(0, 0));
        }
    }

    @Test
    public void aViewedContentUriReachesTheCrop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .setAction(Intent.ACTION_VIEW).setDataAndType(providerPhoto(), "image/png");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals(Color.MAGENTA, crop(activity).getPixel(0, 0));
    }

    @Test
    public void aPhotoSharedThroughAFileProviderReachesTheCrop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, providerPhoto());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals(Color.MAGENTA, crop(activity).getPixel(0, 0));
    }

    /** 9:16 on a 300x200 photo: the taller rectangle moves up into the picture, and Done saves it. */
    @Test
    public void aTallRatioOnAWidePhotoStaysInsideItAndSaves() throws Exception {
        int m = Color.MAGENTA;
        File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png"), 300, 200, m, m, m, m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("from editor", true).putExtra("image", file.getPath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();
        // Picks 9:16; on a 300x200 photo a 9:16 rectangle must move up to stay inside it.
        activity.findViewById(ViewIds.tabContourNegative).performClick();

        // Clears the static result, so the assertion sees this save's bitmap and not one left by
        // an earlier test.
        CropActivity.clearCroppedBitmap();
        save(activity);

        Bitmap saved = CropActivity.croppedBitmap;
        // Height over width is 16/9, within 0.02 to allow for whole-pixel rounding.
        assertEquals(16f / 9f, saved.getHeight() / (float) saved.getWidth(), 0.02f);
    }

    /**
     * An 80x160 photo turned right and shown 320 wide at scale 2; flipped, cropped 1:1 from the
     * centred 100x100 view pixels, saved: 50x50 bitmap pixels, one quadrant colour per corner.
     */
    @Test
    public void ratioRotationAndFlipShapeTheSavedCropThatOpensTheEffects() throws Exception {
        File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "quadrants.png"),
                80, 160, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("from editor", true).putExtra("image", file.getPath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();

        // Trace: 80x160 with red, green, blue and yellow at top-left, top-right, bottom-left and
        // bottom-right. Turned right it becomes 160x80 with blue, red, yellow, green; flipped
        // horizontally it becomes red, blue, green, yellow. Shown 320 wide at scale 2, the centred
        // 100x100 view crop is 50x50 bitmap pixels, one quadrant per corner.
        activity.findViewById(ViewIds.capturebtn).performClick();
        idle();
        activity.findViewById(ViewIds.rotateRight).performClick();
        activity.findViewById(ViewIds.flipHorizontal).performClick();
        activity.findViewById(ViewIds.filtersTab).performClick();
        idle();
        activity.findViewById(ViewIds.tabContourPositive).performClick();

        CropActivity.clearCroppedBitmap();
        save(activity);

        Bitmap saved = CropActivity.croppedBitmap;
        assertNotNull(saved);
        assertEquals(50, saved.getWidth());
        assertEquals(50, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(5, 5));
        assertEquals(Color.BLUE, saved.getPixel(44, 5));
        assertEquals(Color.GREEN, saved.getPixel(5, 44));
        assertEquals(Color.YELLOW, saved.getPixel(44, 44));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCropped", false));
        // The effects intent carries the int extra "image" equal to RESULT_OK, next to isCropped.
        assertEquals(Activity.RESULT_OK, next.getIntExtra("image", 0));
        assertTrue(activity.isFinishing());
    }

    /** A picked photo has no path for the effects screen to load, so cancel must not open it. */
    @Test
    public void cancelClosesTheCropWithoutOpeningTheEffects() throws Exception {
        // No extras, so the screen opens the picker, as in the gallery route.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(magentaPhoto("picked.png"))));
        // Forgets what was started so far, so the null check below sees only what cancel starts.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(ViewIds.cancel_btn).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoThatCannotBeReadShowsAMessage() throws Exception {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Cropping leaves the photo and the crop rectangle as they were, so a second crop is the same. */
    @Test
    public void aSecondCropMatchesTheFirst() throws Exception {
        CropActivity activity = open(80, 80, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // crop is called twice; sameAs compares the two bitmaps pixel by pixel.
        assertTrue(crop(activity).sameAs(crop(activity)));
    }

    /** Turned right, the red left half of the photo lies above its blue right half, also after a window resize. */
    @Test
    public void aTurnedPhotoStaysTurnedWhenTheWindowIsResized() throws Exception {
        // Left half red, right half blue; turned right, the left half becomes the top, so red lies
        // above blue.
        CropActivity activity = open(80, 160, Color.RED, Color.BLUE, Color.RED, Color.BLUE);
        activity.findViewById(ViewIds.capturebtn).performClick();
        activity.findViewById(ViewIds.rotateRight).performClick();
        View view = activity.findViewById(ViewIds.sketchGrid);
        ((ShadowViewRootImpl) Shadow.extract(view.getRootView().getParent())).callDispatchResized();
        idle();

        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The point 25 left of centre and 40 below it lies in the lower, blue half of the turned
        // photo.
        assertEquals(Color.BLUE, shown.getPixel(view.getWidth() / 2 - 25, view.getHeight() / 2 + 40));
        CropActivity.clearCroppedBitmap();
        save(activity);
        Bitmap saved = CropActivity.croppedBitmap;
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(Color.BLUE, saved.getPixel(0, saved.getHeight() - 1));
    }

    /**
     * On a 320x320 photo shown at scale 1, 3:2 and 9:16 crops start 100 wide at (110, 133); each
     * corner handle dragged 8 pixels outwards widens the crop by 8, keeping its ratio.
     */
    @Test
    public void everyCornerHandleResizesA3To2AndA9To16Crop() throws Exception {
        int[] buttons = {ViewIds.tabContourVertical, ViewIds.tabContourNegative};
        // Height over width: tabContourVertical gives 3:2 (2/3) and tabContourNegative gives 9:16
        // (16/9).
        float[] ratios = {2f / 3f, 16f / 9f};
        for (int k = 0; k < 2; k++) {
            CropActivity activity = open(320, 320, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
            activity.findViewById(buttons[k]).performClick();
            View view = activity.findViewById(ViewIds.sketchGrid);
            // The default crop is 100 wide and 100r tall, with its top-left corner at (left, top).
            float left = view.getWidth() / 2 - 50, top = view.getHeight() / 2 - 50, r = ratios[k];
            // Each drag keeps the opposite corner fixed. Bottom-right +8 makes the width 108;
            // bottom-left −8 makes it 116; top-right +8 makes it 124 with the top at top − 8r;
            // top-left −8 makes it 132 = 100 + 4 × 8.
            drag(view, left + 100, top + 100 * r, 8, 1);
            drag(view, left, top + 108 * r, -8, 1);
            drag(view, left + 108, top, 8, 1);
            drag(view, left - 8, top - 8 * r, -8, 1);

            Bitmap crop = crop(activity);
            assertEquals(132, crop.getWidth());
            assertEquals(r, crop.getHeight() / 132f, 0.01f);
        }
    }

    /** A 2:3 crop 150 tall whose bottom is 60 above the photo's: a 7-pixel-a-move drag stops inside it. */
    @Test
    public void aRatioCropResizedTowardsThePhotoEdgeStaysInsideIt() throws Exception {
        CropActivity activity = open(320, 320, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // tabSketchHorizontal gives 2:3, height over width 1.5: 100 wide and 150 tall.
        activity.findViewById(ViewIds.tabSketchHorizontal).performClick();
        View view = activity.findViewById(ViewIds.sketchGrid);
        // Drags the bottom-right corner 7 pixels a move for 10 moves. Growing 70 wide would need
        // 105 more height, but the photo ends 60 below, so growth stops at the edge with the ratio
        // kept.
        drag(view, view.getWidth() / 2 + 50, view.getHeight() / 2 + 100, 7, 10);

        CropActivity.clearCroppedBitmap();
        save(activity);
        Bitmap saved = CropActivity.croppedBitmap;
        assertEquals(1.5f, saved.getHeight() / (float) saved.getWidth(), 0.01f);
    }

    /** A 3:1 photo is shown lower than the default crop and a 9:16 crop are tall: both stay inside it. */
    @Test
    public void aPanoramaKeepsTheDefaultAnd9To16CropsInsideIt() throws Exception {
        CropActivity activity = open(480, 160, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // On the 480x160 panorama the default crop is 150 wide.
        assertEquals(150, crop(activity).getWidth());
        activity.findViewById(ViewIds.tabContourNegative).performClick();

        CropActivity.clearCroppedBitmap();
        save(activity);
        Bitmap saved = CropActivity.croppedBitmap;
        assertEquals(16f / 9f, saved.getHeight() / (float) saved.getWidth(), 0.02f);
    }
}
