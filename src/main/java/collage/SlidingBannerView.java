/*
 * Draws a fixed bar (left cap, repeated middle tiles, right cap) across the middle of the view.
 * Over it, a little lower, it draws a strip (head image, body tiles, tail image) whose right end
 * follows slideOffset. The constructor decodes all six bitmaps and starts a Timer. After 400 ms,
 * and then every 300 ms, the Timer widens the strip by 5.2% of the view width and repaints. Once
 * the offset passes 76% of the width, it calls onAnimationFinished and cancels itself. A layout
 * change resets the offset to 24% of the width, which is the head's left edge.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.dallatra.photopencilsketchfree.ResourceIds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * View with sliding banner animation
 */
public abstract class SlidingBannerView extends View {
    /**
     * Written on the Timer thread and read by onDraw on the UI thread; it is the x limit the body
     * tiles work toward.
     */
    private volatile float slideOffset;
    private Bitmap leftCap;
    private Bitmap middleTile;
    private Bitmap rightCap;
    private Bitmap headImage;
    private Bitmap bodyTile;
    private Bitmap tailImage;

    public SlidingBannerView(Context context) {
        super(context);
        startAnimation();
    }

    /**
     * Loads the banner images and starts the animation
     */
    private void startAnimation() {
        // The bitmaps are decoded in the constructor, before any measure pass, which onMeasure
        // relies on for leftCap's height.
        leftCap = BitmapFactory.decodeResource(getResources(),
                ResourceIds.leftCapId);
        middleTile = BitmapFactory.decodeResource(getResources(),
                ResourceIds.middleTileId);
        rightCap = BitmapFactory
                .decodeResource(getResources(), ResourceIds.rightCapId);
        headImage = BitmapFactory.decodeResource(getResources(),
                ResourceIds.headImageId);
        bodyTile = BitmapFactory.decodeResource(getResources(),
                ResourceIds.bodyTileId);
        tailImage = BitmapFactory.decodeResource(getResources(),
                ResourceIds.tailImageId);
        // invalidate at an interval
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread, so it repaints through postInvalidate and calls
        // onAnimationFinished off the UI thread. For a 1000 px wide view the offset goes 240, 292,
        // 344 and so on by 52, and the first tick after it passes about 760 ends the animation.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (slideOffset <= getWidth() * .76f) {
                    slideOffset += getWidth() * .052f;
                    postInvalidate();
                } else {
                    onAnimationFinished();
                    timer.cancel();
                }
            }
        }, 400, 300);
    }

    /**
     * Called once, on the Timer thread, just before the timer is cancelled.
     */
    abstract public void onAnimationFinished();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int leftCapStart = (int) (getWidth() * .2f);
        int rightCapStart = (int) (getWidth() * .8f);
        canvas.drawBitmap(leftCap, leftCapStart, 0, null);
        // centerStart ends at the right edge of the last middle tile, so the right cap joins it;
        // if no tile fits, it stays at leftCapStart and the right cap is drawn at the left cap's
        // position.
        int centerStart = leftCapStart;
        for (int i = leftCapStart + leftCap.getWidth(); i < rightCapStart - rightCap.getWidth(); i += middleTile
                .getWidth()) {
            canvas.drawBitmap(middleTile, i, 0, null);
            centerStart = i + middleTile.getWidth();
        }
        canvas.drawBitmap(rightCap, centerStart, 0, null);
        // Body tiles are added while they start before slideOffset minus the tail width, and the
        // tail is placed right after the last one, so the strip's end can pass slideOffset by up
        // to one body tile.
        int headImageStart = (int) (getWidth() * .24f);
        int middleStart = headImageStart + headImage.getWidth();
        canvas.drawBitmap(headImage,
                headImageStart, getHeight() * .12f, null);
        for (int i = middleStart; i < slideOffset - tailImage.getWidth(); i += bodyTile
                .getWidth()) {
            canvas.drawBitmap(bodyTile, i,
                    getHeight() * .12f, null);
            middleStart = i + bodyTile.getWidth();
        }
        canvas.drawBitmap(tailImage, middleStart,
                getHeight() * .12f, null);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            slideOffset = getWidth() * .24f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width comes from the spec's size whatever its mode, and height from the left cap bitmap.
        setMeasuredDimension(width, leftCap.getHeight());
    }

}
