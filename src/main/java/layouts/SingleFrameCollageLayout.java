/*
 * One frame covering the whole layout, so the first child fills it and any further child is
 * ignored.
 */
package layouts;

import android.content.Context;

/**
 * Holds the one single-view collage and gives it the whole area.
 */
public class SingleFrameCollageLayout extends GridCollageLayout {
    public SingleFrameCollageLayout(Context context) {
        super(context, new float[][]{{0f, 0f, 1f, 1f}});
    }
}
