/*
 * Draws a text sticker. The text is laid out in a StaticLayout as wide as its widest line, capped
 * at the canvas width, and centred on (xPos, yPos). The layout is rotated about that point and
 * tilted in 3D about the midpoint between corners 3 and 4 from the previous draw. After drawing,
 * updateCorners recomputes x1..y4 from the layout size and rotation, and the outline and control
 * icons are placed from those values. isTouchInside depends on textLayout, which exists only after
 * the first draw.
 */
package ui.swatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dallatra.photopencilsketchfree.ResourceIds;

import java.util.Random;

import util.BitmapCache;
import app.imageutil.ImageUtils;

public class TextStickerView extends EditableItem {
    private String text;
    private int textColor;
    private int colorIndex;
    private int fontIndex;
    private Paint paint;
    private float shadowRadius;
    private int shadowColor;
    private int rotationX;
    private int rotationY;
    private StaticLayout textLayout;
    private Layout.Alignment alignment;
    private float textSize;
    private TextPaint layoutPaint;
    private int alpha = 255;
    private int scaleIconId = ResourceIds.iconBottomRight;
    private int deleteIconId = ResourceIds.iconTopLeft;
    private int rotateIconId = ResourceIds.iconTopRight;
    private float padding;
    private Context appContext;

    public TextStickerView(String text, int maxWidth, int maxHeight, Context context) {
        super(context);
        fontIndex = -1;
        shadowRadius = 0F;
        colorIndex = -1;
        alpha = 255;
        paint = new Paint();
        layoutPaint = new TextPaint();
        appContext = context;
        Random random = new Random();
        this.text = text;
        textSize = 60F;
        paint.setTextSize(textSize);
        // maxWidth must be positive, and maxHeight must exceed the 60px text size, or
        // Random.nextInt throws. Example: maxHeight 500 adds between 60 and 499 to the inherited
        // yPos.
        xPos = xPos + (float) random.nextInt(maxWidth);
        yPos = yPos + (float) ((int) paint.getTextSize()) + (float) random.nextInt(maxHeight - (int) paint.getTextSize());
        // Opaque black in ARGB.
        textColor = 0xff000000;
        padding = ImageUtils.dpToPx(10F, context);
    }

