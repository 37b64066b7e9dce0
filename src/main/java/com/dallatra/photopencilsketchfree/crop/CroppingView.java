/*
 * Fits one bitmap centred in the view, lets the user place a crop rectangle over it, and exports
 * that region as PNG bytes. onMeasure and the rotate methods rebuild the image placement
 * (imageMatrix, imageLeft/Top, displayWidth/Height) and then recentre the crop. onTouch hit-tests
 * the crop on ACTION_DOWN. On each ACTION_MOVE it slides the rectangle or hands off to one of four
 * corner resize methods that apply aspectMode. Every move handler reads touchX/touchY as the
 * previous pointer position before onTouch overwrites them. onDraw and getCropB both read the same
 * crop and image fields, so any change to them shows on the next redraw and export.
 */
package com.dallatra.photopencilsketchfree.crop;

import app.imageutil.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dallatra.photopencilsketchfree.ResourceIds;
import com.dallatra.photopencilsketchfree.DrawableIds;

import java.io.ByteArrayOutputStream;

/**
 * Shows one bitmap fitted inside the view, with a crop rectangle the user can drag as a whole or
 * resize from any of its four corner handles. All crop and image bounds are kept in view pixels;
 * getCropB maps the crop to bitmap pixels.
 */
public class CroppingView extends View
        implements
        View.OnTouchListener {
    /**
     * Crop edges in view coordinates, shared by onDraw, onTouch, the resize methods,
     * setAspectRatio and getCropB.
     */
    private float cropTop, cropLeft, cropBottom, cropRight;

    // Image
    private Bitmap bitmap;
    /**
     * Bitmap size recorded by setBitmap and read by fitImageToView. Flips keep the size, so these
     * stay valid after a flip.
     */
    private float imageWidth, imageHeight;
    /**
     * Maps bitmap pixels to view pixels for onDraw. It is rebuilt from scratch by
     * updateImageMatrix and fitImageToView.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Top-left corner of the displayed image as it appears after rotation. With
     * displayWidth/displayHeight it gives the bounds that every crop move is checked against.
     */
    private float imageTop, imageLeft;
    /**
     * Size of the image on screen. At 90 or 270 degrees these are the bitmap's height and width
     * times the scale, so the axes are swapped.
     */
    private float displayWidth, displayHeight;

    /**
     * Starts at 100dp. fitImageToView lowers it to 20dp when it is not smaller than the displayed
     * height. It is also the base width used by resetCropRect and setAspectRatio.
     */
    private float minCropSize;
    /**
     * Half the side of the square hit area around each corner, and the inset that shrinks the
     * interior area used for dragging the whole crop.
     */
    private float handleTouchSlop;

    /**
     * Pointer position of the previous event. It is set when ACTION_DOWN hits something and after
     * every ACTION_MOVE, so the handlers always work on per-event deltas.
     */
    private float touchX, touchY;
    /**
     * Written and read only inside fitImageToView as intermediate fit ratios.
     */
    private float scaleX, scaleY;
    /**
     * Measured height divided by width. It is set only in fitImageToView, so the 90/270 degree
     * branch of updateImageMatrix leaves the previous value in place.
     */
    private float viewRatio;
    /**
     * Degrees, changed in steps of 90 by rotateLeft/rotateRight and kept between -360 and 360.
     */
    private float rotation;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. The interior test and the corner tests exclude
     * each other, so draggingCrop is never true together with a corner flag.
     */
    private boolean draggingCrop, draggingTopLeft, draggingBottomRight,
            draggingTopRight, draggingBottomLeft;

    /**
     * Drawn centred on each of the four crop corners.
     */
    private Bitmap handleBitmap;

    /**
     * Shared by every draw call. onDraw sets style, colour and width before each use.
     */
    private Paint paint = new Paint();

    // 0 = free, other modes keep the crop height at a fixed multiple of its width
    private int aspectMode = 0;

    /**
     * Returns a new mirrored copy. With horizontal true the matrix negates y, so rows are reversed
     * top to bottom; with false it negates x, so columns are reversed. createBitmap moves the
     * mirrored bounds back to the origin, so the copy keeps the source size.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean horizontal) {
        Matrix matrix = new Matrix();
        if (horizontal) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Rebuilds imageMatrix and the displayed bounds for the current rotation, then recentres the
     * crop and redraws. It reads measured dimensions, which are zero before the first measure
     * pass.
     */
    private void updateImageMatrix() {
        imageMatrix.reset();

        // Compares view width with bitmap height, which is the fit for a bitmap turned a quarter
        // turn. Example: a 1080x1920 view and a 2000x1000 bitmap give min(1.08, 0.96) = 0.96. Only
        // the rotated branch uses it.
        float scaleRatio = Math.min(
                (float) this.getMeasuredWidth()
                        / (float) bitmap.getHeight(),
                (float) this.getMeasuredHeight()
                        / (float) bitmap.getWidth());
        float dx, dy;

        if ((Math.abs(rotation) == 90 || Math.abs(rotation) == 270)) {
            // With the example above the image shows as 960 wide and 1920 tall, with imageLeft 60
            // and imageTop 0.
            displayHeight = bitmap.getWidth() * scaleRatio;
            displayWidth = bitmap.getHeight() * scaleRatio;
            imageLeft = (this.getMeasuredWidth() - displayWidth) / 2;
            imageTop = (this.getMeasuredHeight() - displayHeight) / 2;
            // Places the scaled but unrotated bitmap so that its centre is the view centre.
            // Example: dx = (1080 - 1920) / 2 = -420 and dy = 480, so a 1920x960 image at (-420,
            // 480) is centred at (540, 960); the rotation below then turns it into 960x1920 at
            // (60, 0).
            dx = (this.getMeasuredWidth() - displayHeight) / 2;
            dy = (this.getMeasuredHeight() - displayWidth) / 2;
            // Translating first and then scaling about (dx, dy) maps bitmap point p to d + s*p, so
            // bitmap pixel (0,0) lands exactly on (dx, dy).
            imageMatrix.preTranslate(dx, dy);
            imageMatrix.postScale(scaleRatio, scaleRatio, dx, dy);
        } else {
            // Resets the matrix, sets displayWidth/displayHeight and sets viewRatio. The two lines
            // after it recompute the same centred corner.
            fitImageToView();
            imageLeft = (this.getMeasuredWidth() / 2) - displayWidth / 2;
            imageTop = (this.getMeasuredHeight() / 2) - displayHeight / 2;
        }
        // Rotates about the view centre, using integer division for the centre. At 0 or 360
        // degrees nothing visibly changes; at 180 the image turns in place over the same bounds.
        imageMatrix.postRotate(rotation, this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2);

        // Runs after every refit, so measuring or rotating replaces any rectangle the user had
        // set.
        resetCropRect();
        invalidate();
    }

    /**
     * The rectangle is minCropSize wide and minCropSize * viewRatio tall. Top is placed as if the
     * rectangle were square. For example, with a 1080x1920 view and minCropSize 300, the result is
     * left 390, top 810, 300x533. It is then clipped to the displayed image.
     */
    private void resetCropRect() {
        cropLeft = this.getMeasuredWidth() / 2 - (float) (minCropSize / 2);
        cropTop = this.getMeasuredHeight() / 2 - (float) (minCropSize / 2);
        cropRight = cropLeft + minCropSize;
        cropBottom = cropTop + minCropSize * viewRatio;
        // When the displayed image is smaller than the rectangle, clipping leaves it below
        // minCropSize or off its ratio.
        cropLeft = Math.max(cropLeft, imageLeft);
        cropTop = Math.max(cropTop, imageTop);
        cropRight = Math.min(cropRight, imageLeft + displayWidth);
        cropBottom = Math.min(cropBottom, imageTop + displayHeight);
    }

    /**
     * dx/dy are truncated to int. onTouch still advances touchX/touchY every move, so movements
     * under one pixel per event are dropped. In fixed-ratio modes the larger axis of the motion
     * drives. The left edge moves by the step and the bottom moves opposite, scaled by the mode's
     * ratio. The bottom is tested against the image edge with that scaled move, and for a ratio
     * under one against the minimum scaled by the ratio too.
     */
    private void resizeBottomLeft(float x, float y) {
        final int dx = (int) (x - touchX);
        final int dy = (int) (y - touchY);

        // Free mode moves each axis on its own. A step that would break a limit is dropped whole,
        // so an edge near a limit can stop up to one step short of it.
        switch (aspectMode) {
        case 0:
            if (cropLeft + dx >= imageLeft
                    && cropLeft + dx <= cropRight - minCropSize) {
                cropLeft += dx;
            }

            if (cropBottom + dy >= cropTop + minCropSize
                    && cropBottom + dy <= imageTop + displayHeight) {
                cropBottom += dy;
            }

            break;
        case 2:

            // Ties go to the vertical branch.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropBottom + (-dx * (2.0f / 3.0f)) >= cropTop + minCropSize * (2.0f / 3.0f)
                        && cropBottom + (-dx * (2.0f / 3.0f)) < imageTop + displayHeight) {
                    cropLeft += dx;
                    // Example: dx -9 moves left out by 9 and bottom down by 6, so the height grows
                    // by two thirds of the width change.
                    cropBottom += (-dx * (2.0f / 3.0f));
                }
            } else {
                // Vertical drive: dragging down by dy moves the left edge outward by the same
                // amount. Example in mode 2: dy 9 gives left -9 and bottom +6.
                if (cropLeft + (-dy) >= imageLeft
                        && cropLeft + (-dy) <= cropRight - minCropSize
                        && cropBottom + (dy * (2.0f / 3.0f)) >= cropTop + minCropSize * (2.0f / 3.0f)
                        && cropBottom + (dy * (2.0f / 3.0f)) < imageTop + displayHeight) {
                    cropLeft += -dy;
                    cropBottom += (dy * (2.0f / 3.0f));
                }
            }
            break;
        case 3:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropBottom + (-dx) >= cropTop + minCropSize
                        && cropBottom + (-dx * 1.5f) < imageTop + displayHeight) {
                    cropLeft += dx;
                    cropBottom += (-dx * 1.5f);
                }
            } else {
                if (cropLeft + (-dy) >= imageLeft
                        && cropLeft + (-dy) <= cropRight - minCropSize
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * 1.5f) < imageTop + displayHeight) {
                    cropLeft += -dy;
                    cropBottom += (dy * 1.5f);
                }
            }

            break;
        case 4:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropBottom + (-dx) >= cropTop + minCropSize
                        && cropBottom + (-dx * (16.0f / 9.0f)) < imageTop + displayHeight) {
                    cropLeft += dx;
                    cropBottom += (-dx * (16.0f / 9.0f));
                }
            } else {
                if (cropLeft + (-dy) >= imageLeft
                        && cropLeft + (-dy) <= cropRight - minCropSize
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * (16.0f / 9.0f)) < imageTop + displayHeight) {
                    cropLeft += -dy;
                    cropBottom += (dy * (16.0f / 9.0f));
                }
            }

            break;
        case 5:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropBottom + (-dx) >= cropTop + minCropSize
                        && cropBottom + (-dx * (4.0f / 3.0f)) < imageTop + displayHeight) {
                    cropLeft += dx;
                    cropBottom += (-dx * (4.0f / 3.0f));
                }
            } else {
                if (cropLeft + (-dy) >= imageLeft
                        && cropLeft + (-dy) <= cropRight - minCropSize
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * (4.0f / 3.0f)) < imageTop + displayHeight) {
                    cropLeft += -dy;
                    cropBottom += (dy * (4.0f / 3.0f));
                }
            }

            break;
        case 1:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropBottom + (-dx) >= cropTop + minCropSize
                        && cropBottom + (-dx) < imageTop + displayHeight) {
                    // Square mode: dx 10 narrows by 10 and raises the bottom by 10, so a square
                    // stays square.
                    cropLeft += dx;
                    cropBottom += -dx;
                }
            } else {
                if (cropLeft + (-dy) >= imageLeft
                        && cropLeft + (-dy) <= cropRight - minCropSize
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + dy < imageTop + displayHeight) {
                    cropLeft += -dy;
                    cropBottom += dy;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Moves the right and bottom edges. In fixed modes the dominant delta d moves right by d and
     * bottom by d times the ratio, so width and height grow or shrink together. Example in mode 3
     * with dx 12 and dy 4: right +12, bottom +18. Deltas are truncated to int, as in
     * resizeBottomLeft.
     */
    private void resizeBottomRight(float x, float y) {

        final int dx = (int) (x - touchX);
        final int dy = (int) (y - touchY);

        switch (aspectMode) {
        case 0:
            // Right must stay at least minCropSize past the left edge and not pass the image's
            // right edge.
            if (cropRight + dx >= cropLeft + minCropSize
                    && cropRight + dx <= imageLeft + displayWidth) {
                cropRight += dx;
            }

            if (cropBottom + dy >= cropTop + minCropSize
                    && cropBottom + dy <= imageTop + displayHeight) {
                cropBottom += dy;
            }

            break;
        case 2:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropBottom + (dx * (2.0f / 3.0f)) >= cropTop + minCropSize * (2.0f / 3.0f)
                        && cropBottom + (dx * (2.0f / 3.0f)) < imageTop + displayHeight) {
                    cropRight += dx;
                    cropBottom = cropBottom + (dx * (2.0f / 3.0f));

                }
            } else {

                // The vertical branch also uses dy for the width. Dragging down 9 in mode 2 widens
                // by 9 and lowers the bottom by 6.
                if (cropRight + dy >= cropLeft + minCropSize
                        && cropRight + dy <= imageLeft + displayWidth
                        && cropBottom + (dy * (2.0f / 3.0f)) >= cropTop + minCropSize * (2.0f / 3.0f)
                        && cropBottom + (dy * (2.0f / 3.0f)) < imageTop + displayHeight) {
                    cropRight += dy;
                    cropBottom = cropBottom + (dy * (2.0f / 3.0f));

                }
            }

            break;
        case 3:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropBottom + dx >= cropTop + minCropSize
                        && cropBottom + (dx * 1.5f) < imageTop + displayHeight) {
                    cropRight += dx;
                    cropBottom = cropBottom + (dx * 1.5f);

                }
            } else {

                if (cropRight + dy >= cropLeft + minCropSize
                        && cropRight + dy <= imageLeft + displayWidth
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * 1.5f) < imageTop + displayHeight) {
                    cropRight += dy;
                    cropBottom = cropBottom + (dy * 1.5f);

                }
            }

            break;
        case 4:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropBottom + dx >= cropTop + minCropSize
                        && cropBottom + (dx * (16.0f / 9.0f)) < imageTop + displayHeight) {
                    cropRight += dx;
                    cropBottom = cropBottom + (dx * (16.0f / 9.0f));

                }
            } else {

                if (cropRight + dy >= cropLeft + minCropSize
                        && cropRight + dy <= imageLeft + displayWidth
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * (16.0f / 9.0f)) < imageTop + displayHeight) {
                    cropRight += dy;
                    cropBottom = cropBottom + (dy * (16.0f / 9.0f));

                }
            }

            break;
        case 5:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropBottom + dx >= cropTop + minCropSize
                        && cropBottom + (dx * (4.0f / 3.0f)) < imageTop + displayHeight) {
                    cropRight += dx;
                    cropBottom = cropBottom + (dx * (4.0f / 3.0f));

                }
            } else {

                if (cropRight + dy >= cropLeft + minCropSize
                        && cropRight + dy <= imageLeft + displayWidth
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + (dy * (4.0f / 3.0f)) < imageTop + displayHeight) {
                    cropRight += dy;
                    cropBottom = cropBottom + (dy * (4.0f / 3.0f));

                }
            }

            break;
        case 1:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropBottom + dx >= cropTop + minCropSize
                        && cropBottom + dx < imageTop + displayHeight) {
                    // Square mode: both edges move by the same delta.
                    cropRight += dx;
                    cropBottom += dx;
                }
            } else {
                if (cropRight + dy >= cropLeft + minCropSize
                        && cropRight + dy <= imageLeft + displayWidth
                        && cropBottom + dy >= cropTop + minCropSize
                        && cropBottom + dy < imageTop + displayHeight) {
                    cropRight += dy;
                    cropBottom += dy;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Moves left and top in the same direction. In fixed modes left changes by d and top by d
     * times the ratio. Example in mode 5 with dominant dx -9: left -9 and top -12, so the
     * rectangle grows by 9 by 12.
     */
    private void resizeTopLeft(float x, float y) {
        final int dx = (int) (x - touchX);
        final int dy = (int) (y - touchY);

        switch (aspectMode) {
        case 0:
            // Left must stay on the image and at least minCropSize left of the right edge. Top
            // gets the matching test against imageTop and the bottom edge.
            if (cropLeft + dx >= imageLeft
                    && cropLeft + dx <= cropRight - minCropSize) {
                cropLeft += dx;
            }

            if (cropTop + dy >= imageTop
                    && cropTop + dy <= cropBottom - minCropSize) {
                cropTop += dy;
            }

            break;
        case 2:

            if (Math.abs(dx) > Math.abs(dy)) {
                // In mode 2 top must stay on the image and at least two thirds of minCropSize
                // above the bottom.
                if (cropLeft + (dx) >= imageLeft
                        && cropLeft + (dx) <= cropRight - minCropSize
                        && cropTop + (dx * (2.0f / 3.0f)) >= imageTop
                        && cropTop + (dx * (2.0f / 3.0f)) <= cropBottom - minCropSize * (2.0f / 3.0f)) {
                    cropLeft += dx;
                    cropTop = cropTop + (dx * (2.0f / 3.0f));
                }
            } else {
                if (cropLeft + (dy) >= imageLeft
                        && cropLeft + (dy) <= cropRight - minCropSize
                        && cropTop + (dy * (2.0f / 3.0f)) >= imageTop
                        && cropTop + (dy * (2.0f / 3.0f)) <= cropBottom - minCropSize * (2.0f / 3.0f)) {
                    cropLeft += dy;
                    cropTop = cropTop + (dy * (2.0f / 3.0f));
                }
            }

            break;
        case 3:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + (dx) >= imageLeft
                        && cropLeft + (dx) <= cropRight - minCropSize
                        && cropTop + (dx * 1.5f) >= imageTop
                        && cropTop + dx <= cropBottom - minCropSize) {
                    cropLeft += dx;
                    cropTop = cropTop + (dx * 1.5f);
                }
            } else {
                if (cropLeft + (dy) >= imageLeft
                        && cropLeft + (dy) <= cropRight - minCropSize
                        && cropTop + (dy * 1.5f) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropLeft += dy;
                    cropTop = cropTop + (dy * 1.5f);
                }
            }

            break;
        case 4:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + (dx) >= imageLeft
                        && cropLeft + (dx) <= cropRight - minCropSize
                        && cropTop + (dx * (16.0f / 9.0f)) >= imageTop
                        && cropTop + dx <= cropBottom - minCropSize) {
                    cropLeft += dx;
                    cropTop = cropTop + (dx * (16.0f / 9.0f));
                }
            } else {
                if (cropLeft + (dy) >= imageLeft
                        && cropLeft + (dy) <= cropRight - minCropSize
                        && cropTop + (dy * (16.0f / 9.0f)) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropLeft += dy;
                    cropTop = cropTop + (dy * (16.0f / 9.0f));
                }
            }

            break;
        case 5:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + (dx) >= imageLeft
                        && cropLeft + (dx) <= cropRight - minCropSize
                        && cropTop + (dx * (4.0f / 3.0f)) >= imageTop
                        && cropTop + dx <= cropBottom - minCropSize) {
                    cropLeft += dx;
                    cropTop = cropTop + (dx * (4.0f / 3.0f));
                }
            } else {
                if (cropLeft + (dy) >= imageLeft
                        && cropLeft + (dy) <= cropRight - minCropSize
                        && cropTop + (dy * (4.0f / 3.0f)) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropLeft += dy;
                    cropTop = cropTop + (dy * (4.0f / 3.0f));
                }
            }

            break;
        case 1:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft + dx >= imageLeft
                        && cropLeft + dx <= cropRight - minCropSize
                        && cropTop + dx >= imageTop
                        && cropTop + dx <= cropBottom - minCropSize) {
                    cropLeft += dx;
                    cropTop += dx;
                }
            } else {
                if (cropLeft + dy >= imageLeft
                        && cropLeft + dy <= cropRight - minCropSize
                        && cropTop + dy >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropLeft += dy;
                    cropTop += dy;
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Right follows the horizontal delta and top moves opposite to it, so dragging up and right
     * grows the rectangle. Horizontal drive: right += dx, top -= dx times the ratio. Vertical
     * drive: right -= dy, top += dy times the ratio. Example in mode 1 with dy -10: right +10 and
     * top -10.
     */
    private void resizeTopRight(float x, float y) {
        final int dx = (int) (x - touchX);
        final int dy = (int) (y - touchY);

        switch (aspectMode) {
        case 0:
            // Free mode: right is clamped between left + minCropSize and the image's right edge.
            // Top is clamped between imageTop and bottom - minCropSize.
            if (cropRight + dx >= cropLeft + minCropSize
                    && cropRight + dx <= imageLeft + displayWidth) {
                cropRight += dx;
            }

            if (cropTop + dy >= imageTop
                    && cropTop + dy <= cropBottom - minCropSize) {
                cropTop += dy;
            }

            break;
        case 2:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropTop + (-dx * (2.0f / 3.0f)) >= imageTop
                        && cropTop + (-dx * (2.0f / 3.0f)) <= cropBottom - minCropSize * (2.0f / 3.0f)) {
                    cropRight += dx;
                    cropTop = cropTop + (-dx * (2.0f / 3.0f));
                }
            } else {
                if (cropRight + (-dy) >= cropLeft + minCropSize
                        && cropRight + (-dy) <= imageLeft + displayWidth
                        && cropTop + (dy * (2.0f / 3.0f)) >= imageTop
                        && cropTop + (dy * (2.0f / 3.0f)) <= cropBottom - minCropSize * (2.0f / 3.0f)) {
                    // Dragging up (dy < 0) widens to the right by |dy| while the top rises by two
                    // thirds of that.
                    cropRight -= dy;
                    cropTop = cropTop + (dy * (2.0f / 3.0f));
                }
            }

            break;
        case 3:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropTop + (-dx * 1.5f) >= imageTop
                        && cropTop + (-dx) <= cropBottom - minCropSize) {
                    cropRight += dx;
                    cropTop = cropTop + (-dx * 1.5f);
                }
            } else {
                if (cropRight + (-dy) >= cropLeft + minCropSize
                        && cropRight + (-dy) <= imageLeft + displayWidth
                        && cropTop + (dy * 1.5f) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropRight -= dy;
                    cropTop = cropTop + (dy * 1.5f);
                }
            }

            break;
        case 4:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropTop + (-dx * (16.0f / 9.0f)) >= imageTop
                        && cropTop + (-dx) <= cropBottom - minCropSize) {
                    cropRight += dx;
                    cropTop = cropTop + (-dx * (16.0f / 9.0f));
                }
            } else {
                if (cropRight + (-dy) >= cropLeft + minCropSize
                        && cropRight + (-dy) <= imageLeft + displayWidth
                        && cropTop + (dy * (16.0f / 9.0f)) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropRight -= dy;
                    cropTop = cropTop + (dy * (16.0f / 9.0f));
                }
            }

            break;
        case 5:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropTop + (-dx * (4.0f / 3.0f)) >= imageTop
                        && cropTop + (-dx) <= cropBottom - minCropSize) {
                    cropRight += dx;
                    cropTop = cropTop + (-dx * (4.0f / 3.0f));
                }
            } else {
                if (cropRight + (-dy) >= cropLeft + minCropSize
                        && cropRight + (-dy) <= imageLeft + displayWidth
                        && cropTop + (dy * (4.0f / 3.0f)) >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropRight -= dy;
                    cropTop = cropTop + (dy * (4.0f / 3.0f));
                }
            }

            break;
        case 1:

            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight + dx >= cropLeft + minCropSize
                        && cropRight + dx <= imageLeft + displayWidth
                        && cropTop + (-dx) >= imageTop
                        && cropTop + (-dx) <= cropBottom - minCropSize) {
                    cropRight += dx;
                    cropTop += -dx;
                }
            } else {
                if (cropRight + (-dy) >= cropLeft + minCropSize
                        && cropRight + (-dy) <= imageLeft + displayWidth
                        && cropTop + dy >= imageTop
                        && cropTop + dy <= cropBottom - minCropSize) {
                    cropRight -= dy;
                    cropTop += dy;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Scales the unrotated image by the smaller axis ratio and centres it. Example: a 1080x1920
     * view and a 2000x1000 bitmap give scale 0.54, a 1080x540 image, imageLeft 0 and imageTop 690.
     */
    private void fitImageToView() {
        scaleX = getMeasuredWidth() / imageWidth;
        scaleY = getMeasuredHeight() / imageHeight;
        float scale = Math.min(scaleX, scaleY);
        displayHeight = imageHeight * scale;
        displayWidth = imageWidth * scale;

        imageLeft = this.getMeasuredWidth() / 2 - displayWidth / 2;
        imageTop = this.getMeasuredHeight() / 2 - displayHeight / 2;
        imageMatrix.reset();
        imageMatrix.preTranslate(imageLeft, imageTop);
        // Scaling about the translated corner keeps bitmap pixel (0,0) at (imageLeft, imageTop).
        imageMatrix.postScale(scale, scale, imageLeft, imageTop);
        // Only the displayed height is checked. The value only ever drops to 20dp here and is
        // never raised again.
        if (minCropSize >= displayHeight) {
            minCropSize = ImageUtils.dpToPx(20.0f, this.getContext());
        }

        // Example: 1920 / 1080 gives about 1.78. resetCropRect multiplies minCropSize by this
        // value for the starting height.
        viewRatio = (float) this.getMeasuredHeight()
                / (float) this.getMeasuredWidth();
        Log.d("DEBUG", "Ratio : " + viewRatio);
    }

    /**
     * Runs from the constructor. Sizes are converted from dp with the view's context, and a
     * default image is loaded so the view has a bitmap before any caller supplies one.
     */
    public void init(Context context) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        minCropSize = ImageUtils
                .dpToPx(100.0f, context);
        handleTouchSlop = ImageUtils.dpToPx(25.0f, context);
        handleBitmap = BitmapFactory.decodeResource(this.getResources(),
                ResourceIds.cropHandle);

        // setBitmap only records the size. The fit happens at the next measure pass.
        setBitmap(BitmapFactory.decodeResource(this.getResources(),
                DrawableIds.defaultImage));
    }

    public void rotateLeft() {
        // Resetting at ±360 before the step gives the cycle 0, 90, 180, 270, 360, 90 to the right
        // and 0, -90, ..., -360, -90 to the left. A value of ±360 is drawn like 0.
        if (Math.abs(rotation) == 360)
            rotation = 0;
        rotation -= 90;
        updateImageMatrix();
    }

    public void rotateRight() {
        if (Math.abs(rotation) == 360)
            rotation = 0;
        rotation += 90;
        updateImageMatrix();
    }

    public void flipHorizontal() {
        // Flipping keeps the bitmap's size, so the matrix and crop stay valid and only a redraw is
        // needed.
        bitmap = flipBitmap(bitmap, true);
        invalidate();
    }

    public void flipVertical() {
        bitmap = flipBitmap(bitmap, false);
        invalidate();
    }

    /**
     * Inflation constructor. All setup is done in init.
     */
    public CroppingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Maps the crop from view pixels to bitmap pixels and returns it as PNG bytes. The crop fields
     * stay in view pixels, so the view draws and crops on as before.
     */
    public byte[] getCropB() {
        Matrix m = new Matrix();
        // createBitmap moves the rotated bounds back to the origin, so only the angle affects the
        // result, not this pivot.
        m.postRotate(rotation, this.getMeasuredWidth() / 2,
                this.getMeasuredHeight());

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,
                0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        float scale;
        // Repeats the fit scale from updateImageMatrix/fitImageToView for the current rotation, so
        // dividing view offsets by it gives bitmap pixels. Example: with scale 0.54, a crop 54 px
        // into the image and 270 px wide maps to x 100 and width 500.
        if ((Math.abs(rotation) == 90 || Math.abs(rotation) == 270)) {
            scale = Math.min((float) this.getMeasuredWidth()
                    / (float) bitmap.getHeight(),
                    (float) this.getMeasuredHeight()
                            / (float) bitmap.getWidth());
        } else {
            scale = Math
                    .min((float) this.getMeasuredWidth()
                            / (float) bitmap.getWidth(),
                            (float) this.getMeasuredHeight()
                                    / (float) bitmap.getHeight());
        }

        // Offsets of the crop within the displayed image, still in view pixels
        float left = cropLeft - imageLeft;
        float top = cropTop - imageTop;
        // Width and height are truncated to int. createBitmap throws IllegalArgumentException if
        // x + width or y + height exceeds rotatedBitmap.
        Bitmap croppedBitmap = Bitmap.createBitmap(
                rotatedBitmap, (int) (left / scale),
                (int) (top / scale),
                (int) ((cropRight - cropLeft) / scale),
                (int) ((cropBottom - cropTop) / scale));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        croppedBitmap.compress(CompressFormat.PNG, 100, stream);

        byte[] imageByte = stream.toByteArray();
        // createBitmap returns its source itself when there is nothing to change, and the
        // displayed bitmap must stay usable.
        if (rotatedBitmap != bitmap) {
            rotatedBitmap.recycle();
        }
        if (croppedBitmap != rotatedBitmap) {
            croppedBitmap.recycle();
        }
        return imageByte;
    }

    @Override
    protected void onAttachedToWindow() {
        // The view listens to its own touches only while it is attached.
        this.setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setOnTouchListener(null);
        // The bitmap is released here. While it is null, onDraw paints only the background.
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is filled before the null check, so the view is cleared even when there
        // is no image.
        canvas.drawColor(0xFFA99395);

        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, imageMatrix, null);
        // The previous call ended with FILL, so stroke style must be set again before the outline
        // is drawn.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setColor(0xFFB0B0B0);

        canvas.drawRect(new RectF(cropLeft, cropTop, cropRight, cropBottom),
                paint);

        // Two horizontal and two vertical lines split the crop into thirds.
        final float oneThirdCropHeight = (cropBottom - cropTop) / 3.0f;
        final float oneThirdCropWidth = (cropRight - cropLeft) / 3.0f;

        paint.setStrokeWidth(2.0f);
        canvas.drawLine(cropLeft, (cropTop + oneThirdCropHeight), cropRight,
                cropTop + oneThirdCropHeight, this.paint);
        canvas.drawLine(cropLeft, cropTop + 2.0f
                * oneThirdCropHeight, cropRight, cropTop + 2.0f
                * oneThirdCropHeight, this.paint);
        canvas.drawLine(cropLeft + oneThirdCropWidth, cropTop, cropLeft
                + oneThirdCropWidth, cropBottom, this.paint);
        canvas.drawLine(cropLeft + 2.0f * oneThirdCropWidth, cropTop, cropLeft
                + 2.0f * oneThirdCropWidth, cropBottom, this.paint);

        paint.setStyle(Style.FILL);
        paint.setColor(0x66000000);
        paint.setStrokeWidth(0f);
        // Four bands dim everything outside the crop: the full-width top, the left from cropTop
        // down, the bottom from cropLeft right, and the right between cropTop and cropBottom. They
        // do not overlap, so the shade is even.
        canvas.drawRect(new RectF(0, 0, this.getMeasuredWidth(), cropTop),
                paint);
        canvas.drawRect(new RectF(0, cropTop, cropLeft,
                this.getMeasuredHeight()), paint);
        canvas.drawRect(new RectF(cropLeft, cropBottom,
                this.getMeasuredWidth(), this.getMeasuredHeight()), paint);
        canvas.drawRect(new RectF(cropRight, cropTop,
                this.getMeasuredWidth(), cropBottom), paint);

        // Each handle bitmap is centred on its corner by offsetting half its size.
        canvas.drawBitmap(handleBitmap, cropLeft - handleBitmap.getWidth() / 2,
                cropTop - handleBitmap.getHeight() / 2, null);
        canvas.drawBitmap(handleBitmap, cropRight - handleBitmap.getWidth() / 2,
                cropTop - handleBitmap.getHeight() / 2, null);
        canvas.drawBitmap(handleBitmap, cropLeft - handleBitmap.getWidth() / 2,
                cropBottom - handleBitmap.getHeight() / 2, null);
        canvas.drawBitmap(handleBitmap, cropRight - handleBitmap.getWidth() / 2,
                cropBottom - handleBitmap.getHeight() / 2, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Adds nothing. Placement is computed in onMeasure.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Every measure pass refits the image at its current rotation and recentres the crop, which
     * discards the user's rectangle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Called after super.onMeasure so the measured size it reads is current.
        updateImageMatrix();

    }

    /**
     * Uses the raw action. Secondary-pointer events carry index bits and match none of the three
     * tests, so only the first finger steers the crop. Each branch runs independently, and every
     * event triggers a redraw.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The interior area is inset by the slop on each side, so a crop narrower or shorter
            // than twice the slop (50dp) cannot be dragged as a whole.
            if (x > cropLeft + handleTouchSlop
                    && x < cropRight - handleTouchSlop
                    && y > cropTop + handleTouchSlop
                    && y < cropBottom - handleTouchSlop) {
                draggingCrop = true;
                touchX = event.getX();
                touchY = event.getY();
            } else {
                draggingCrop = false;
            }

            // Each corner hit area is a square twice the slop wide. On a small crop these squares
            // can overlap and set several flags at once.
            if (x >= cropLeft - handleTouchSlop
                    && x <= cropLeft + handleTouchSlop
                    && y >= cropTop - handleTouchSlop
                    && y <= cropTop + handleTouchSlop) {
                touchX = event.getX();
                touchY = event.getY();
                draggingTopLeft = true;
            } else {
                draggingTopLeft = false;
            }

            if (x >= cropRight - handleTouchSlop
                    && x <= cropRight + handleTouchSlop
                    && y >= cropTop - handleTouchSlop
                    && y <= cropTop + handleTouchSlop) {
                touchX = event.getX();
                touchY = event.getY();
                draggingTopRight = true;
            } else {
                draggingTopRight = false;
            }

            if (x >= cropRight - handleTouchSlop
                    && x <= cropRight + handleTouchSlop
                    && y >= cropBottom - handleTouchSlop
                    && y <= cropBottom + handleTouchSlop) {
                touchX = event.getX();
                touchY = event.getY();
                draggingBottomRight = true;
            } else {
                draggingBottomRight = false;
            }

            if (x >= cropLeft - handleTouchSlop
                    && x <= cropLeft + handleTouchSlop
                    && y >= cropBottom - handleTouchSlop
                    && y <= cropBottom + handleTouchSlop) {
                touchX = event.getX();
                touchY = event.getY();
                draggingBottomLeft = true;
            } else {
                draggingBottomLeft = false;
            }

        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (draggingCrop) {
                // Unlike the resize methods, these deltas stay as floats.
                final float dx = x - touchX;
                final float dy = y - touchY;

                // Each axis is tested on its own, so the rectangle can still slide along an image
                // edge that blocks the other axis.
                if (cropLeft + dx >= imageLeft
                        && cropRight + dx <= imageLeft + displayWidth) {
                    cropLeft += dx;
                    cropRight += dx;
                }

                if (cropTop + dy >= imageTop
                        && cropBottom + dy <= imageTop + displayHeight) {
                    cropTop += dy;
                    cropBottom += dy;
                }
            }
            // When several corner flags are set, the first match in this order wins.
            if (draggingTopLeft) {
                resizeTopLeft(x, y);
            } else if (draggingBottomRight) {

                resizeBottomRight(x, y);
            } else if (draggingTopRight) {
                resizeTopRight(x, y);
            } else if (draggingBottomLeft) {
                resizeBottomLeft(x, y);
            }
            // Updated even when a step was rejected, so a refused movement is dropped rather than
            // saved up.
            touchX = x;
            touchY = y;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // All drag states end here. The next gesture hit-tests again.
            draggingCrop = false;
            draggingTopLeft = draggingBottomRight = draggingTopRight = draggingBottomLeft = false;
        }

        this.invalidate();
        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Keeps top-left, sets width to minCropSize and height to width times the mode's ratio. For
     * example, 300 in mode 4 gives 300x533.3. A rectangle larger than the displayed image shrinks,
     * keeping its ratio, to fit it; one that then overflows the image is moved up/left by the
     * overflow.
     */
    public void setAspectRatio(int mode) {
        // Height as a multiple of width by mode: 1 is 1, 2 is 2/3, 3 is 1.5, 4 is 16/9, 5 is 4/3.
        // Mode 0 and unknown modes keep the current size. The resize methods do nothing for
        // unknown modes.
        if (mode == 1) {
            cropRight = cropLeft + minCropSize;
            cropBottom = cropTop + minCropSize;

        } else if (mode == 3) {
            cropRight = cropLeft + minCropSize;
            cropBottom = cropTop + minCropSize * 1.5f;

        } else if (mode == 5) {
            cropRight = cropLeft + minCropSize;
            cropBottom = cropTop + minCropSize * (4.0f / 3.0f);

        } else if (mode == 4) {
            cropRight = cropLeft + minCropSize;
            cropBottom = cropTop + minCropSize * (16.0f / 9.0f);

        } else if (mode == 2) {
            cropRight = cropLeft + minCropSize;

            cropBottom = cropTop + minCropSize * (2.0f / 3.0f);
        }
        // Example: with a 1080x500 image and a 300x533.3 rectangle, fit = min(3.6, 0.9375), so the
        // rectangle shrinks to 281.25x500 and keeps its ratio.
        float fit = Math.min(displayWidth / (cropRight - cropLeft),
                displayHeight / (cropBottom - cropTop));
        if (fit < 1) {
            cropRight = cropLeft + (cropRight - cropLeft) * fit;
            cropBottom = cropTop + (cropBottom - cropTop) * fit;
        }
        // Only right and bottom can overflow because left and top are kept. After the fit,
        // shifting back by the overflow puts the far edge on the image edge and leaves the near
        // edge inside it.
        float overX = Math.max(0, cropRight - imageLeft - displayWidth);
        float overY = Math.max(0, cropBottom - imageTop - displayHeight);
        cropLeft -= overX;
        cropRight -= overX;
        cropTop -= overY;
        cropBottom -= overY;

        this.aspectMode = mode;
        this.invalidate();
    }

    /**
     * Records the size only. It neither refits nor redraws; the next measure pass places the
     * image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
    }

}
