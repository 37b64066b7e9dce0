/*
 * Checks the effect pipeline on a 3x2 bitmap. Invert must map each channel c to 255 - c with alpha
 * 255, and a chained effect must equal its links rendered one after another in order, not in
 * reverse.
 */
package app.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dallatra.photopencilsketchfree.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.ExposureEffect;
import app.filter.GoldCrimsonFilter;

/**
 * Renders through ImageUtils and the real GlRenderer on the GPU stand-in (Mesa).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** 3x2, every pixel different, so a flip or mirror shows. */
    private static Bitmap source() {
        // Row-major: the top row is the first three colours.
        int[] colors = {
                Color.rgb(200, 30, 10), Color.rgb(100, 100, 100), Color.rgb(20, 60, 240),
                Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), Color.rgb(90, 160, 40)};
        return Bitmap.createBitmap(colors, 3, 2, Bitmap.Config.ARGB_8888);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so pixels come back row-major, at index y * 3 + x for this
        // image.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void invertNegatesEachPixelInPlace() {
        Bitmap src = source();

        Bitmap inverted = ImageUtils.applyFilter(StringIds.invert, src, context, 50);
        assertEquals(3, inverted.getWidth());
        assertEquals(2, inverted.getHeight());
        int[] in = pixels(src);
        int[] out = pixels(inverted);
        for (int i = 0; i < in.length; i++) {
            // For example, (200, 30, 10) must come out as (55, 225, 245). The slider value 50
            // plays no part, because invert is a fixed effect.
            assertEquals("pixel " + i, Color.argb(255, 255 - Color.red(in[i]), 255 - Color.green(in[i]),
                    255 - Color.blue(in[i])), out[i]);
        }
    }

    @Test
    public void aChainAppliesItsLinksInOrder() {
        Bitmap src = source();

        // exposureGoldCrimsonStrong is the chain ExposureEffect(1) then GoldCrimsonFilter(1).
        Bitmap chained = ImageUtils.applyFilter(StringIds.exposureGoldCrimsonStrong, src, context, 50);

        Bitmap exposed = ImageUtils.renderBitmap(src, context, new ExposureEffect(1.0f));
        Bitmap inOrder = ImageUtils.renderBitmap(exposed, context, new GoldCrimsonFilter(1.0f));
        // graded and reversed apply the same two links in the opposite order, as a control.
        Bitmap graded = ImageUtils.renderBitmap(src, context, new GoldCrimsonFilter(1.0f));
        Bitmap reversed = ImageUtils.renderBitmap(graded, context, new ExposureEffect(1.0f));

        // Comparing strings prints every pixel on failure. The reverse check shows that order
        // matters only because the two links do not commute on this image.
        assertEquals(java.util.Arrays.toString(pixels(inOrder)), java.util.Arrays.toString(pixels(chained)));
        assertFalse(java.util.Arrays.equals(pixels(reversed), pixels(chained)));
    }
}
