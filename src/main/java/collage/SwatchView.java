/*
 * Draws one swatch: setup reads the value's top byte to choose between a bitmap fetched through
 * BitmapCache and a plain colour, keeps it in icon or color and invalidates, and onDraw then
 * paints it into a square centred in the view.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.imageutil.ImageUtils;
import util.BitmapCache;

/**
 * One page of a swatch pager: a drawable resource (layout, sticker or background icon) or, for a
 * value that is no resource id, a plain colour, drawn inset and centred in a page a fifth of the
 * pager wide.
 */
public class SwatchView extends View {
    private Bitmap icon;
    private int color;
    /**
     * One paint serves both branches; onDraw sets its colour only for colour swatches, and the
     * filter flag smooths the scaled bitmap.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SwatchView(Context context) {
        super(context);
    }

    /**
     * Shows value, a drawable resource id or a colour. The pager sizes the page itself (a fifth of
     * its width, SwatchPagerAdapter.getPageWidth), so its own size is not needed here.
     */
    public void setup(int value, int pagerWidth, int pagerHeight) {
        // Application resource ids have the package byte 0x7f; colour swatches are opaque ARGB
        // values, whose top byte is 0xff.
        if ((value >>> 24) == 0x7f) {
            icon = BitmapCache.getBitmap(getContext(), value);
        } else {
            icon = null;
            color = value;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ImageUtils.dpToPx(4, getContext());
        // The side is the view's shorter side less one inset at each end; a view too small for
        // that draws nothing.
        float side = Math.min(getWidth(), getHeight()) - inset * 2;
        if (side <= 0) {
            return;
        }
        // Example: a 100x80 view with an 8 px inset gives side 64 and the box (18, 8)-(82, 72).
        RectF box = new RectF((getWidth() - side) / 2, (getHeight() - side) / 2,
                (getWidth() + side) / 2, (getHeight() + side) / 2);
        if (icon != null) {
            // The whole bitmap is stretched into the square, so a non-square icon loses its aspect
            // ratio.
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), box, paint);
        } else {
            paint.setColor(color);
            canvas.drawRoundRect(box, inset, inset, paint);
        }
    }
}
