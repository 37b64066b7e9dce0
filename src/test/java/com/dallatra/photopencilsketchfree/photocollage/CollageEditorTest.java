/*
 * Robolectric tests that walk from the home screen into the collage editor and check what it
 * builds. editorIntentFromHome clicks the home screen's Collage button, builds the
 * SelectCollageActivity it started, calls one of that menu's two handlers and returns the
 * EditCollageActivity intent the handler started. openEditor then builds that activity and drains
 * the main looper so posted layout has run. The collage is read from the container's middle child,
 * between the background and sticker layers. The banner test switches ad fill on, and tearDown
 * switches it back off after every test.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallatra.photopencilsketchfree.MainActivity;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.photocollage.views.SingleImageCollageView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collage.CollageView;
import collage.CollageView2;
import collage.CropView;
import collage.FrameCollageView;
import collage.ImageCropView;
import collage.ManualCollageView;
import layouts.SingleFrameCollageLayout;
import util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so fill switched on by the banner test does not
        // carry into later tests.
        MobileAds.setFillForTests(false);
    }

    private static void idle() {
        // Robolectric queues main-looper work instead of running it at once. idle runs everything
        // due now, so posted layout and click handlers finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the collage menu from the home screen and starts the editor through the menu's button. */
    private static Intent editorIntentFromHome(String button) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Only direct children of the content root are searched, and the last button whose text
        // equals "Collage" is kept. The assertion below fails the test if none matched.
        Button collage = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && "Collage".contentEquals(((Button) root.getChildAt(i)).getText())) {
                collage = (Button) root.getChildAt(i);
            }
        }
        assertNotNull("no Collage entry on the home screen", collage);
        collage.performClick();
        // getNextStartedActivity takes the intent off the activity's queue, so each started
        // activity is read exactly once.
        Intent menuIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCollageActivity.class.getName(), menuIntent.getComponent().getClassName());

        SelectCollageActivity menu = Robolectric.buildActivity(SelectCollageActivity.class, menuIntent).setup().get();
        // Any value other than "selectCollage" takes the manual branch. Both handlers are called
        // directly with a null view, so they must not read their argument.
        if (button.equals("selectCollage")) {
            menu.selectCollage(null);
        } else {
            menu.selectMannualCollage(null);
        }
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditCollageActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    private static EditCollageActivity openEditor(Intent intent) {
        EditCollageActivity editor = Robolectric.buildActivity(EditCollageActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static RelativeLayout container(EditCollageActivity editor) {
        return editor.findViewById(ViewIds.collageContainer);
    }

    /** The container stacks background layer, collage, sticker layer. */
    private static View collage(EditCollageActivity editor) {
        RelativeLayout container = container(editor);
        // Fails fast if the container no longer holds exactly the background, collage and sticker
        // layers, which every caller relies on when it reads index 1.
        assertEquals(3, container.getChildCount());
        return container.getChildAt(1);
    }

    @Test
    public void homeOpensTheEditorInPredefinedModeWithTheFirstGrid() {
        Intent intent = editorIntentFromHome("selectCollage");
        assertEquals("predefinedCollage", intent.getStringExtra("collageType"));

        EditCollageActivity editor = openEditor(intent);

        ViewGroup grid = (ViewGroup) collage(editor);
        // The first grid has two frames, each a SingleImageCollageView. A zero width or height
        // would mean the editor never laid the collage out.
        assertEquals(2, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof SingleImageCollageView);
        assertEquals(View.GONE, editor.findViewById(ViewIds.manualCameraTool).getVisibility());
        assertTrue("the collage area is laid out", grid.getWidth() > 0 && grid.getHeight() > 0);
    }

    @Test
    public void homeOpensTheEditorInManualModeWithAFreeCollage() {
        Intent intent = editorIntentFromHome("selectMannualCollage");
        assertEquals("mannualCollage", intent.getStringExtra("collageType"));

        EditCollageActivity editor = openEditor(intent);

        View collage = collage(editor);
        assertTrue(collage instanceof ManualCollageView);
        // A manual collage starts with no images, and the predefined layout panel stays hidden.
        assertEquals(0, ((ManualCollageView) collage).getCollageImagesCount());
        assertEquals(View.GONE, editor.findViewById(ViewIds.predefinedPanel).getVisibility());
    }

    /** {frame count, how many in a row}; a positive count is a grid, a negative one a single view. */
    private static final int[][] ALL = {{2, 2}, {3, 10}, {4, 9}, {5, 22}, {6, 10},
            {-2, 5}, {-1, 8}, {-3, 26}, {-4, 8}, {-5, 3}};
    /**
     * Each category table keeps the order of ALL's runs, and its run lengths add up to that
     * category's icon count, e.g. TWO gives 2 + 5 + 8 = 15.
     */
    private static final int[][] TWO = {{2, 2}, {-2, 5}, {-1, 8}};
    private static final int[][] THREE = {{3, 10}, {-3, 26}};
    private static final int[][] FOUR = {{4, 9}, {-4, 8}};
    private static final int[][] FIVE = {{5, 22}, {-5, 3}};
    private static final int[][] SIX = {{6, 10}};

    @Test
    public void everyCategoryIconBuildsTheCollageItsSpecSays() {
        // The editor is started directly with the predefined type, skipping the home screen and
        // the menu.
        EditCollageActivity editor = openEditor(new Intent(RuntimeEnvironment.getApplication(), EditCollageActivity.class)
                .putExtra("collageType", "predefinedCollage"));
        // The layout tab shows the pager of layout icons, whose adapter changes with the category
        // clicked below.
        editor.findViewById(ViewIds.layoutTab).performClick();

        int[] categories = {ViewIds.categoryAll, ViewIds.categoryTwo, ViewIds.categoryThree,
                ViewIds.categoryFour, ViewIds.categoryFive, ViewIds.categorySix};
        int[][][] expected = {ALL, TWO, THREE, FOUR, FIVE, SIX};
        // Each size is the sum of its table's run lengths. For ALL, 2+10+9+22+10 grid icons and
        // 5+8+26+8+3 single-view icons make 103, so positions 53–57 are CropView, 58–65
        // ImageCropView, 66–91 FrameCollageView, 92–99 CollageView2 and 100–102 CollageView.
        int[] sizes = {103, 15, 36, 17, 25, 10};
        for (int c = 0; c < categories.length; c++) {
            editor.findViewById(categories[c]).performClick();
            ViewPager pager = editor.findViewById(ViewIds.viewPager);
            PagerAdapter adapter = pager.getAdapter();
            assertEquals(sizes[c], adapter.getCount());
            int position = 0;
            for (int[] run : expected[c]) {
                for (int k = 0; k < run[1]; k++, position++) {
                    // instantiateItem builds the icon for a position without scrolling the pager,
                    // and destroyItem below releases it before the next one is built.
                    View icon = (View) adapter.instantiateItem(pager, position);
                    icon.performClick();
                    // Clicking an icon replaces the collage. idle lets the new one be built and
                    // laid out before checkCollage measures it.
                    idle();
                    String where = "category " + c + " icon " + position;
                    checkCollage(where, collage(editor), run[0]);
                    adapter.destroyItem(pager, position, icon);
                }
            }
            // Confirms that the runs covered every icon, so a table shorter than the adapter also
            // fails.
            assertEquals(sizes[c], position);
        }
    }

    /**
     * A positive frames value is the number of grid frames; a negative one selects which single
     * view class is expected.
     */
    private static void checkCollage(String where, View collage, int frames) {
        assertTrue(where + " not laid out", collage.getWidth() > 0 && collage.getHeight() > 0);
        ViewGroup group = (ViewGroup) collage;
        if (frames < 0) {
            assertTrue(where, collage instanceof SingleFrameCollageLayout);
            assertEquals(where, 1, group.getChildCount());
            Class<?>[] kinds = {ImageCropView.class, CropView.class, FrameCollageView.class, CollageView2.class, CollageView.class};
            View view = group.getChildAt(0);
            // kinds[-frames - 1] maps -1 to ImageCropView, -2 to CropView and so on down to -5 for
            // CollageView. The class must match exactly, so a subclass fails.
            assertEquals(where, kinds[-frames - 1], view.getClass());
            assertEquals(where + " does not fill its layout", collage.getWidth(), view.getWidth());
            return;
        }
        assertEquals(where, frames, group.getChildCount());
        // The frames lie inside the collage, none overlaps another, and together they cover it.
        long area = 0;
        Rect bounds = new Rect(0, 0, collage.getWidth(), collage.getHeight());
        for (int i = 0; i < frames; i++) {
            View frame = group.getChildAt(i);
            assertTrue(where, frame instanceof SingleImageCollageView);
            Rect r = new Rect(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom());
            // isEmpty rejects a frame of zero width or height. contains still accepts frames that
            // touch the collage's edges.
            assertTrue(where + " frame " + i + " " + r, !r.isEmpty() && bounds.contains(r));
            for (int j = 0; j < i; j++) {
                View other = group.getChildAt(j);
                Rect o = new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom());
                // Rect.intersects is true only where two rectangles share area, so frames that
                // merely share an edge pass.
                assertTrue(where + " frames " + j + " and " + i + " overlap", !Rect.intersects(r, o));
            }
            // Areas are summed as long so the width-times-height products cannot overflow int.
            area += (long) r.width() * r.height();
        }
        // With every frame inside the bounds and no two overlapping, an area sum equal to the
        // collage's area leaves no gap. For example, two 540×1000 frames in a 1080×1000 collage
        // sum to 1,080,000.
        assertEquals(where, (long) bounds.width() * bounds.height(), area);
    }

    @Test
    public void menuBannerShowsOnFillUnlessAdsAreRemoved() {
        // Fill stays on for both halves, so in the second half only the remove_ad_coffee
        // preference can account for the hidden banner.
        MobileAds.setFillForTests(true);
        SelectCollageActivity menu = Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
        idle();
        AdView banner = menu.findViewById(ViewIds.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The preference is stored for the application, and the menu is built anew so it reads the
        // value while it is created.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "remove_ad_coffee", true);
        menu = Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
        idle();
        banner = menu.findViewById(ViewIds.adView);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
