/*
 * Runs effects by id through ImageUtils.applyFilter on small generated bitmaps and checks the
 * pixels. It covers per-pixel colour maps, edge spreading by blurs, pixelate blocks, erosion and
 * dilation of a dot, and drawing effects. It also checks, for every listed id, whether the slider
 * value changes the output. Small tolerances absorb rounding in the renderer.
 */
package app.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dallatra.photopencilsketchfree.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The effects as the app applies them: ImageUtils.applyFilter (createAdjustedFilter, then the
 * shared GlRenderer) on small images made here, rendered by the GPU stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsEffectsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test goes through here, so the slider value passes straight to applyFilter.
     */
    private Bitmap apply(int effectId, Bitmap image, int value) {
        return ImageUtils.applyFilter(effectId, image, context, value);
    }

    /** Every pixel a different colour, so any mix-up of pixels or channels shows. */
    private static Bitmap colourful(int size, long seed) {
        // A fixed seed gives the same pixels every run, so a failure can be replayed.
        Random random = new Random(seed);
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        return image;
    }

    /** Left of column split one colour, from it on another. */
    private static Bitmap halves(int size, int split, int left, int right) {
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Columns below split take left. When split equals size the image is one solid
                // colour, as the white images below use.
                image.setPixel(x, y, x < split ? left : right);
            }
        }
        return image;
    }

    private static void assertNear(String what, int expected, int actual, int tolerance) {
        assertTrue(what + ": expected " + expected + " but was " + actual, Math.abs(expected - actual) <= tolerance);
    }

    private static int grey(int pixel) {
        // Plain integer mean, truncated: (70, 110, 170) gives 116.
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    @Test
    public void colourEffectsMapEachPixelOnItsOwn() {
        Bitmap image = colourful(16, 1);
        Bitmap grey = apply(StringIds.grayscale, image, 30);
        Bitmap swapped = apply(StringIds.swapToBrg, image, 30);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int in = image.getPixel(x, y);
                int r = Color.red(in), g = Color.green(in), b = Color.blue(in);
                String at = " at " + x + "," + y;

                int gr = grey.getPixel(x, y);
                assertEquals("alpha kept" + at, 255, Color.alpha(gr));
                // Rec. 709 luma weights. For (100, 200, 50) this is 21.26 + 143.04 + 3.61 =
                // 167.91, rounded to 168, and each channel may differ by 2.
                int luma = Math.round(0.2126f * r + 0.7152f * g + 0.0722f * b);
                assertNear("grey red" + at, luma, Color.red(gr), 2);
                assertNear("grey green" + at, luma, Color.green(gr), 2);
                assertNear("grey blue" + at, luma, Color.blue(gr), 2);

                // The colour matrix's rows are the output channels: (b, r, g).
                int sw = swapped.getPixel(x, y);
                assertNear("swap red" + at, b, Color.red(sw), 1);
                assertNear("swap green" + at, r, Color.green(sw), 1);
                assertNear("swap blue" + at, g, Color.blue(sw), 1);
            }
        }

        // A luma-band filter: its constructor value (0.4) pulls white 40% of the way to the
        // band's yellow (0.9764, 0.8666, 0.0863).
        int gold = apply(StringIds.goldCrimson, halves(8, 8, Color.WHITE, Color.WHITE), 30).getPixel(4, 4);
        // Worked out: red 0.6 × 255 + 0.4 × 0.9764 × 255 ≈ 252.6, green 153 + 88.4 ≈ 241.4, blue
        // 153 + 8.8 ≈ 161.8.
        assertNear("gold red", 253, Color.red(gold), 2);
        assertNear("gold green", 241, Color.green(gold), 2);
        assertNear("gold blue", 162, Color.blue(gold), 2);

        // sepiaInvert: the saved or thumbnail render (applyFilter) is the preview's (createFilter)
        // inverted sepia, so white comes out dark.
        Bitmap saved = apply(StringIds.sepiaInvert, image, 30);
        Bitmap preview = ImageUtils.renderBitmap(image, context,
                ImageUtils.createFilter(StringIds.sepiaInvert, context, image));
        // sameAs demands identical pixels, so the two render paths must agree exactly, not within
        // a tolerance.
        assertTrue(saved.sameAs(preview));
        int negativeOfWhite = apply(StringIds.sepiaInvert, halves(8, 8, Color.WHITE, Color.WHITE), 30).getPixel(4, 4);
        // The hex string in the message names the failing colour.
        assertTrue(Integer.toHexString(negativeOfWhite), grey(negativeOfWhite) < 30);
    }

    @Test
    public void blursSpreadAnEdge() {
        Bitmap edge = halves(32, 16, Color.BLACK, Color.WHITE);
        for (int id : new int[]{StringIds.gaussianBlur, StringIds.boxBlur}) {
            // Value 50: Gaussian size 9, box size 4 with no bias.
            Bitmap out = apply(id, edge, 50);
            // Columns 15 and 16 sit on either side of the edge in a middle row. Each must have
            // moved more than 40 grey levels toward the other side.
            int lastDark = grey(out.getPixel(15, 16));
            int firstLight = grey(out.getPixel(16, 16));
            assertTrue("light spreads into the dark side: " + lastDark, lastDark > 40);
            assertTrue("dark spreads into the light side: " + firstLight, firstLight < 215);
            assertTrue("brighter across the edge", lastDark < firstLight);
            // Columns 0 and 31 lie 15 or more pixels from the edge and must stay within 3 of pure
            // black and white, which bounds how far the blur reaches.
            assertNear("far dark side", 0, grey(out.getPixel(0, 16)), 3);
            assertNear("far light side", 255, grey(out.getPixel(31, 16)), 3);
        }
    }

    @Test
    public void pixelateMakesBlocksOfOneColour() {
        Bitmap ramp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // The largest value is 6 × 39 = 234, so no channel clips at 255 and neighbouring
                // blocks keep distinct colours.
                ramp.setPixel(x, y, Color.rgb(6 * x, 6 * y, 128));
            }
        }
        // Value 100 gives blocks of 10 pixels.
        Bitmap out = apply(StringIds.pixelate, ramp, 100);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // Integer division finds the block's top-left corner: x = 37 gives 30. Blocks are
                // expected to start at 0, 0.
                int blockCorner = out.getPixel(x / 10 * 10, y / 10 * 10);
                assertEquals("block of " + x + "," + y, blockCorner, out.getPixel(x, y));
            }
        }
        // Adjacent blocks must differ, which rules out blocks wider or taller than 10.
        assertTrue(out.getPixel(0, 0) != out.getPixel(10, 0));
        assertTrue(out.getPixel(0, 0) != out.getPixel(0, 10));
    }

    @Test
    public void erodeAndDilateShrinkAndGrowLightAreas() {
        Bitmap dot = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        // A 3x3 white square centred on (16, 16), over a black field.
        for (int y = 15; y < 18; y++) {
            for (int x = 15; x < 18; x++) {
                dot.setPixel(x, y, Color.WHITE);
            }
        }
        // Erode radius 2.5 removes the 3x3 light square; dilate radius 8 grows it to a disc.
        assertEquals(0, grey(apply(StringIds.erode, dot, 50).getPixel(16, 16)));
        Bitmap grown = apply(StringIds.dilate, dot, 50);
        assertEquals(255, grey(grown.getPixel(16, 16)));
        assertEquals(255, grey(grown.getPixel(16 + 8, 16)));
        assertEquals(255, grey(grown.getPixel(16, 16 - 8)));
        // Column 27 lies 10 pixels from the nearest white column (17), beyond a radius of 8, while
        // column 24 lies 7 away and falls inside it.
        assertEquals(0, grey(grown.getPixel(16 + 11, 16)));
        assertEquals(0, grey(grown.getPixel(1, 1)));
    }

    @Test
    public void drawingEffectsGiveLightPaperWithDarkLinesAtEdges() {
        // A photo of a blue area next to a light beige one.
        Bitmap photo = halves(48, 24, Color.rgb(70, 110, 170), Color.rgb(225, 205, 175));
        for (int id : new int[]{StringIds.sketch, StringIds.pencil, StringIds.stroke}) {
            Bitmap out = apply(id, photo, 30);
            // StringIds are string resources, so each failure names the effect as the app shows
            // it.
            String name = context.getString(id);
            int paper = Integer.MAX_VALUE;
            // These sample columns stay away from the colour edge at 24, where only paper should
            // show. Each must be neutral grey, with red, green and blue equal.
            for (int x : new int[]{2, 8, 14, 34, 40, 45}) {
                paper = Math.min(paper, grey(out.getPixel(x, 24)));
                int pixel = out.getPixel(x, 24);
                assertTrue(name + " is grey", Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
            }
            int line = 255;
            // Columns 20 to 28 straddle the edge, and the darkest of them counts as the line.
            for (int x = 20; x < 29; x++) {
                line = Math.min(line, grey(out.getPixel(x, 24)));
            }
            assertTrue(name + " paper is light: " + paper, paper > 140);
            // The line must be more than 80 levels darker than the darkest paper sample.
            assertTrue(name + " line " + line + " is dark against paper " + paper, line < paper - 80);
        }
    }

    /** The ids createAdjustedFilter sets from the slider. */
    private static final String[] ADJUSTABLE = {
            "saturation", "convolution", "exposure", "glow", "pixelate", "boxBlur", "erode", "diffusion",
            "tint", "gaussianBlur", "dilate", "vignette", "desaturate", "brightness", "shade",
            "shadeRedMatrix", "shadeBlueMatrix", "shadeGreenMatrix", "saturationOverlay", "brightnessBlend",
            "hue", "invertedOverlay", "hueThreshold", "blurInvertDesaturate", "blurInvertDilate", "radialBlur",
            "radialBlurVariant", "pixelateBlurDesaturate", "blurDesaturate", "erodeDesaturate", "toneBlue",
            "toneGreen", "toneWarmGray", "toneMagenta", "toneRed", "toneYellow", "blurBrightness",
            "exposureBlurLuma", "exposureBlurGoldCrimson", "blurLuma", "exposureGreenBlack", "blurGreenBlack",
            "exposureGoldCrimson", "blurGoldCrimson", "blurBlueTeal", "blurThreeTone", "blurShadowLift",
            "blurChroma", "blurOrangeRamp", "blurYellowRed", "blurGrain", "blurPinkNavy",
            "diffusionYellowOrange", "exposurePinkYellow", "blurPinkYellow", "blueTealRamp", "grayRamp"};

    /** The ids with an effect but no slider. */
    private static final String[] FIXED = {
            "monochrome", "invert", "grayscale", "cartoon", "oilPaint", "sepiaInvert", "sketch", "pencil",
            "stroke", "redFromGreen", "grayContrast", "toneOrange", "grayCyan", "brighten", "warmFade",
            "warmAlphaTint", "channelBoost", "grayMagenta", "channelMix", "channelSubtract", "extremeBlue",
            "swapToBrg", "swapToGbr", "coolAlphaTint", "redBoost", "pinkNavy", "yellowRedRamp", "orangeRamp",
            "goldCrimson", "threeTone", "exposureGoldCrimsonStrong", "blurLumaStrong"};

    @Test
    public void everyEffectChangesThePhotoAndEverySliderChangesItsEffect() throws Exception {
        Bitmap photo = colourful(24, 7);
        List<String> adjustable = Arrays.asList(ADJUSTABLE);
        for (String name : concat(ADJUSTABLE, FIXED)) {
            // Names are read as public static int fields of StringIds by reflection, so each must
            // match a field exactly. A mismatch throws NoSuchFieldException and fails the test.
            int id = StringIds.class.getField(name).getInt(null);
            Bitmap low = apply(id, photo, 0);
            Bitmap mid = apply(id, photo, 50);
            assertEquals(name, 24, mid.getWidth());
            assertEquals(name, 24, mid.getHeight());
            // At value 50, every listed effect must alter some pixel and keep the 24x24 size.
            assertFalse(name + " changes the photo", mid.sameAs(photo));
            // Comparing two booleans checks both directions: a slider effect must differ between 0
            // and 50, and a fixed one must stay identical. An id whose behaviour changes has to
            // move to the other list.
            assertEquals(name + " follows the slider", adjustable.contains(name), !low.sameAs(mid));
        }
        // The "Original" thumbnail has no effect branch: the photo stays as it is.
        assertTrue(apply(StringIds.original, photo, 50).sameAs(photo));
    }

    private static String[] concat(String[] a, String[] b) {
        // ADJUSTABLE comes first, then FIXED, so failures follow list order.
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
