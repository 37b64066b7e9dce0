/*
 * Sizes and places each child on a fixed fractional rectangle. onMeasure gives child i an exact
 * size from frame i, and onLayout puts it at the same rounded edges, so the two passes agree.
 */
package layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places child i on frame i, a (left, top, right, bottom) rectangle in fractions of this layout.
 * It takes all the room its parent offers, so it fills a WRAP_CONTENT slot.
 */
abstract class GridCollageLayout extends ViewGroup {
    private final float[][] frames;

    GridCollageLayout(Context context, float[][] frames) {
        super(context);
        this.frames = frames;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each edge is rounded on its own and the size is their difference, so neighbours share an
        // edge with no gap or overlap. At width 1000, frames 0 to 0.3333, 0.3333 to 0.6667 and
        // 0.6667 to 1 get 333, 334 and 333 pixels. Children past the last frame are never measured
        // or placed.
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            float[] frame = frames[i];
            int w = Math.round(frame[2] * width) - Math.round(frame[0] * width);
            int h = Math.round(frame[3] * height) - Math.round(frame[1] * height);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            float[] frame = frames[i];
            View child = getChildAt(i);
            child.layout(Math.round(frame[0] * width), Math.round(frame[1] * height),
                    Math.round(frame[2] * width), Math.round(frame[3] * height));
        }
    }
}
