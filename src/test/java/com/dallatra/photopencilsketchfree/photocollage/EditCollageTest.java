/*
 * End-to-end Robolectric tests of EditCollageActivity driven with synthetic touches. open starts
 * the editor on a temporary external storage shared by the whole run and drains the requests made
 * at start. Tests then double tap frames, while pick, answer and crop answer each request the
 * editor starts for a result, in the order it starts them. Views are rendered with shot and pixels
 * compared with near, since JPEG photos shift colours. State that views hold privately is read by
 * reflection, and the crop, help and full view screens are also built directly.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.dallatra.photopencilsketchfree.MyCollectionActivity;
import com.dallatra.photopencilsketchfree.ResourceIds;
import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import collage.ManualCollageView;
import collage.StickerOverlayView;
import ui.swatch.BitmapStickerView;
import ui.swatch.EditableItem;
import util.AppConstants;

/** The collage editor's jobs, driven through EditCollageActivity as SelectCollageActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditCollageTest {
    /**
     * Red and blue differ by 255 in two channels, far outside near's tolerance, so one is never
     * taken for the other.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One external storage for the whole run, as FileProvider keeps its roots; Pictures lies in it. */
    static Path storage;

    static ActivityController<EditCollageActivity> open(String type) throws Exception {
        // The directory is created on the first open only. Every later test reuses it, so files
        // saved by earlier tests remain in it.
        if (storage == null)
            storage = Files.createTempDirectory("storage");
        // Both the external and the public directory point at the temporary directory, so the
        // Pictures folder the save test looks in resolves inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditCollageActivity.class)
                .putExtra("collageType", type);
        ActivityController<EditCollageActivity> c = Robolectric.buildActivity(EditCollageActivity.class, i).setup();
        idle();
        shadowOf(c.get()).getNextStartedActivity(); // the help screen on first use
        // The result queue is drained too, so a test's first pick or crop reads only a request the
        // test itself triggered.
        shadowOf(c.get()).getNextStartedActivityForResult();
        return c;
    }

    static EditCollageActivity start(String type) throws Exception {
        return open(type).get();
    }

    static void jpeg(OutputStream o, int color) throws Exception {
        // Produces a 60×60 solid colour at quality 95. The stream is closed here, so callers hand
        // over a fresh stream each time.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        o.close();
    }

    static Uri photo(int color) throws Exception {
        // Each call writes a new file in the cache directory and returns its file Uri, so gallery
        // answers never share a file.
        File f = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        jpeg(new FileOutputStream(f), color);
        return Uri.fromFile(f);
    }

    /** The first point drawn in color (any opaque point for 0), or null. */
    static int[] find(Bitmap b, int color) {
        // Scans row by row, so the hit is the top-most point, then the left-most; a red square
        // whose corner is at (10, 20) returns {10, 20}.
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (color == 0 ? Color.alpha(b.getPixel(x, y)) != 0 : near(color, b.getPixel(x, y)))
                    return new int[]{x, y};
        return null;
    }

    static void touch(View v, int action, long down, long t, float x, float y) {
        // The last argument is the meta state. The event is recycled after dispatch because obtain
        // takes it from a pool.
        MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends two down/up pairs at the same point 100 ms apart, each up 10 ms after its down,
        // well inside Android's default double tap timeout.
        for (int k = 0; k < 2; k++) {
            touch(v, MotionEvent.ACTION_DOWN, t + k * 100, t + k * 100, x, y);
            touch(v, MotionEvent.ACTION_UP, t + k * 100, t + k * 100 + 10, x, y);
        }
        idle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t, x0, y0);
        // Four moves, each a further quarter of the way and 20 ms apart. From x 10 to 50 the moves
        // land at 20, 30, 40 and 50, and the up follows at 50.
        for (int k = 1; k <= 4; k++)
            touch(v, MotionEvent.ACTION_MOVE, t, t + k * 20, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4);
        touch(v, MotionEvent.ACTION_UP, t, t + 100, x1, y1);
        idle();
    }

    static void up(View v) {
        long t = SystemClock.uptimeMillis();
        // A press at (1, 1) sent as raw touches rather than performClick, so views that react to
        // touch events receive it.
        touch(v, MotionEvent.ACTION_DOWN, t, t, 1, 1);
        touch(v, MotionEvent.ACTION_UP, t, t + 10, 1, 1);
        idle();
    }

    static Bitmap shot(View v) {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // createBitmap rejects a zero width or height. Several tests call shot only for the
        // drawing it causes.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int pixel(View v, float x, float y) {
        // Coordinates are truncated to whole pixels, so 149.5 reads pixel 149.
        return shot(v).getPixel((int) x, (int) y);
    }

    static boolean near(int expected, int actual) {
        // Each colour channel must differ by less than 40, and alpha is ignored. For example,
        // (230, 20, 15) counts as red but (200, 0, 0) does not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static ViewGroup container(Activity a) {
        return a.findViewById(ViewIds.collageContainer);
    }

    /** Clicks the popup's gallery or camera icon and answers the launched pick as the system would. */
    static int pick(Activity a, int sourceId, Uri photo, int color) throws Exception {
        // The latest popup is the one the last double tap opened, and it must still be showing.
        // Clicking its source icon launches the request that answer then replies to.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(sourceId).performClick();
        // Returns the request code, which tests assert to tell a grid frame (its own index) from a
        // single view (2000).
        return answer(a, photo, color);
    }

    /** Answers the last activity started for a result: a gallery pick with photo, a camera shot in color. */
    static int answer(Activity a, Uri photo, int color) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
        Intent sent = r.intent;
        // A camera request is answered by writing a JPEG in color to the Uri the editor put in
        // EXTRA_OUTPUT, then returning OK with no data, as a camera does. photo is unused on this
        // path.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(sent.getAction())) {
            jpeg(a.getContentResolver().openOutputStream(sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), color);
            shadowOf(a).receiveResult(sent, Activity.RESULT_OK, null);
        } else {
            // Any other request must be a gallery pick, answered with photo as the data Uri. color
            // is unused on this path.
            assertEquals(Intent.ACTION_PICK, sent.getAction());
            shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(photo));
        }
        idle();
        return r.requestCode;
    }

    /** Opens a tab and clicks swatch position pos of its pager. */
    static void swatch(Activity a, int tabId, int pos) {
        // The tab decides which pager the swatch comes from. The position is instantiated
        // directly, so no scrolling is needed.
        a.findViewById(tabId).performClick();
        ViewPager pager = a.findViewById(ViewIds.viewPager);
        ((View) pager.getAdapter().instantiateItem(pager, pos)).performClick();
        idle();
    }

    /** Runs the crop screen on the intent the editor sent, saves the crop and hands the result back. */
    static void crop(Activity editor, int requestCode) throws Exception {
        // The crop request is taken off the queue and must carry the expected request code and
        // target CropActivity.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        assertEquals(CropActivity.class.getName(), r.intent.getComponent().getClassName());
        // A real CropActivity runs on the very intent the editor sent, so it crops exactly what
        // the editor handed over.
        saveCrop(Robolectric.buildActivity(CropActivity.class, r.intent).setup().get());
        // The editor receives RESULT_OK with no data; saveCrop has already checked that the crop
        // was written.
        shadowOf(editor).receiveResult(r.intent, Activity.RESULT_OK, null);
        idle();
    }

    static Bitmap saveCrop(CropActivity c) throws Exception {
        // The crop screen must still be open at this point; a finishing screen is reported as one
        // that could not read its image.
        assertTrue("the crop screen could not read the image", !c.isFinishing());
        bar(c, 1).performClick();
        // Polls up to 100 rounds of 20 ms, about two seconds, draining the looper each round so
        // work finishing on other threads can post back and close the screen.
        for (int k = 0; k < 100 && !c.isFinishing(); k++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // savedPath and croppedBitmap are static fields of CropActivity, so they hold the latest
        // crop made anywhere in the run.
        assertTrue(new File(CropActivity.savedPath).exists());
        return CropActivity.croppedBitmap;
    }

    /** Button k of a screen's bar: the editor's top bar (back, help, share, save), the crop's (cancel, save). */
    static View bar(Activity a, int k) {
        // The root's first child holds the editor's bar and its last child holds the crop screen's
        // bar. Tests use index 2 for help, 3 for share and 4 for save in the editor, and 0 to
        // cancel and 1 to save on the crop screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(a instanceof CropActivity ? root.getChildCount() - 1 : 0)).getChildAt(k);
    }

    static float cx(View v) {
        // Gives the centre in the parent's coordinates. Tests use it for touches on the container,
        // which holds while the collage sits at the container's top left.
        return v.getLeft() + v.getWidth() / 2f;
    }

    static float cy(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }

    @Test
    public void gridFramesTakeGalleryAndCameraPhotosAndKeepThemOnRecreation() throws Exception {
        // The controller is kept so the activity can be recreated below.
        ActivityController<EditCollageActivity> c = open("predefinedCollage");
        EditCollageActivity a = c.get();
        ViewGroup grid = (ViewGroup) container(a).getChildAt(1);
        View f0 = grid.getChildAt(0), f1 = grid.getChildAt(1);
        doubleTap(container(a), cx(f0), cy(f0));
        // Grid frames start their pick with their own index as the request code: 0 here, and 1 for
        // the camera shot below.
        assertEquals(0, pick(a, ViewIds.pickFromGallery, photo(RED), 0));
        doubleTap(container(a), cx(f1), cy(f1));
        assertEquals(1, pick(a, ViewIds.pickFromCamera, null, BLUE));
        assertTrue(near(RED, pixel(container(a), cx(f0), cy(f0))));
        assertTrue(near(BLUE, pixel(container(a), cx(f1), cy(f1))));

        // recreate destroys this activity and builds a new one from its saved state. The old frame
        // positions still apply because the layout is the same.
        a = c.recreate().get();
        idle();
        assertTrue(near(RED, pixel(container(a), cx(f0), cy(f0))));
        assertTrue(near(BLUE, pixel(container(a), cx(f1), cy(f1))));
    }

    /** One popup per double tap; a photo that cannot be read is skipped and the frame still takes the next. */
    @Test
    public void eachSingleViewCollageTakesAPhotoInTheTappedRegion() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        // The first Uri names a file that does not exist and the second an empty file just
        // created, so neither decodes.
        Uri[] unreadable = {Uri.fromFile(new File(a.getCacheDir(), "deleted.jpg")),
                Uri.fromFile(File.createTempFile("note", ".jpg", a.getCacheDir()))};
        // layout positions of ImageCropView, CropView, FrameCollageView, CollageView2, CollageView
        int[] positions = {58, 53, 66, 92, 100};
        // Tap points are fractions of the container; for example, k = 2 taps 10% across and
        // halfway down.
        float[][] points = {{0.5f, 0.5f}, {0.25f, 0.5f}, {0.1f, 0.5f}, {0.25f, 0.25f}, {0.5f, 0.5f}};
        for (int k = 0; k < positions.length; k++) {
            swatch(a, ViewIds.layoutTab, positions[k]);
            ViewGroup box = container(a);
            float x = box.getWidth() * points[k][0], y = box.getHeight() * points[k][1];
            // Kept to prove that the popup opens only on the final up, not on the second down.
            PopupWindow before = shadowOf(a.getApplication()).getLatestPopupWindow();
            long t = SystemClock.uptimeMillis();
            touch(box, MotionEvent.ACTION_DOWN, t, t, x, y);
            touch(box, MotionEvent.ACTION_UP, t, t + 10, x, y);
            touch(box, MotionEvent.ACTION_DOWN, t + 100, t + 100, x, y);
            assertTrue("a popup opened before the double tap ended", before == shadowOf(a.getApplication()).getLatestPopupWindow());
            touch(box, MotionEvent.ACTION_UP, t + 100, t + 110, x, y);
            idle();
            // Each unreadable pick closes the popup, so another double tap opens the next one. The
            // same frame must still take the real photo afterwards.
            for (Uri u : unreadable) {
                pick(a, ViewIds.pickFromGallery, u, 0);
                doubleTap(box, x, y);
            }
            int color = k % 2 == 0 ? RED : BLUE;
            // Every single-view layout starts its pick with request code 2000, unlike grid frames.
            assertEquals(2000, pick(a, ViewIds.pickFromGallery, photo(color), 0));
            assertTrue("collage " + k, near(color, pixel(box, x, y)));
        }
    }

    @Test
    public void shapedCollageTurnsByItsRotateHandle() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        swatch(a, ViewIds.layoutTab, 58);
        View v = ((ViewGroup) container(a).getChildAt(1)).getChildAt(0);
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        doubleTap(container(a), cx, cy);
        pick(a, ViewIds.pickFromGallery, photo(RED), 0);
        // Drawing places the frame's handles, so their coordinates are read only after shot.
        shot(v);
        // frames is a private array of the view, read by reflection.
        EditableItem f = ((EditableItem[]) ReflectionHelpers.getField(v, "frames"))[0];
        // the image covers the shape's bounds: drag its top right corner into the shape to reach it
        drag(v, cx, cy, 2 * cx - f.getRotateHandleX(), 2 * cy - f.getRotateHandleY());
        // The drag moved the image by cx minus the handle's x. With cx 100 and handle x 180, the
        // end point is 20, a shift of -80 that puts the handle at 100. Redrawing updates the
        // handle coordinates.
        shot(v);
        float w = f.getWidthScale();
        drag(v, f.getRotateHandleX(), f.getRotateHandleY(), f.getRotateHandleX() + 30, f.getRotateHandleY() + 30);
        // The turn must exceed 1 degree while the width scale stays within 0.5, so the rotate
        // handle turns without scaling.
        assertNotEquals(0f, f.getRotation(), 1f);
        assertEquals(w, f.getWidthScale(), 0.5f);
    }

    @Test
    public void manualCollagePlacesTheCroppedPhotoWhichThenMoves() throws Exception {
        EditCollageActivity a = start("mannualCollage");
        // The manual gallery tool starts its pick with request code 1000, and the crop that
        // follows uses 200.
        a.findViewById(ViewIds.manualGalleryTool).performClick();
        assertEquals(1000, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        answer(a, photo(RED), 0);
        crop(a, 200);
        assertTrue(new File(CropActivity.savedPath).exists());
        // ManualCollageView keeps placed photos in its private items list, read below by
        // reflection.
        ManualCollageView m = (ManualCollageView) container(a).getChildAt(1);
        assertEquals(1, m.getCollageImagesCount());
        int[] p = find(shot(m), RED);
        assertNotNull("the cropped photo is not drawn", p);
        EditableItem item = ((java.util.List<EditableItem>) ReflectionHelpers.getField(m, "items")).get(0);
        float itemX = item.getX(), itemY = item.getY();
        // The drag starts 10 pixels inside the first red point, so it lands on the photo rather
        // than on its edge.
        int x0 = p[0] + 10, y0 = p[1] + 10;
        drag(m, x0, y0, x0 + 40, y0 + 30);
        // The item follows the drag's 40 and 30 pixels to within one pixel, and the photo is drawn
        // at the new place.
        assertEquals(itemX + 40, item.getX(), 1f);
        assertEquals(itemY + 30, item.getY(), 1f);
        assertTrue(near(RED, pixel(m, x0 + 40, y0 + 30)));
    }

    @Test
    public void gapAndCornersSliderShrinkEveryFrame() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        ViewGroup grid = (ViewGroup) container(a).getChildAt(1);
        View f0 = grid.getChildAt(0);
        doubleTap(container(a), cx(f0), cy(f0));
        pick(a, ViewIds.pickFromGallery, photo(RED), 0);
        // Red at x 3 shows the photo reaches almost to the collage's left edge before any border
        // is set.
        assertTrue(near(RED, pixel(container(a), 3, cy(f0))));

        a.findViewById(ViewIds.borderTab).performClick();
        // up presses the corners button with raw touches, after which the slider panel must show.
        up(a.findViewById(ViewIds.cornersButton));
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.sliderPanel).getVisibility());
        View slider = a.findViewById(ViewIds.slider);
        // The slider is dragged from its middle to its right end.
        drag(slider, slider.getWidth() / 2f, 5, slider.getWidth() - 1, 5);
        // (2, 2) turns white while (3, cy) stays red, so the corners round without opening a gap.
        assertTrue(near(Color.WHITE, pixel(container(a), 2, 2)));
        assertTrue(near(RED, pixel(container(a), 3, cy(f0))));
        up(a.findViewById(ViewIds.sliderDoneButton));
        up(a.findViewById(ViewIds.gapButton));
        drag(slider, slider.getWidth() / 2f, 5, slider.getWidth() - 1, 5);
        // After the gap slider the same edge point is white and the centre is still red, so frames
        // pull away from the edges.
        assertTrue(near(Color.WHITE, pixel(container(a), 3, cy(f0))));
        assertTrue(near(RED, pixel(container(a), cx(f0), cy(f0))));
        up(a.findViewById(ViewIds.sliderDoneButton));
        // Done returns to the border panel.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.borderPanel).getVisibility());
    }

    @Test
    public void aspectButtonsResizeTheCollageAndTheBackgroundFollows() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        a.findViewById(ViewIds.adjustTab).performClick();
        // Aspect button 1 makes the container square.
        a.findViewById(ViewIds.aspectButton1).performClick();
        idle();
        assertEquals(container(a).getWidth(), container(a).getHeight());

        // Background swatch 3 starts a gallery pick, and its crop uses request code 100.
        swatch(a, ViewIds.backgroundTab, 3);
        answer(a, photo(BLUE), 0);
        crop(a, 100);
        a.findViewById(ViewIds.aspectButton4).performClick();
        // idleFor also runs work delayed by up to two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int w = container(a).getWidth(), h = container(a).getHeight();
        // Button 4 gives 16:9 to within 2 pixels; a height of 450 gives a width of 800.
        assertEquals(16 * h / 9, w, 2);
        a.findViewById(ViewIds.aspectButton0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View bg = container(a).getChildAt(0);
        // After button 0, the background is taller than the 16:9 height and its bottom right is
        // still the blue photo, so the background follows the resize.
        assertTrue(bg.getHeight() > h);
        assertTrue(near(BLUE, pixel(bg, bg.getWidth() - 2, bg.getHeight() - 2)));
    }

    @Test
    public void croppedBackgroundCoversTheCollageWhicheverPanelShows() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        swatch(a, ViewIds.backgroundTab, 3);
        answer(a, photo(BLUE), 0);
        crop(a, 100);
        View bg = container(a).getChildAt(0);
        a.onBackPressed(); // the tool panel closes
        idle();
        // The photo reaches the background's bottom edge with the panel closed.
        assertTrue(near(BLUE, pixel(bg, bg.getWidth() / 2f, bg.getHeight() - 2)));
        a.findViewById(ViewIds.adjustTab).performClick(); // the shortest tool opens
        idle();
        // It still reaches the bottom edge with the adjust panel open.
        assertTrue(near(BLUE, pixel(bg, bg.getWidth() / 2f, bg.getHeight() - 2)));
    }

    @Test
    public void colourSwatchBecomesTheCollageBackground() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        swatch(a, ViewIds.colorTab, 2);
        ViewGroup grid = (ViewGroup) container(a).getChildAt(1);
        // Hiding frame 0 exposes the grid's own background at (3, 3).
        grid.getChildAt(0).setVisibility(View.INVISIBLE);
        // OR with 0xff000000 makes the swatch opaque, so a swatch stored without alpha still
        // compares equal. The match is exact.
        assertEquals(AppConstants.colorSwatches[2] | 0xff000000, pixel(grid, 3, 3));

        a = start("mannualCollage");
        swatch(a, ViewIds.colorTab, 4);
        // The manual collage takes the colour swatch the same way.
        assertEquals(AppConstants.colorSwatches[4] | 0xff000000, pixel(container(a).getChildAt(1), 3, 3));
    }

    @Test
    public void backgroundTilesCameraPhotoAndReset() throws Exception {
        EditCollageActivity a = start("mannualCollage");
        View bg = container(a).getChildAt(0), collage = container(a).getChildAt(1);
        // The last background icon is used as the tile.
        int tile = AppConstants.backgroundIcons.length - 1;
        swatch(a, ViewIds.backgroundTab, tile);
        int tileColor = pixel(bg, bg.getWidth() - 1, bg.getHeight() - 1);
        assertNotEquals(0, Color.alpha(tileColor));
        // The collage stays transparent at (3, 3), so the background layer shows through.
        assertEquals(0, Color.alpha(pixel(collage, 3, 3)));

        swatch(a, ViewIds.backgroundTab, 2);
        // Asserting the icon makes sure position 2 is the camera source, so answer takes the
        // camera branch with BLUE.
        assertEquals(ResourceIds.backgroundCamera, AppConstants.backgroundIcons[2]);
        answer(a, null, BLUE);
        crop(a, 100);
        assertTrue(near(BLUE, pixel(bg, bg.getWidth() / 2f, bg.getHeight() / 2f)));

        swatch(a, ViewIds.backgroundTab, 0);
        // Position 0 resets the background to plain white.
        assertEquals(Color.WHITE, pixel(bg, bg.getWidth() / 2f, bg.getHeight() / 2f));
        a.findViewById(ViewIds.aspectButton1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After an aspect change, the reset background must still show no background sticker.
        assertTrue("the reset background came back", !((StickerOverlayView) bg).hasBackgroundSticker());
    }

    @Test
    public void stickerMovesScalesRotatesFlipsAndDeletes() throws Exception {
        EditCollageActivity a = start("mannualCollage");
        // Index 2 is the sticker layer above the collage.
        StickerOverlayView overlay = (StickerOverlayView) container(a).getChildAt(2);
        swatch(a, ViewIds.stickerTab, 0);
        Bitmap b = shot(overlay);
        // Colour 0 finds any opaque point, which is the first sticker pixel.
        int[] p = find(b, 0);
        assertNotNull("the sticker is not drawn", p);
        int x0 = p[0] + 8, y0 = p[1] + 8;
        // The first drag starts on the sticker, which selects it.
        drag(overlay, x0, y0, x0 + 20, y0 + 20);
        BitmapStickerView s = overlay.getSelectedSticker();
        assertNotNull(s);
        float x = s.getX(), w = s.getWidthScale();
        // A second drag moves the selected sticker, so its x must grow.
        drag(overlay, x0 + 20, y0 + 20, x0 + 30, y0 + 30);
        assertTrue(s.getX() > x);
        shot(overlay); // the screen redraws, which places the handles
        // Dragging the scale handle outward must grow the width scale.
        drag(overlay, s.getScaleHandleX(), s.getScaleHandleY(), s.getScaleHandleX() + 30, s.getScaleHandleY() + 30);
        assertTrue(s.getWidthScale() > w);
        shot(overlay);
        drag(overlay, s.getRotateHandleX(), s.getRotateHandleY(), s.getRotateHandleX() - 20, s.getRotateHandleY() + 40);
        assertNotEquals(0f, s.getRotation(), 1f);
        Bitmap before = shot(overlay);
        // A drag of zero length acts as a tap on the flip handle, and the drawing must change.
        drag(overlay, s.getFlipX(), s.getFlipY(), s.getFlipX(), s.getFlipY());
        assertTrue("flip changes nothing", !shot(overlay).sameAs(before));
        drag(overlay, s.getDeleteHandleX(), s.getDeleteHandleY(), s.getDeleteHandleX(), s.getDeleteHandleY());
        // After delete, the overlay must equal a blank transparent bitmap of the same size.
        assertTrue(shot(overlay).sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void shapedCollagesShowAPhotoFromALaterFrameWhenAnEarlierOneIsEmpty() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        // Only frame 1 gets a photo; frame 0 stays empty.
        View f1 = ((ViewGroup) container(a).getChildAt(1)).getChildAt(1);
        doubleTap(container(a), cx(f1), cy(f1));
        pick(a, ViewIds.pickFromGallery, photo(RED), 0);
        // In the layout table, 53 is CropView, 92 CollageView2 and 100 CollageView. Each must show
        // the red photo somewhere.
        for (int position : new int[]{53, 92, 100}) {
            swatch(a, ViewIds.layoutTab, position);
            assertNotNull("layout " + position, find(shot(container(a)), RED));
        }
    }

    @Test
    public void shapedCollageScaleHandleShrinksWhatItGrew() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        for (int position : new int[]{58, 53}) {
            swatch(a, ViewIds.layoutTab, position);
            View v = ((ViewGroup) container(a).getChildAt(1)).getChildAt(0);
            float x = v.getWidth() / 4f, y = v.getHeight() / 2f;
            doubleTap(container(a), x, y);
            pick(a, ViewIds.pickFromGallery, photo(RED), 0);
            shot(v);
            // The private field differs by layout: frames on the ImageCropView at 58, imageViews
            // on the CropView at 53.
            EditableItem f = ((EditableItem[]) ReflectionHelpers.getField(v, position == 58 ? "frames" : "imageViews"))[0];
            // bring the scale handle to the touch point, then drag it out and back in
            drag(v, x, y, 2 * x - f.getScaleHandleX(), 2 * y - f.getScaleHandleY());
            shot(v);
            // The handle is dragged out by 40 and then in by 20, each time from its redrawn
            // position. The second width scale must be smaller.
            drag(v, f.getScaleHandleX(), f.getScaleHandleY(), f.getScaleHandleX() + 40, f.getScaleHandleY());
            float w = f.getWidthScale();
            shot(v);
            drag(v, f.getScaleHandleX(), f.getScaleHandleY(), f.getScaleHandleX() - 20, f.getScaleHandleY());
            assertTrue("layout " + position, f.getWidthScale() < w);
        }
    }

    @Test
    public void textDialogAddsATextStickerAndADoubleTapEditsIt() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        StickerOverlayView overlay = (StickerOverlayView) container(a).getChildAt(2);
        a.findViewById(ViewIds.textTab).performClick();
        // The text tab opens the text dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(ViewIds.textInput)).setText("Hello");
        d.findViewById(ViewIds.colorRed).performClick();
        d.findViewById(ViewIds.robotoLobster).performClick();
        d.findViewById(ViewIds.textOkButton).performClick();
        idle();
        // OK closes the dialog, and the text must then be drawn in red.
        assertTrue(!d.isShowing());
        int[] p = find(shot(overlay), RED);
        assertNotNull("the text is not drawn in red", p);
        // Double tapping the text opens a new dialog holding its text, font and colour.
        doubleTap(overlay, p[0], p[1]);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertNotEquals(d, edit);
        assertEquals("Hello", ((EditText) edit.findViewById(ViewIds.textInput)).getText().toString());
        assertTrue(edit.findViewById(ViewIds.robotoLobster).isSelected() && edit.findViewById(ViewIds.colorRed).isSelected());
    }

    @Test
    public void saveWaitsForEveryFrameThenWritesTheCollageAndShares() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        // Saving while frames are empty only shows the selectAllImages toast.
        bar(a, 4).performClick();
        assertEquals(a.getString(StringIds.selectAllImages), ShadowToast.getTextOfLatestToast());
        ViewGroup grid = (ViewGroup) container(a).getChildAt(1);
        View f0 = grid.getChildAt(0), f1 = grid.getChildAt(1);
        doubleTap(container(a), cx(f0), cy(f0));
        pick(a, ViewIds.pickFromGallery, photo(RED), 0);
        doubleTap(container(a), cx(f1), cy(f1));
        pick(a, ViewIds.pickFromGallery, photo(BLUE), 0);
        int height = container(a).getHeight();
        a.findViewById(ViewIds.borderTab).performClick(); // a tool that hides the layout row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The container keeps its height when the tool hides the layout row.
        assertEquals(height, container(a).getHeight());

        // This folder lies in the temporary storage set up by open.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoSketch_PhotoEditor");
        bar(a, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The saved name is MyCollage_ followed by digits, and exactly one such file must exist.
        File[] saved = dir.listFiles((d, n) -> n.matches("MyCollage_\\d+\\.jpeg"));
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeStream(new java.io.FileInputStream(saved[0]));
        // Frame centres taken in container coordinates hit the same photos in the saved JPEG, so
        // the saved image shares the container's coordinates.
        assertTrue(near(RED, b.getPixel((int) cx(f0), (int) cy(f0))));
        assertTrue(near(BLUE, b.getPixel((int) cx(f1), (int) cy(f1))));
        assertTrue("white under the photos", near(BLUE, b.getPixel((int) cx(f1), b.getHeight() - 1)));
        // The saved collage is listed in My Collection.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The collection screen lists the saved file.
        assertEquals(1, ((ListView) collection.findViewById(ViewIds.collectionList)).getAdapter().getCount());

        Dialog d = ShadowDialog.getLatestDialog();
        // The Exit button must get a nonzero width in the saved dialog.
        assertTrue("Exit has no room", d.findViewById(ViewIds.savedExitButton).getWidth() > 0);
        // Share from the saved dialog sends a chooser wrapping an image/jpeg send of the saved
        // file's Uri.
        d.findViewById(ViewIds.savedShareButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The bar's share button writes MyCollage__last_shared.jpeg in the same folder and shares
        // that file.
        bar(a, 3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(dir, "MyCollage__last_shared.jpeg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(ViewIds.layoutTab).performClick();
        // The first back only closes the open tool panel. The second asks to exit, and yes
        // finishes the activity.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(ViewIds.toolPanel).getVisibility());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.exitYesButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gridChosenAfterAFilledSingleViewSavesOnlyWithEveryFrameReadable() throws Exception {
        EditCollageActivity a = start("predefinedCollage");
        // The ImageCropView is filled first.
        swatch(a, ViewIds.layoutTab, 58);
        doubleTap(container(a), container(a).getWidth() / 2f, container(a).getHeight() / 2f);
        pick(a, ViewIds.pickFromGallery, photo(RED), 0);
        // Then the layout is switched to grid 0.
        swatch(a, ViewIds.layoutTab, 0);
        View f1 = ((ViewGroup) container(a).getChildAt(1)).getChildAt(1);
        doubleTap(container(a), cx(f1), cy(f1));
        // Frame 1 gets a missing file, so it holds no readable photo and saving must refuse with
        // the toast.
        pick(a, ViewIds.pickFromGallery, Uri.fromFile(new File(a.getCacheDir(), "deleted.jpg")), 0);
        bar(a, 4).performClick();
        assertEquals(a.getString(StringIds.selectAllImages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropScreenRotatesTakesTheRatioSavesAndCancels() throws Exception {
        // Builds an 80×40 image with a red left half and a blue right half, saved as PNG so the
        // colours stay exact.
        Bitmap wide = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(RED);
        Canvas right = new Canvas(wide);
        right.clipRect(40, 0, 80, 40);
        right.drawColor(BLUE);
        File f = File.createTempFile("wide", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream o = new FileOutputStream(f)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("image", Uri.fromFile(f));
        Bitmap free = saveCrop(Robolectric.buildActivity(CropActivity.class, i).setup().get());
        // A free crop keeps red on the left and blue on the right.
        assertTrue(near(RED, free.getPixel(1, free.getHeight() / 2)) && near(BLUE, free.getPixel(free.getWidth() - 2, free.getHeight() / 2)));

        CropActivity c = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        // The rotate button acts on touch down alone.
        touch(c.findViewById(ViewIds.rotateRightButton), MotionEvent.ACTION_DOWN, 0, 0, 1, 1);
        Bitmap turned = saveCrop(c);
        // A right turn puts the left half on top: red above, blue below.
        assertTrue(near(RED, turned.getPixel(turned.getWidth() / 2, 1)) && near(BLUE, turned.getPixel(turned.getWidth() / 2, turned.getHeight() - 2)));

        c = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        // The fixed ratio this button sets follows the crop view's own height to width, which the
        // assertions below show is not 1.
        c.findViewById(ViewIds.squareRatioButton).performClick();
        View v = ((ViewGroup) c.findViewById(ViewIds.cropLayout)).getChildAt(0);
        Bitmap fixed = saveCrop(c);
        // the fixed ratio is the crop view's own height to width
        assertEquals((float) v.getHeight() / v.getWidth(), (float) fixed.getHeight() / fixed.getWidth(), 0.05f);
        assertNotEquals(1f, (float) v.getHeight() / v.getWidth(), 0.05f);

        c = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        bar(c, 0).performClick();
        // Cancel returns RESULT_CANCELED and finishes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());

        // a window resize that relaunches nothing (split screen) keeps the turn; a fixed-ratio top-right drag keeps the ratio
        ActivityController<CropActivity> ac = Robolectric.buildActivity(CropActivity.class, i).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // the screen lays the image out once more a second after it opens
        touch(ac.get().findViewById(ViewIds.rotateRightButton), MotionEvent.ACTION_DOWN, 0, 0, 1, 1);
        // The new qualifiers change the screen size, and configurationChange delivers it to the
        // running activity.
        RuntimeEnvironment.setQualifiers("+w320dp-h700dp");
        Resources r = RuntimeEnvironment.getApplication().getResources();
        ac.configurationChange(r.getConfiguration(), r.getDisplayMetrics(), 0);
        idle();
        ac.get().findViewById(ViewIds.squareRatioButton).performClick();
        v = ((ViewGroup) ac.get().findViewById(ViewIds.cropLayout)).getChildAt(0);
        // The drag starts 50 pixels right of and 50 above the centre and moves 40 to the right;
        // with a fixed ratio the crop must keep that ratio.
        drag(v, v.getWidth() / 2 + 50, v.getHeight() / 2 - 50, v.getWidth() / 2 + 90, v.getHeight() / 2 - 50);
        turned = saveCrop(ac.get());
        // The turn survives the resize, and the saved ratio matches the view.
        assertTrue(near(RED, turned.getPixel(turned.getWidth() / 2, 1)) && near(BLUE, turned.getPixel(turned.getWidth() / 2, turned.getHeight() - 2)));
        assertEquals((float) v.getHeight() / v.getWidth(), (float) turned.getHeight() / turned.getWidth(), 0.05f);
    }

    @Test
    public void helpShowsOnFirstUseAndFromItsButtonWithTwoPagesAndSkip() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditCollageActivity.class).putExtra("collageType", "mannualCollage");
        EditCollageActivity a = Robolectric.buildActivity(EditCollageActivity.class, i).setup().get();
        // The first start of the editor opens HelpActivity.
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        a = Robolectric.buildActivity(EditCollageActivity.class, i).setup().get();
        // The second start opens nothing, so the first use is remembered.
        assertNull(shadowOf(a).getNextStartedActivity());
        bar(a, 2).performClick();
        // Bar button 2 opens the same help screen.
        assertEquals(help.getComponent(), shadowOf(a).getNextStartedActivity().getComponent());

        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(View.GONE, h.findViewById(ViewIds.secondPage).getVisibility());
        h.showSecondPage(null);
        // The second page shows after showSecondPage once its delayed work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, h.findViewById(ViewIds.secondPage).getVisibility());
        h.skipHelp(null);
        assertTrue(h.isFinishing());

        ShowFullViewActivity full = Robolectric.buildActivity(ShowFullViewActivity.class).setup().get();
        // The full view screen only has to show some content.
        assertNotNull(((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0));
    }
}
