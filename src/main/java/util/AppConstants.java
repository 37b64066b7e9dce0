/*
 * Fixed tables read by position: layout icons by frame count, colour values, stickers and
 * background choices. allLayoutIcons is two blocks, each grouped by frame count from two upward,
 * with no six-frame run in the second block. Each tab array is its run from the first block
 * followed by its run from the second (six has none), so the five arrays hold each of the 103
 * entries exactly once (15 + 36 + 17 + 25 + 10). Every colour has alpha FF, so all swatches are
 * opaque, and background tile k sits at position k + 4. All fields are public and non-final, so
 * any edit is seen by every reader.
 */
package util;

import com.dallatra.photopencilsketchfree.R;
import com.dallatra.photopencilsketchfree.ResourceIds;

/**
 * Fixed content of the collage editor's pagers. Each layout icon array follows the order of
 * EditCollageActivity.initLayoutSpecs after filterLayouts for its tab, so position i of an array
 * is the icon of filtered layout i. allLayoutIcons holds one icon per layout spec, in spec order.
 */
public abstract class AppConstants {
    /**
     * Text offered with a shared picture; the field is non-final, so it can be replaced at run
     * time.
     */
    public static String shareText = "Look at the picture I made!";

    /**
     * Holds 103 entries, one per layout spec. A tab position and a spec position cannot stand in
     * for each other: twoFrameIcons[2] is allLayoutIcons[53].
     */
    public static int[] allLayoutIcons = {
            ResourceIds.res_7f08011b, ResourceIds.res_7f08011c, ResourceIds.res_7f08011d, ResourceIds.res_7f08011e,
            ResourceIds.res_7f08011f, ResourceIds.res_7f080120, ResourceIds.res_7f080121, ResourceIds.res_7f080122,
            ResourceIds.res_7f080123, ResourceIds.res_7f080124, ResourceIds.res_7f080125, ResourceIds.res_7f080126,
            ResourceIds.res_7f080127, ResourceIds.res_7f080128, ResourceIds.res_7f080129, ResourceIds.res_7f08012a,
            ResourceIds.res_7f08012b, ResourceIds.res_7f08012c, ResourceIds.res_7f08012d, ResourceIds.res_7f08012e,
            ResourceIds.res_7f08012f, ResourceIds.res_7f080130, ResourceIds.res_7f080131, ResourceIds.res_7f080132,
            ResourceIds.res_7f080133, ResourceIds.res_7f080134, ResourceIds.res_7f080135, ResourceIds.res_7f080136,
            ResourceIds.res_7f080137, ResourceIds.res_7f080138, ResourceIds.res_7f080139, ResourceIds.res_7f08013a,
            ResourceIds.res_7f08013b, ResourceIds.res_7f08013c, ResourceIds.res_7f08013d, ResourceIds.res_7f08013e,
            ResourceIds.res_7f08013f, ResourceIds.res_7f080140, ResourceIds.res_7f080141, ResourceIds.res_7f080142,
            ResourceIds.res_7f080143, ResourceIds.res_7f080144, ResourceIds.res_7f080145, ResourceIds.res_7f080146,
            ResourceIds.res_7f080147, ResourceIds.res_7f080148, ResourceIds.res_7f080149, ResourceIds.res_7f08014a,
            ResourceIds.res_7f08014b, ResourceIds.res_7f08014c, ResourceIds.res_7f08014d, ResourceIds.res_7f08014e,
            ResourceIds.res_7f08014f, ResourceIds.res_7f080150, ResourceIds.res_7f080151, ResourceIds.res_7f080152,
            ResourceIds.res_7f080153, ResourceIds.res_7f080154, ResourceIds.res_7f080155, ResourceIds.res_7f080156,
            ResourceIds.res_7f080157, ResourceIds.res_7f080158, ResourceIds.res_7f080159, ResourceIds.res_7f08015a,
            ResourceIds.res_7f08015b, ResourceIds.res_7f08015c, ResourceIds.res_7f08015d, ResourceIds.res_7f08015e,
            ResourceIds.res_7f08015f, ResourceIds.res_7f080160, ResourceIds.res_7f080161, ResourceIds.res_7f080162,
            ResourceIds.res_7f080163, ResourceIds.res_7f080164, ResourceIds.res_7f080165, ResourceIds.res_7f080166,
            ResourceIds.res_7f080167, ResourceIds.res_7f080168, ResourceIds.res_7f080169, ResourceIds.res_7f08016a,
            ResourceIds.res_7f08016b, ResourceIds.res_7f08016c, ResourceIds.res_7f08016d, ResourceIds.res_7f08016e,
            ResourceIds.res_7f08016f, ResourceIds.res_7f080170, ResourceIds.res_7f080171, ResourceIds.res_7f080172,
            ResourceIds.res_7f080173, ResourceIds.res_7f080174, ResourceIds.res_7f080175, ResourceIds.res_7f080176,
            ResourceIds.res_7f080177, ResourceIds.res_7f080178, ResourceIds.res_7f080179, ResourceIds.res_7f08017a,
            ResourceIds.res_7f08017b, ResourceIds.res_7f08017c, ResourceIds.res_7f08017d, ResourceIds.res_7f08017e,
            ResourceIds.res_7f08017f, ResourceIds.res_7f080180, ResourceIds.res_7f080181
    };

