/*
 * Builds the two-frame collage: variant 0 puts the frames side by side and variant 1 stacks them.
 * Any other variant throws ArrayIndexOutOfBoundsException.
 */
package layouts;

import android.content.Context;

/**
 * 2 frames; each variant is one arrangement, its frames given as (left, top, right, bottom)
 * fractions of the layout, in frame order.
 */
public class TwoFrameCollageLayout extends GridCollageLayout {
    private static final float[][][] VARIANTS = {
            {{0f, 0f, 0.5f, 1f}, {0.5f, 0f, 1f, 1f}},
            {{0f, 0f, 1f, 0.5f}, {0f, 0.5f, 1f, 1f}}
    };

    public TwoFrameCollageLayout(Context context, int variant) {
        super(context, VARIANTS[variant]);
    }
}
