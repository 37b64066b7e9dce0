/*
 * Builds the four-frame collage by handing one of nine fixed arrangements to GridCollageLayout,
 * which sizes and places the children.
 */
package layouts;

import android.content.Context;

/**
 * 4 frames; each variant is one arrangement, its frames given as (left, top, right, bottom)
 * fractions of the layout, in frame order.
 */
public class FourFrameCollageLayout extends GridCollageLayout {
    /**
     * Variants 0 to 8: four columns; four rows; left half beside three stacked; top half over
     * three across; 2x2 in column order; three stacked beside a right half; three across over a
     * bottom half; three columns with the right one halved; three rows with the bottom one halved.
     */
    private static final float[][][] VARIANTS = {
            {{0f, 0f, 0.25f, 1f}, {0.25f, 0f, 0.5f, 1f}, {0.5f, 0f, 0.75f, 1f}, {0.75f, 0f, 1f, 1f}},
            {{0f, 0f, 1f, 0.25f}, {0f, 0.25f, 1f, 0.5f}, {0f, 0.5f, 1f, 0.75f}, {0f, 0.75f, 1f, 1f}},
            {{0f, 0f, 0.5f, 1f}, {0.5f, 0f, 1f, 0.3333f}, {0.5f, 0.3333f, 1f, 0.6667f}, {0.5f, 0.6667f, 1f, 1f}},
            {{0f, 0f, 1f, 0.5f}, {0f, 0.5f, 0.3333f, 1f}, {0.3333f, 0.5f, 0.6667f, 1f}, {0.6667f, 0.5f, 1f, 1f}},
            {{0f, 0f, 0.5f, 0.5f}, {0f, 0.5f, 0.5f, 1f}, {0.5f, 0f, 1f, 0.5f}, {0.5f, 0.5f, 1f, 1f}},
            {{0f, 0f, 0.5f, 0.3333f}, {0f, 0.3333f, 0.5f, 0.6667f}, {0f, 0.6667f, 0.5f, 1f}, {0.5f, 0f, 1f, 1f}},
            {{0f, 0f, 0.3333f, 0.5f}, {0.3333f, 0f, 0.6667f, 0.5f}, {0.6667f, 0f, 1f, 0.5f}, {0f, 0.5f, 1f, 1f}},
            {{0f, 0f, 0.3333f, 1f}, {0.3333f, 0f, 0.6667f, 1f}, {0.6667f, 0f, 1f, 0.5f}, {0.6667f, 0.5f, 1f, 1f}},
            {{0f, 0f, 1f, 0.3333f}, {0f, 0.3333f, 1f, 0.6667f}, {0f, 0.6667f, 0.5f, 1f}, {0.5f, 0.6667f, 1f, 1f}}
    };

    public FourFrameCollageLayout(Context context, int variant) {
        super(context, VARIANTS[variant]);
    }
}