    /** Two-frame grids, two-frame single views, then the one-frame views. */
    public static int[] twoFrameIcons = {
            ResourceIds.res_7f08011b, ResourceIds.res_7f08011c, ResourceIds.res_7f080150, ResourceIds.res_7f080151,
            ResourceIds.res_7f080152, ResourceIds.res_7f080153, ResourceIds.res_7f080154, ResourceIds.res_7f080155,
            ResourceIds.res_7f080156, ResourceIds.res_7f080157, ResourceIds.res_7f080158, ResourceIds.res_7f080159,
            ResourceIds.res_7f08015a, ResourceIds.res_7f08015b, ResourceIds.res_7f08015c
    };

    /**
     * Holds 36 icons: a run of 10 from the first block, as many as ThreeFrameCollageLayout has
     * variants, then 26 from the second block.
     */
    public static int[] threeFrameIcons = {
            ResourceIds.res_7f08011d, ResourceIds.res_7f08011e, ResourceIds.res_7f08011f, ResourceIds.res_7f080120,
            ResourceIds.res_7f080121, ResourceIds.res_7f080122, ResourceIds.res_7f080123, ResourceIds.res_7f080124,
            ResourceIds.res_7f080125, ResourceIds.res_7f080126, ResourceIds.res_7f08015d, ResourceIds.res_7f08015e,
            ResourceIds.res_7f08015f, ResourceIds.res_7f080160, ResourceIds.res_7f080161, ResourceIds.res_7f080162,
            ResourceIds.res_7f080163, ResourceIds.res_7f080164, ResourceIds.res_7f080165, ResourceIds.res_7f080166,
            ResourceIds.res_7f080167, ResourceIds.res_7f080168, ResourceIds.res_7f080169, ResourceIds.res_7f08016a,
            ResourceIds.res_7f08016b, ResourceIds.res_7f08016c, ResourceIds.res_7f08016d, ResourceIds.res_7f08016e,
            ResourceIds.res_7f08016f, ResourceIds.res_7f080170, ResourceIds.res_7f080171, ResourceIds.res_7f080172,
            ResourceIds.res_7f080173, ResourceIds.res_7f080174, ResourceIds.res_7f080175, ResourceIds.res_7f080176
    };

    /**
     * Holds 17 icons: 9 from the first block, as many as FourFrameCollageLayout has variants, then
     * 8 from the second block.
     */
    public static int[] fourFrameIcons = {
            ResourceIds.res_7f080127, ResourceIds.res_7f080128, ResourceIds.res_7f080129, ResourceIds.res_7f08012a,
            ResourceIds.res_7f08012b, ResourceIds.res_7f08012c, ResourceIds.res_7f08012d, ResourceIds.res_7f08012e,
            ResourceIds.res_7f08012f, ResourceIds.res_7f080177, ResourceIds.res_7f080178, ResourceIds.res_7f080179,
            ResourceIds.res_7f08017a, ResourceIds.res_7f08017b, ResourceIds.res_7f08017c, ResourceIds.res_7f08017d,
            ResourceIds.res_7f08017e
    };

    /**
     * Holds 25 icons: 22 from the first block, then the last 3 entries of allLayoutIcons.
     */
    public static int[] fiveFrameIcons = {
            ResourceIds.res_7f080130, ResourceIds.res_7f080131, ResourceIds.res_7f080132, ResourceIds.res_7f080133,
            ResourceIds.res_7f080134, ResourceIds.res_7f080135, ResourceIds.res_7f080136, ResourceIds.res_7f080137,
            ResourceIds.res_7f080138, ResourceIds.res_7f080139, ResourceIds.res_7f08013a, ResourceIds.res_7f08013b,
            ResourceIds.res_7f08013c, ResourceIds.res_7f08013d, ResourceIds.res_7f08013e, ResourceIds.res_7f08013f,
            ResourceIds.res_7f080140, ResourceIds.res_7f080141, ResourceIds.res_7f080142, ResourceIds.res_7f080143,
            ResourceIds.res_7f080144, ResourceIds.res_7f080145, ResourceIds.res_7f08017f, ResourceIds.res_7f080180,
            ResourceIds.res_7f080181
    };

    /**
     * Holds 10 icons, all from the first block, as many as SixFrameCollageLayout has variants.
     */
    public static int[] sixFrameIcons = {
            ResourceIds.res_7f080146, ResourceIds.res_7f080147, ResourceIds.res_7f080148, ResourceIds.res_7f080149,
            ResourceIds.res_7f08014a, ResourceIds.res_7f08014b, ResourceIds.res_7f08014c, ResourceIds.res_7f08014d,
            ResourceIds.res_7f08014e, ResourceIds.res_7f08014f
    };

    /** Colour values (ARGB), shown as swatches. */
    public static int[] colorSwatches = {
            0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF757575
    };

    /**
     * Six drawables, referenced through R, unlike the icon tables above, which go through
     * ResourceIds.
     */
    public static int[] stickerIcons = {
            R.drawable.sticker_star, R.drawable.sticker_heart, R.drawable.sticker_circle,
            R.drawable.sticker_square, R.drawable.sticker_triangle, R.drawable.sticker_diamond
    };

    /** The four actions first, then the tiles. */
    public static int[] backgroundIcons = {
            ResourceIds.backgroundNone, ResourceIds.backgroundClear, ResourceIds.backgroundCamera,
            ResourceIds.backgroundGallery, R.drawable.background_tile_blue, R.drawable.background_tile_green,
            R.drawable.background_tile_pink, R.drawable.background_tile_yellow
    };
}
