/*
 * Tests the collection screen, which lists the pictures saved in Pictures/PhotoSketch_PhotoEditor.
 * save writes small solid-colour JPEGs with chosen modification times. open builds the activity
 * and idles the main looper so the list is filled. row and rowColour render adapter rows and read
 * a thumbnail pixel, and preview taps a thumbnail and returns the dialog it opens. The tests check
 * which files are listed and in what order, the empty layout, the share and store intents sent
 * from the preview dialog, and the banners and the interstitial. Before each test the storage
 * roots are aligned and FileProvider's cached roots are cleared; after it, ad fill is reset and
 * any shown full-screen ad is dismissed.
 */
package com.dallatra.photopencilsketchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    /**
     * A device has one storage root; Robolectric hands out two, new for each test, so the
     * provider's root is set to the public one and the provider forgets the previous test's root.
     */
    @Before
    public void setUp() throws Exception {
        // getExternalStoragePublicDirectory(null) gives the public root; making it the external
        // storage directory puts the Pictures folder under the root the provider resolves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // sCache is FileProvider's private static cache of roots; once it is cleared, the next Uri
        // is built from this test's directory. The cache is reached by reflection, so a rename in
        // the library breaks setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        MobileAds.setFillForTests(false);
        if (FullScreenAd.shownForTests() != null) {
            FullScreenAd.shownForTests().dismissForTests();
        }
    }

    /** Saves a solid-colour picture into the app's folder with the given modification time. */
    private static File save(String name, int colour, long modified) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoSketch_PhotoEditor");
        folder.mkdirs();
        File file = new File(folder, name);
        // An 8x8 bitmap in one colour makes any pixel of the thumbnail carry that colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // setLastModified returns false when the time is not applied; the newest-first order rests
        // on these times.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static MyCollectionActivity open() {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyCollectionActivity activity, int position) {
        ListView list = activity.findViewById(ViewIds.collectionList);
        // A null convertView makes the adapter build a fresh row, so no list layout or scrolling
        // is needed.
        return list.getAdapter().getView(position, null, list);
    }

    private static int rowColour(MyCollectionActivity activity, int position) {
        BitmapDrawable drawable = (BitmapDrawable)
                ((android.widget.ImageView) row(activity, position).findViewById(ViewIds.itemImage)).getDrawable();
        // Reads one pixel of the row's bitmap; its colour identifies which saved file the row
        // shows.
        return drawable.getBitmap().getPixel(4, 4);
    }

    /** Taps the row's picture and returns the preview dialog it opens. */
    private static Dialog preview(MyCollectionActivity activity, int position) {
        row(activity, position).findViewById(ViewIds.itemImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a tap opened no preview", dialog);
        return dialog;
    }

    @Test
    public void homeScreenEntryOpensMyCollection() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id is used here directly, where the other lookups use ViewIds.
        home.findViewById(R.id.myCollectionButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listsOnlyJpegFilesNewestFirst() throws IOException {
        save("Sketch_1.jpeg", Color.RED, 1000000L);
        save("Sketch_3.jpeg", Color.BLUE, 3000000L);
        save("Shared_2.jpeg", Color.GREEN, 2000000L);
        // Ends in .jpg and is the newest file, so leaving it out shows the filter works by
        // extension and not by time.
        save("camera.jpg", Color.BLACK, 4000000L);
        // A directory named like a picture must not be listed either; four files remain.
        new File(save("Sketch_5.jpeg", Color.YELLOW, 5000000L).getParentFile(), "folder.jpeg").mkdir();

        MyCollectionActivity activity = open();

        ListView list = activity.findViewById(ViewIds.collectionList);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(ViewIds.emptyLayout).getVisibility());
        // Newest first: yellow (5,000,000), blue (3,000,000), green (2,000,000), red (1,000,000);
        // Shared_ is listed like Sketch_.
        int[] expected = {Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < expected.length; i++) {
            int c = rowColour(activity, i);
            // JPEG compression shifts colours slightly, so each channel may differ by up to 15.
            assertTrue("row " + i, Math.abs(Color.red(c) - Color.red(expected[i])) < 16
                    && Math.abs(Color.green(c) - Color.green(expected[i])) < 16
                    && Math.abs(Color.blue(c) - Color.blue(expected[i])) < 16);
        }
    }

    @Test
    public void showsTheEmptyLayoutWhileNothingIsSaved() throws IOException {
        MyCollectionActivity activity = open();
        assertEquals(0, ((ListView) activity.findViewById(ViewIds.collectionList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyLayout).getVisibility());

        // A .jpg file does not count, so after reopening, the empty layout still shows.
        save("camera.jpg", Color.BLACK, 1000000L); // not a picture the app saved
        // A new activity is built because the list is read when the screen is created.
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyLayout).getVisibility());
    }

    @Test
    public void shareSendsTheProviderUriThroughAChooser() throws IOException {
        save("Sketch_1.jpeg", Color.RED, 1000000L);
        MyCollectionActivity activity = open();
        Dialog dialog = preview(activity, 0);
        assertNotNull(((android.widget.ImageView) dialog.findViewById(ViewIds.previewImage)).getDrawable());

        dialog.findViewById(ViewIds.shareButton).performClick();

        // Sharing closes the preview before the chooser starts.
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(StringIds.shareChooserTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(AppConstants.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content Uri under this provider authority, not a file Uri, and it names
        // the file in its last segment.
        assertEquals("com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider",
                uri.getAuthority());
        assertEquals("Sketch_1.jpeg", uri.getLastPathSegment());
    }

    @Test
    public void storeButtonsOpenTheAppPageAndThePublisherPage() throws IOException {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registers a package under the store's name in the shadow package manager before the
        // buttons are tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        save("Sketch_1.jpeg", Color.RED, 1000000L);
        MyCollectionActivity activity = open();
        Dialog dialog = preview(activity, 0);

        // fbButton opens this app's store details page; twitterButton, tapped next, opens the
        // publisher search.
        dialog.findViewById(ViewIds.fbButton).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("market://details?id=com.dallatra.photopencilsketchfree", app.getDataString());

        dialog.findViewById(ViewIds.twitterButton).performClick();
        Intent publisher = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, publisher.getAction());
        assertTrue(publisher.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void bannersShowWhenFilledAndFinishShowsTheInterstitial() throws IOException {
        // Fill is turned on before the screen opens, so its banner load returns an ad.
        MobileAds.setFillForTests(true);
        save("Sketch_1.jpeg", Color.RED, 1000000L);
        MyCollectionActivity activity = open();
        LinearLayout banner = activity.findViewById(ViewIds.adContainer);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertTrue("the banner took the list's room", activity.findViewById(ViewIds.collectionList).getHeight() > 0);
        Dialog dialog = preview(activity, 0);
        // Lets the dialog's own banner load answer before its container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dialogBanner = dialog.findViewById(ViewIds.dialogAdContainer);
        assertEquals(View.VISIBLE, dialogBanner.getChildAt(0).getVisibility());

        // Finishing the screen shows the interstitial, and the activity still finishes.
        activity.finish();

        assertNotNull(FullScreenAd.shownForTests());
        assertTrue(activity.isFinishing());
    }
}
