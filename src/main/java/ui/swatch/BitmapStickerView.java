/*
 * Draws a bitmap sticker on a canvas with horizontal flip, scale, rotation, a 3D tilt, an optional
 * tint and alpha. When controls are shown in edit mode, it also draws a black outline with four
 * corner icons. The constructor sizes the item to a 120dp width that keeps the bitmap's aspect
 * ratio, derives scaleX/scaleY and the base scales from it, and calls updateCorners so that
 * sourceCorners exists before the first draw. Each draw maps sourceCorners through an unflipped,
 * untilted copy of the image transform into x1..y4. resetPivotPoints and setRotationPivot later
 * read those corners, so their results depend on the most recent draw.
 */
package ui.swatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.dallatra.photopencilsketchfree.ResourceIds;

import java.io.Serializable;

import util.BitmapCache;
import app.imageutil.ImageUtils;

public class BitmapStickerView extends EditableItem implements Serializable {
    private Bitmap bitmap;
    private int rotationX;
    private int rotationY;
    private boolean selected;
    /**
     * Either 1 or -1, used as the x scale factor of the image. Two flipHorizontal calls restore
     * the original orientation.
     */
    private int flipSign = 1;
    private Matrix inverseMatrix = new Matrix();
    /**
     * The bitmap's own corners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left. It is null until updateCorners runs.
     */
    private float sourceCorners[];
    /**
     * Reused output buffer of four x,y pairs that receives the mapped corners on each draw.
     */
    private float mappedCorners[] = new float[8];
    private int layer = 0;
    private Paint borderPaint = new Paint();
    private String label;
    private int alpha = 255;
    private int scaleIconId = ResourceIds.iconBottomRight;
    private int deleteIconId = ResourceIds.iconTopLeft;
    private int rotateIconId = ResourceIds.iconTopRight;
    private int flipIconId = ResourceIds.iconBottomLeft;
    /**
     * Half the scale icon's width in pixels, from integer division. isTouchInside uses it to widen
     * and narrow the accepted band.
     */
    private float touchRadius;
    private Paint imagePaint = new Paint();
    /**
     * The value -1 means no colour filter. Any other value becomes a LightingColorFilter
     * multiplier in draw.
     */
    private int tintColor = -1;

    /**
     * bitmap must be non-null, because its size is read before it is stored. Example at density 2:
     * a 400x300 bitmap gives itemWidth 240, itemHeight 300*240/400 = 180, and scaleX = scaleY =
     * 0.6.
     */
    public BitmapStickerView(Context context, float xPos, float yPos, Bitmap bitmap, boolean isEditMode) {
        super(context);
        this.editMode = isEditMode;
        this.itemWidth = (int) ImageUtils.dpToPx(120F, context);
        this.itemHeight = (int) ImageUtils.dpToPx(120F, context);
        // Replaces the square 120dp height with one that keeps the bitmap's aspect ratio, using
        // integer arithmetic.
        this.itemHeight = bitmap.getHeight() * this.itemWidth / bitmap.getWidth();
        Bitmap scaleIcon = BitmapCache.getBitmap(context, scaleIconId);
        this.touchRadius = scaleIcon.getWidth() / 2;
        // The display size is 60% of the item size, for example 144 x 108 for a 240 x 180 item.
        setDisplayWidth(0.6F * this.itemWidth);
        setDisplayHeight(0.6F * (float) this.itemHeight);
        this.xPos = xPos;
        this.yPos = yPos;
        this.bitmap = bitmap;
        this.scaleY = (float) this.itemHeight / (float) bitmap.getHeight();
        this.scaleX = (float) this.itemWidth / (float) bitmap.getWidth();
        // The base scales are remembered so that setScale can multiply from them instead of from
        // the current scale.
        this.baseScaleY = this.scaleY;
        this.baseScaleX = this.scaleX;
        this.borderPaint.setStrokeWidth(ImageUtils.dpToPx(1.0F, context));
        this.borderPaint.setColor(Color.BLACK);
        // Must follow the bitmap assignment, because updateCorners reads the bitmap's width and
        // height.
        updateCorners();
    }