    public void draw(Canvas canvas, Context context) {
        paint.setTextSize(textSize);
        android.graphics.Path path;
        path = new android.graphics.Path();
        // The style, shadow, colour and alpha are set again on every draw because the previous
        // draw may have left the paint in stroke mode with the cyan outline colour.
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setShadowLayer(shadowRadius, 0.0F, 0.0F, shadowColor);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.save();
        Camera camera = new Camera();
        camera.rotateX(rotationX);
        camera.rotateY(rotationY);
        Matrix matrix = new Matrix();
        camera.getMatrix(matrix);
        // Uses the corners from the previous draw, so the tilt centre lags one frame behind any
        // size or rotation change.
        matrix.preTranslate(-((x3 + x4) / 2F + 0F), -((y3 + y4) / 2F) + 0F);
        matrix.postTranslate((x3 + x4) / 2F + 0F, (y3 + y4) / 2F + 0F);

        canvas.concat(matrix);
        float maxLineWidth = 0F;
        int layoutWidth;
        for (String line : text.split("\n")) {
            float width = paint.measureText(line);
            // Keeps the widest line, so that width >= the current maximum replaces it. Example:
            // lines measuring 40 and 110 give 110.
            if (!(maxLineWidth > width)) {
                maxLineWidth = width;
            }
        }
        // The layout is never wider than the canvas
        if (!(maxLineWidth < canvas.getWidth())) {
            maxLineWidth = canvas.getWidth();
        }
        layoutWidth = (int) maxLineWidth;
        // Copies the size, colour, alpha, shadow and typeface from paint into the TextPaint that
        // the layout uses.
        layoutPaint.set(paint);
        textLayout = new StaticLayout(text, layoutPaint, layoutWidth, alignment, 1.0F, 0.0F, false);
        canvas.save();
        // Rotates about (xPos, yPos) and then shifts the layout's top-left by half its width and
        // height, so the text is centred on that point.
        canvas.rotate(rotation, xPos, yPos);
        canvas.translate(xPos - maxLineWidth / 2.0F, yPos - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
        canvas.restore();
        // Runs after the text is laid out, so the outline and icons match this frame's layout size
        // and rotation.
        updateCorners(layoutWidth, textLayout.getHeight());
        if (showControls) {
            // The same paint is reused for the outline, switched to stroke and set to opaque cyan.
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.lineTo(x1, y1);
            paint.setColor(0xff00ffff);
            canvas.drawPath(path, paint);
            Bitmap deleteIcon = BitmapCache.getBitmap(context, deleteIconId);
            Bitmap scaleIcon = BitmapCache.getBitmap(context, scaleIconId);
            Bitmap rotateIcon = BitmapCache.getBitmap(context, rotateIconId);
            Matrix iconMatrix = new Matrix();
            // Corner 1 shows the delete icon, corner 2 the rotate icon and corner 3 the scale icon.
            iconMatrix.preTranslate(x1 - (deleteIcon.getWidth() >> 1), y1 - (deleteIcon.getHeight() >> 1));
            iconMatrix.postRotate(rotation, x1, y1);
            canvas.drawBitmap(deleteIcon, iconMatrix, null);
            iconMatrix.reset();
            iconMatrix.preTranslate(x2 - (rotateIcon.getWidth() >> 1), y2 - (rotateIcon.getHeight() >> 1));
            iconMatrix.postRotate(rotation, x2, y2);
            canvas.drawBitmap(rotateIcon, iconMatrix, null);
            iconMatrix.reset();
            iconMatrix.preTranslate(x3 - (scaleIcon.getWidth() >> 1), y3 - (scaleIcon.getHeight() >> 1));
            iconMatrix.postRotate(rotation, x3, y3);
            canvas.drawBitmap(scaleIcon, iconMatrix, null);
        }
        // Undoes the 3D tilt applied at the start of draw.
        canvas.restore();
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    @Override
    public float getTextHeight() {
        float textHeight = paint.getTextSize();
        // Truncated toward zero before being returned as a float.
        return (int) textHeight;
    }

    @Override
    public float getTextWidth() {
        float textWidth = paint.measureText(text);
        return (int) textWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public boolean isTouchInside(float x, float y) {
        // Any exception, including a null textLayout before the first draw, counts as a miss.
        // Example: with a 200x70 layout and 10px of padding, hits go up to 212*82 = 17384.
        try {
            int w = textLayout.getWidth();
            int h = textLayout.getHeight();
            float padding = ImageUtils.dpToPx(5F, appContext);
            double area = touchArea(x, y);

            if (area <= (w + 2 + padding) * (h + 2 + padding)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public void setFontIndex(int index) {
        fontIndex = index;
    }

    public void setTextSize(float textSize) {
        // Sizes below 60 are ignored, so 60 is a floor. A request for 45 leaves the size
        // unchanged.
        if (textSize >= 60F) {
            this.textSize = textSize;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    void setScale(float scale) {
        // The new size is baseScaleX times scale and still passes through the 60 floor.
        setTextSize(baseScaleX * scale);
    }

    // Places the four corners of the rotated text box around (xPos, yPos)
    public void updateCorners(int layoutWidth, int layoutHeight) {
        // Every corner starts at the centre and is then moved out by half the diagonal along its
        // own angle.
        x1 = xPos;
        y1 = yPos;
        x2 = xPos;
        y2 = yPos;
        x3 = xPos;
        y3 = yPos;
        x4 = xPos;
        y4 = yPos;
        int w = layoutWidth / 2;
        int h = layoutHeight / 2;
        // The angle in degrees between vertical and the half-diagonal. Multiplying by -0.01745...
        // converts degrees to radians and negates, and subtracting radius*(sin, cos) places each
        // corner. Example at rotation 0 with a 200x100 layout: hcAngle is 63.43 and radius is 111,
        // so corner 2 lands at about (xPos+99, yPos-50).
        double hcAngle = (Math.atan((float) w / (float) h) * 180D) / Math.PI;
        int diagonal = (int) Math.sqrt(layoutWidth * layoutWidth + layoutHeight * layoutHeight);
        int radius = diagonal >> 1;
        double sinValue = Math.sin((hcAngle + rotation) * -0.017453292999999999D);
        float yoffset = (float) ((double) radius * Math.cos((hcAngle + rotation) * -0.017453292999999999D));
        x2 -= (float) ((double) radius * sinValue);
        y2 -= yoffset;
        // Adding 180 degrees places corner 4 opposite corner 2, at about (xPos-99, yPos+50) in the
        // same example.
        double oppositeSin = Math.sin((hcAngle + rotation + 180D) * -0.017453292999999999D);
        float oppositeYOffset = (float) ((double) radius * Math.cos((hcAngle + rotation + 180D) * -0.017453292999999999D));
        x4 -= (float) ((double) radius * oppositeSin);
        y4 -= oppositeYOffset;
        // Corners 3 and 1 use the complementary angle plus 90 and 270 degrees. In the example,
        // corner 3 is at about (xPos+99, yPos+50) and corner 1 at about (xPos-99, yPos-50).
        double tcAngle = (Math.atan((float) h / (float) w) * 180D) / Math.PI;
        double corner3Sin = Math.sin((tcAngle + rotation + 90D) * -0.017453292999999999D);
        float corner3YOffset = (float) ((double) radius * Math.cos((tcAngle + rotation + 90D) * -0.017453292999999999D));
        x3 -= (float) ((double) radius * corner3Sin);
        y3 -= corner3YOffset;
        double corner1Sin = Math.sin((tcAngle + rotation + 270D) * -0.017453292999999999D);
        float corner1YOffset = (float) ((double) radius * Math.cos((tcAngle + rotation + 270D) * -0.017453292999999999D));
        x1 -= (float) ((double) radius * corner1Sin);
        y1 -= corner1YOffset;
    }


}