    public void draw(Canvas canvas, Context context) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // With a pivot, the translation is applied first and the scales and rotation work in
        // screen coordinates. Without one, they work in bitmap space and the translation comes
        // last.
        if (usePivot) {
            matrix.preTranslate(this.xPos, this.yPos);
            if (editMode) {
                Log.d("inside 1111", "inside 111");
                // After the pre-translate, xPos plus half the unscaled bitmap width is the
                // bitmap's own centre. The image therefore mirrors in place before it is scaled.
                matrix.postScale(flipSign, 1.0F, xPos + bitmap.getWidth() / 2, yPos + bitmap.getHeight() / 2);
                // Scaling about (xPos, yPos) keeps the sticker's top-left fixed while it grows or
                // shrinks.
                matrix.postScale(this.scaleX, this.scaleY, this.xPos, this.yPos);
                matrix.postRotate(this.rotation, this.xPos + (float) this.itemWidth / 2.0F, this.yPos + (float) this.itemHeight / 2.0F);

            } else {
                Log.d("inside 222", "inside 222");
                matrix.postScale(flipSign, 1.0F, xPos + bitmap.getWidth() / 2, yPos + bitmap.getHeight() / 2);
                // Outside edit mode, both the scale and the rotation are about pivotX/pivotY,
                // which setRotationPivot sets.
                matrix.postScale(this.scaleX, this.scaleY, this.pivotX, this.pivotY);
                matrix.postRotate(this.rotation, this.pivotX, this.pivotY);
            }
        } else {
            if (editMode) {
                matrix.preScale(flipSign, 1.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                matrix.postScale(this.scaleX, this.scaleY);
                // Edit mode rotates about the scaled item's centre before the translation, while
                // the other branch rotates about the bitmap origin, which ends up at the top-left.
                matrix.postRotate(this.rotation, (float) this.itemWidth / 2.0F, (float) this.itemHeight / 2.0F);
            } else {

                matrix.preScale(flipSign, 1.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                matrix.postScale(this.scaleX, this.scaleY);
                matrix.postRotate(this.rotation);
            }
            matrix.postTranslate(this.xPos, this.yPos);
        }
        if (tintColor != -1) {
            // A LightingColorFilter with add 0 multiplies each channel of the image by the
            // matching channel of tintColor.
            imagePaint.setColorFilter(new LightingColorFilter(tintColor, 0));
        } else {
            imagePaint.setColorFilter(null);
        }
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setFilterBitmap(true);
        this.imagePaint.setAntiAlias(true);
        this.imagePaint.setFilterBitmap(true);
        this.imagePaint.setAlpha(alpha);
        // The save and restore confine the 3D tilt to the bitmap, so the outline and icons drawn
        // afterwards stay flat.
        canvas.save();
        // Tilt the bitmap in 3D around its scaled centre
        Matrix tiltMatrix = new Matrix();
        Camera camera = new Camera();
        camera.setLocation(0.0F, 0.0F, -16F);
        camera.rotateY(rotationY);
        camera.rotateX(rotationX);
        camera.getMatrix(tiltMatrix);
        // The pre-translate and post-translate move the centre of the unrotated, scaled bitmap to
        // the origin and back, so the camera rotations happen about that centre.
        tiltMatrix.preTranslate(-(this.xPos + ((float) bitmap.getWidth() * this.scaleX) / 2.0F), -(this.yPos + ((float) bitmap.getHeight() * this.scaleY) / 2.0F));
        tiltMatrix.postTranslate(this.xPos + ((float) bitmap.getWidth() * this.scaleX) / 2.0F, this.yPos + ((float) bitmap.getHeight() * this.scaleY) / 2.0F);
        canvas.concat(tiltMatrix);
        canvas.drawBitmap(bitmap, matrix, this.imagePaint);
        canvas.restore();
        // Mirrors the image matrix without the flip, so the corners and their icons do not swap
        // sides when the sticker is flipped. The pre-translate followed by preScale gives the same
        // result as scaling about (xPos, yPos).
        Matrix cornerMatrix = new Matrix();
        if (usePivot) {
            cornerMatrix.preTranslate(this.xPos, this.yPos);
            if (editMode) {
                cornerMatrix.preScale(this.scaleX, this.scaleY);
                cornerMatrix.postRotate(this.rotation, this.xPos + (float) this.itemWidth / 2.0F, this.yPos + (float) this.itemHeight / 2.0F);

            } else {
                cornerMatrix.postScale(this.scaleX, this.scaleY, this.pivotX, this.pivotY);
                cornerMatrix.postRotate(this.rotation, this.pivotX, this.pivotY);
            }
        } else {
            if (editMode) {
                cornerMatrix.preScale(this.scaleX, this.scaleY);
                cornerMatrix.postRotate(this.rotation, (float) this.itemWidth / 2.0F, (float) this.itemHeight / 2.0F);
            } else {

                cornerMatrix.preScale(this.scaleX, this.scaleY);
                cornerMatrix.postRotate(this.rotation);
            }
            cornerMatrix.postTranslate(this.xPos, this.yPos);
        }
        // Example, unrotated with xPos 50, yPos 80, a 400x300 bitmap and scale 0.6: the corners
        // become (50,80), (290,80), (290,260) and (50,260).
        cornerMatrix.mapPoints(mappedCorners, sourceCorners);
        this.x1 = mappedCorners[0];
        this.y1 = mappedCorners[1];
        this.x2 = mappedCorners[2];
        this.y2 = mappedCorners[3];
        this.x3 = mappedCorners[4];
        this.y3 = mappedCorners[5];
        this.x4 = mappedCorners[6];
        this.y4 = mappedCorners[7];
        borderPaint.setStyle(Paint.Style.STROKE);
        if (showControls) {
            cornerMatrix.reset();
            if (editMode) {
                Log.d("DEBUG", "Drawing Boundry....");
                android.graphics.Path path = new android.graphics.Path();
                path.moveTo(this.x1, this.y1);
                path.lineTo(this.x2, this.y2);
                path.lineTo(this.x3, this.y3);
                path.lineTo(this.x4, this.y4);
                path.lineTo(this.x1, this.y1);
                canvas.drawPath(path, borderPaint);
                Bitmap scaleIcon = BitmapCache.getBitmap(context, scaleIconId);
                Bitmap rotateIcon = BitmapCache.getBitmap(context, rotateIconId);
                Bitmap deleteIcon = BitmapCache.getBitmap(context, deleteIconId);
                Bitmap flipIcon = BitmapCache.getBitmap(context, flipIconId);
                // Each icon is centred on its corner by shifting it back half its size (>> 1
                // halves the int) and is then rotated about that corner. The rotate icon sits on
                // corner 2, the delete icon on corner 1 and the flip icon on corner 4.
                Matrix iconMatrix = new Matrix();
                // The icon held in scaleIcon sits on corner 3 and is turned a further 90
                // degrees. The other icons turn with the sticker only.
                iconMatrix.preTranslate(this.x3 - (scaleIcon.getWidth() >> 1), this.y3 - (scaleIcon.getHeight() >> 1));
                iconMatrix.postRotate(this.rotation + 90F, this.x3, this.y3);
                canvas.drawBitmap(scaleIcon, iconMatrix, null);
                iconMatrix.reset();
                iconMatrix.preTranslate(this.x2 - (rotateIcon.getWidth() >> 1), this.y2 - (rotateIcon.getHeight() >> 1));
                iconMatrix.postRotate(this.rotation, this.x2, this.y2);
                canvas.drawBitmap(rotateIcon, iconMatrix, null);
                iconMatrix.reset();
                iconMatrix.preTranslate(this.x1 - (deleteIcon.getWidth() >> 1), this.y1 - (deleteIcon.getHeight() >> 1));
                iconMatrix.postRotate(this.rotation, this.x1, this.y1);
                canvas.drawBitmap(deleteIcon, iconMatrix, null);
                iconMatrix.reset();
                iconMatrix.preTranslate(this.x4 - (flipIcon.getWidth() >> 1), this.y4 - (flipIcon.getHeight() >> 1));
                iconMatrix.postRotate(this.rotation, this.x4, this.y4);
                canvas.drawBitmap(flipIcon, iconMatrix, null);

            }
        }
    }

    /**
     * Changes only the image in draw. The corners and touch checks do not depend on flipSign.
     */
    public void flipHorizontal() {
        flipSign *= -1;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getDisplayHeight() {
        return this.displayHeight;
    }

    public float getDisplayWidth() {
        return this.displayWidth;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Accepts a touch when touchArea falls inside an inclusive band around the item's area.
     * Example: a 240x180 item with radius 24 accepts values from 216*156 = 33696 to 264*204 =
     * 53856.
     */
    public boolean isTouchInside(float x, float y) {
        double min = (this.itemWidth - touchRadius) * (this.itemHeight - touchRadius);
        double max = (this.itemWidth + touchRadius) * (this.itemHeight + touchRadius);
        double area = touchArea(x, y);
        Log.d("DEBUG", "isTouchInside " + area + "    " + min + "   " + max);
        if (area >= min && area <= max) {
            return true;
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets x1..y4 to the unscaled, unrotated item rectangle at (xPos, yPos) and rebuilds
     * sourceCorners from the current bitmap size. A bitmap replaced through setBitmap keeps the
     * old sourceCorners until this method runs again.
     */
    public void updateCorners() {
        this.x1 = this.xPos;
        this.y1 = this.yPos;
        this.x2 = this.xPos + (float) this.itemWidth;
        this.y2 = this.yPos;
        this.x3 = this.xPos + (float) this.itemWidth;
        this.y3 = this.yPos + (float) this.itemHeight;
        this.x4 = this.xPos;
        this.y4 = this.yPos + (float) this.itemHeight;
        this.sourceCorners = new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};

    }

    /**
     * The local copy and the superclass each receive the flag, so both stay in step.
     */
    public void setSelected(boolean flag) {
        this.selected = flag;
        super.setSelected(flag);
    }

    public void setDisplayHeight(float height) {
        this.displayHeight = height;
    }

    public void setDisplayWidth(float width) {
        this.displayWidth = width;
    }

    /**
     * Outside edit mode, moves xPos/yPos to the top-left corner from the latest draw and zeroes
     * the pivot.
     */
    @Override
    protected void resetPivotPoints() {
        if (editMode) {
            return;
        }
        Log.d("DEBUG", "resetPivotPoints x1,y1 : " + x1 + ", " + y1);
        Log.d("DEBUG", "resetPivotPoints xPos,yPos: " + xPos + ", " + yPos);
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.xPos = x1;
        this.yPos = y1;
    }

    @Override
    public void setHeightScale(float height) {
        super.setHeightScale(height);
        // Recomputes scaleY from itemHeight as it stands after the super call, and makes it the
        // new base. For example, an itemHeight of 360 on a 300px-tall bitmap gives 1.2.
        this.scaleY = (float) this.itemHeight / (float) bitmap.getHeight();
        this.baseScaleY = this.scaleY;
    }

    @Override
    public void setScale(float scale) {
        // scale is relative to the base scales, so repeated calls do not compound. A 400px-wide bitmap
        // with baseScaleX 0.9 and scale = 2 asks for 720.
        super.setWidthScale((float) bitmap.getWidth() * this.baseScaleX * scale);
        super.setHeightScale((float) bitmap.getHeight() * this.baseScaleY * scale);
        // The current scales follow the new item size, but the base scales are left unchanged.
        this.scaleX = (float) this.itemWidth / (float) bitmap.getWidth();
        this.scaleY = (float) this.itemHeight / (float) bitmap.getHeight();
    }

    @Override
    protected void setRotationPivot(float x, float y) {
        super.setRotationPivot(x, y);
        if (editMode) {
            return;
        }
        // Outside edit mode, inverts the draw transform for a pivot at (x, y) by rotating by 360 -
        // rotation and then scaling by 1/scale. Applied to corner 1, it gives the xPos/yPos that
        // leaves the sticker in place under the new pivot. Example: rotation 0, scale 2, pivot
        // (100,100) and corner (60,80) give xPos 80 and yPos 90, and the forward transform maps
        // (80,90) back to (60,80).
        inverseMatrix.reset();
        float mapped[] = new float[2];
        inverseMatrix.preRotate(360F - this.rotation, x, y);
        inverseMatrix.postScale(1.0F / this.scaleX, 1.0F / this.scaleY, x, y);
        float corner[] = new float[2];
        corner[0] = this.x1;
        corner[1] = this.y1;
        inverseMatrix.mapPoints(mapped, corner);
        this.xPos = mapped[0];
        this.yPos = mapped[1];
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    public void setWidthScale(float width) {
        super.setWidthScale(width);
        // Like setHeightScale, recomputes scaleX from the resulting itemWidth and makes it the new
        // base.
        this.scaleX = (float) this.itemWidth / (float) bitmap.getWidth();
        this.baseScaleX = this.scaleX;
    }

}
