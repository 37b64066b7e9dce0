/*
 * Keeps an ordered list of text and bitmap stickers over an optional background, draws them in
 * list order and turns touches into select, drag, scale, rotate, flip and delete actions.
 * dispatchTouchEvent forwards each event to the selected item and hit-tests on ACTION_DOWN from
 * the top of the list down. It then passes the gesture to onTouch, which records touch-down state
 * and which handle was hit, applies changes on each move, and commits a delete or flip on
 * ACTION_UP. A GestureDetector fed from onTouch reports double taps on a selected text sticker to
 * the listener. The empty on... methods are hooks for subclasses.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dallatra.photopencilsketchfree.ResourceIds;
import com.dallatra.photopencilsketchfree.photocollage.CropActivity;

import java.util.Random;
import java.util.Vector;

import ui.listeners.ColorPickListener;
import ui.swatch.BitmapStickerView;
import ui.swatch.EditableItem;
import ui.swatch.TextStickerView;
import util.BitmapCache;
import app.imageutil.ImageUtils;

/**
 * Handles drawing and touch events for stickers.
 */
public class StickerOverlayView extends View implements View.OnTouchListener {

    /**
     * Holds TextStickerView and BitmapStickerView items; index order is drawing order, so later
     * items paint on top and are hit first.
     */
    private Vector items = new Vector();
    private Random random = new Random();
    /**
     * Index into items of the selected sticker, or -1 for none; set by findItemAt on each
     * ACTION_DOWN and reset by deselectAll and by a delete.
     */
    private int selectedIndex = -1;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Half the side of the square hit area around each handle point, in px: the handle icon's
     * width plus 2 dp.
     */
    private float handleSize;
    /**
     * Set at touch-down in the priority order scale, rotate, delete (then flip, for bitmaps), so a
     * touch inside overlapping handle squares takes the first; they decide what ACTION_MOVE and
     * ACTION_UP do.
     */
    private boolean deleteHandleHit;
    private boolean scaleHandleHit;
    private boolean rotateHandleHit;
    /**
     * Captured at ACTION_DOWN for a text sticker: its text size, the distance from its flip point
     * to its rotate handle, and its delete-handle position, from which the scale branch measures
     * the finger.
     */
    private float initialTextSize;
    private double initialDiagonal;
    /**
     * The sticker's rotation at touch-down, truncated to int; both rotate branches and the bitmap
     * scale branch work relative to it, and it is reset to 0 on ACTION_UP.
     */
    private int startAngle;
    private float initialX;
    private float initialY;

    private Bitmap backgroundBitmap;
    /**
     * When set, onDraw fills white before anything else; a tiled setBackground clears it.
     */
    private boolean hasWhiteBackground;
    private int tileOffsetX, tileOffsetY;
    private boolean tiled;
    /**
     * A bitmap sticker's delete-handle position at touch-down, the fixed reference the bitmap
     * scale branch measures from.
     */
    private float anchorX, anchorY;
    /**
     * Touch-down point, the start of the arc the rotate branches measure the swept angle along.
     */
    private double touchDownY;
    private double touchDownX;
    /**
     * Non-null means a background is set; onDraw draws this sticker unless tiled is set, in which
     * case it tiles backgroundBitmap instead.
     */
    private BitmapStickerView backgroundSticker;

    private GestureDetector gestureDetector;
    private ColorPickListener textEditListener;
    private boolean flipHandleHit;


    public StickerOverlayView(Context context) {
        super(context);
        setOnTouchListener(this);
        handleSize = BitmapCache.getBitmap(getContext(), ResourceIds.handleIconId).getWidth()
                + ImageUtils.dpToPx(2.0F, getContext());
        // Only the UP of the second tap triggers editing, and only when a listener is set and the
        // selected item is a text sticker.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (textEditListener != null) {
                        if (selectedIndex >= 0 && items.get(selectedIndex) instanceof TextStickerView) {
                            TextStickerView tv = (TextStickerView) items.get(selectedIndex);
                            textEditListener.onTextEdit(tv);
                        }
                    }

                }
                return super.onDoubleTapEvent(e);
            }
        });


    }

    /**
     * Deselects all sticker
     */
    private void deselectAll() {
        // Clears the selected flag on every text and bitmap sticker, then calls onSelectionChanged
        // and repaints; selectedIndex is reset last.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TextStickerView) {
                if (((TextStickerView) items.get(i)).isSelected()) {
                    TextStickerView v = (TextStickerView) items.get(i);
                    v.setSelected(false);
                }
            } else if (items.get(i) instanceof BitmapStickerView) {
                if (((BitmapStickerView) items.get(i)).isSelected()) {
                    BitmapStickerView v = (BitmapStickerView) items.get(i);
                    v.setSelected(false);
                }
            }
        }
        onSelectionChanged();
        invalidate();
        selectedIndex = -1;
    }


    /**
     * Finds item at point
     *
     * @return index of the item, -1 if no item found
     */
    private int findItemAt(float x, float y) {
        // Clearing first means a miss leaves nothing selected and a hit leaves only the sticker
        // found here newly selected.
        deselectAll();
        // Scans from the end so the topmost sticker under the point wins where stickers overlap.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof TextStickerView) {
                TextStickerView sticker = (TextStickerView) items.get(i);
                if (sticker.isTouchInside(x, y)) {
                    sticker.setSelected(true);
                    return i;
                }
            } else if (items.get(i) instanceof BitmapStickerView) {
                BitmapStickerView sticker = (BitmapStickerView) items.get(i);
                if (sticker.isTouchInside(x, y)) {
                    sticker.setSelected(true);
                    return i;
                }
            }
        }
        return -1;
    }

    /*add Sticker*/
    public void addSticker(int imageId) {
        // Uses the measured size, so a sticker is only placed within the view once it has been
        // measured.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        Bitmap image = ImageUtils.decodeSampledBitmap(getResources(), imageId, getMeasuredWidth(), getMeasuredHeight());
        // The random origin keeps a sticker smaller than the view inside it: for a 1080 px wide
        // view and a 400 px wide image, x falls in 0..679. A zero range becomes 50, because
        // Random.nextInt needs a positive bound.
        int xrange = Math.abs(w - image.getWidth());
        int yrange = Math.abs(h - image.getHeight());
        if (xrange <= 0) {
            xrange = 50;
        }
        if (yrange <= 0) {
            yrange = 50;
        }
        int x = random.nextInt(xrange);
        int y = random.nextInt(yrange);
        BitmapStickerView view = new BitmapStickerView(getContext(), x,
                y, image, true);
        items.add(view);

        invalidate();
    }


    /*handle which event need to capture by overlay view*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The selected item sees every event first, before any reselection below.
        final float tx = ev.getX();
        final float ty = ev.getY();
        if (items != null && items.size() > 0 && selectedIndex >= 0 && items.size() > selectedIndex)
            ((EditableItem) items.get(selectedIndex)).handleTouch(ev);
        // On a hit, onTouch records the touch-down state and the hooks run. On a miss, everything
        // is deselected and false is returned, so in Android this view gets no further events of
        // that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            selectedIndex = findItemAt(tx, ty);
            if (selectedIndex >= 0) {
                onTouch(this, ev);
                onItemPressed();
                onItemSelected();
                return true;
            } else {
                deselectAll();
            }
        }
        // Every move and up of a claimed gesture goes to onTouch, which only changes items when
        // one is selected.
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
            onTouch(this, ev);
            return true;
        }

        // Other actions, such as cancel or additional pointers, are not consumed.
        return false;
    }

    /*Add Text as items*/
    public void addText(TextStickerView stickerView) {
        // Appended, so the text draws above all existing stickers and is hit-tested first.
        items.add(stickerView);
        invalidate();
    }

    /*get selected character or Text from sticker Overlay*/
    public EditableItem getSelectedCharacterOrText() {
        // Returns the first selected item of either type, or null if none is selected.
        for (int i = 0; i < items.size(); i++) {
            if (((EditableItem) items.get(i)).isSelected()) {

                return (EditableItem) items.get(i);
            }

        }
        return null;
    }

    /*getSelected Sticker from list*/
    public BitmapStickerView getSelectedSticker() {
        // Same scan as getSelectedCharacterOrText, limited to bitmap stickers.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof BitmapStickerView) {
                if (((BitmapStickerView) items.get(i)).isSelected()) {

                    return ((BitmapStickerView) items.get(i));
                }
            }
        }
        return null;
    }
    /*getSelected Sticker TextView from list*/
    public TextStickerView getSelectedTextView() {
        // Same scan as getSelectedCharacterOrText, limited to text stickers.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof TextStickerView) {
                if (((TextStickerView) items.get(i)).isSelected()) {
                    return ((TextStickerView) items.get(i));
                }
            }
        }
        return null;
    }


    public boolean hasBackgroundSticker() {
        return backgroundSticker != null;
    }

    /**
     * Hook run after a sticker is removed on ACTION_UP.
     */
    public void onItemDeleted() {

    }

    /**
     * Hook run by deselectAll and after a delete.
     */
    public void onSelectionChanged() {

    }

    /**
     * Hook run after an ACTION_DOWN selects a sticker.
     */
    public void onItemSelected() {

    }

    /*reset background*/
    public void resetBackground(boolean whiteBg) {
        // The white flag is kept, so onDraw can still fill white after the background sticker's
        // bitmap is recycled and both references are dropped.
        this.hasWhiteBackground = whiteBg;
        if (backgroundSticker != null) {
            if (backgroundSticker.getBitmap() != null) {
                backgroundSticker.getBitmap().recycle();
                backgroundSticker.setBitmap(null);
            }
            backgroundSticker = null;
        }
        // The bitmap was recycled above, so a later createBackgroundFromBitmap must not use it.
        backgroundBitmap = null;
        invalidate();
    }

    /**
     * Hook run after an ACTION_DOWN selects a sticker, before onItemSelected.
     */
    public void onItemPressed() {

    }

    /*create a BitmapSticker from created bitmap and set it as a background*/
    public void createBackgroundFromBitmap() {
        // Rebuilds the background sticker from the kept bitmap, sized to the current measured
        // size; it does nothing once resetBackground has cleared the bitmap.
        if (backgroundBitmap != null) {
            backgroundSticker = new BitmapStickerView(getContext(), 0, 0, backgroundBitmap, false);
            backgroundSticker.setWidthScale(getMeasuredWidth());
            backgroundSticker.setHeightScale(getMeasuredHeight());
            backgroundSticker.setAsBackground(true);
            postInvalidate();
        }
    }

    /*set Background from collage feature is it tiled background or cropped image background*/
    public void setBackground(String path, int resId, boolean tiled) {
        // tiled only changes how onDraw paints; the sticker is built and sized either way. A
        // non-tiled call leaves the white flag as it was.
        this.tiled = tiled;
        if (tiled)
            this.hasWhiteBackground = false;
        // The source is chosen in order: a non-empty path, then a non-zero resId, then
        // CropActivity.croppedBitmap.
        if (!TextUtils.isEmpty(path)) {
            backgroundBitmap = BitmapFactory.decodeFile(path);
            backgroundSticker = new BitmapStickerView(getContext(), 0, 0, backgroundBitmap, false);
        } else {
            if (resId != 0) {
                backgroundBitmap = ImageUtils.decodeSampledBitmap(getResources(), resId, getMeasuredWidth(), getMeasuredHeight());
                backgroundSticker = new BitmapStickerView(getContext(), 0, 0, backgroundBitmap, false);
            } else {
                backgroundBitmap = CropActivity.croppedBitmap;
                backgroundSticker = new BitmapStickerView(getContext(), 0, 0, backgroundBitmap, false);
            }
        }

        // The sticker is sized to the measured width and height, so this should run after
        // measurement.
        backgroundSticker.setWidthScale(getMeasuredWidth());
        backgroundSticker.setHeightScale(getMeasuredHeight());
        backgroundSticker.setAsBackground(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasWhiteBackground) {
            canvas.drawColor(Color.WHITE);
        }

        // The background goes under the stickers and text, which are drawn over it.
        if (backgroundSticker != null) {
            // Tiles start at the top-left corner and repeat in rows until the measured area is
            // covered, with the canvas clipping partial tiles at the edges. A 300x200 bitmap on a
            // 1080x720 view gives 4 columns by 4 rows, 16 draws.
            if (tiled) {
                tileOffsetX = 0;
                tileOffsetY = 0;
                for (int i = 0; i < getMeasuredHeight(); i += backgroundBitmap.getHeight()) {
                    for (int j = 0; j < getMeasuredWidth(); j += backgroundBitmap.getWidth()) {
                        canvas.drawBitmap(backgroundBitmap, tileOffsetX, tileOffsetY, null);
                        tileOffsetX += backgroundBitmap.getWidth();
                    }
                    tileOffsetX = 0;
                    tileOffsetY += backgroundBitmap.getHeight();
                }
            } else
                backgroundSticker.draw(canvas, getContext());
        }

        // List order, so later items draw on top, matching the reverse scan in findItemAt.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TextStickerView) {
                TextStickerView sticker = (TextStickerView) items.get(i);
                sticker.draw(canvas, getContext());
            } else if (items.get(i) instanceof BitmapStickerView) {
                BitmapStickerView sticker = (BitmapStickerView) items.get(i);
                sticker.draw(canvas, getContext());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (items != null && items.size() > 0) {
            Log.d("DEBUG", "Frame has " + items.size() + "  items");
        }
        // The detector sees every event, so double taps are caught while the same touches also
        // drag stickers.
        gestureDetector.onTouchEvent(e);
        float tx = e.getX();
        float ty = e.getY();
        // On ACTION_DOWN the selected sticker's state is captured, and the touch is tested against
        // each handle's square: x and y must each lie within handleSize of the handle point.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            touchDownX = lastTouchX;
            touchDownY = lastTouchY;
            if (selectedIndex >= 0) {
                if (items.get(selectedIndex) instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) items.get(selectedIndex);
                    startAngle = (int) stickerView.getRotation();
                    initialX = stickerView.getDeleteHandleX();
                    initialY = stickerView.getDeleteHandleY();

                    // Baseline length the scale branch subtracts from the finger's distance, so
                    // scaling starts from the current size rather than jumping.
                    initialDiagonal = Math.sqrt(Math.pow(stickerView.getFlipX() - stickerView.getRotateHandleX(), 2)
                            + Math.pow(stickerView.getFlipY() - stickerView.getRotateHandleY(), 2));

                    // initialTextSize holds the text size at touch-down. The scale
                    // branch below adds to it.
                    initialTextSize = stickerView.getTextSize();

                    // With handleSize 40 and the scale handle at (500, 300), a touch at (530, 270)
                    // hits it, since both offsets are within 40 px.
                    if (lastTouchX <= stickerView.getScaleHandleX() + handleSize
                            && lastTouchX >= stickerView.getScaleHandleX() - handleSize
                            && lastTouchY <= stickerView.getScaleHandleY() + handleSize
                            && lastTouchY >= stickerView.getScaleHandleY() - handleSize) {
                        scaleHandleHit = true;
                    } else
                        scaleHandleHit = false;

                    if (!scaleHandleHit && lastTouchX <= stickerView.getRotateHandleX() + handleSize
                            && lastTouchX >= stickerView.getRotateHandleX() - handleSize
                            && lastTouchY <= stickerView.getRotateHandleY() + handleSize
                            && lastTouchY >= stickerView.getRotateHandleY() - handleSize) {
                        rotateHandleHit = true;
                    } else
                        rotateHandleHit = false;

                    if (!scaleHandleHit && !rotateHandleHit && lastTouchX <= stickerView.getDeleteHandleX() + handleSize
                            && lastTouchX >= stickerView.getDeleteHandleX() - handleSize
                            && lastTouchY <= stickerView.getDeleteHandleY() + handleSize
                            && lastTouchY >= stickerView.getDeleteHandleY() - handleSize) {
                        deleteHandleHit = true;
                    } else
                        deleteHandleHit = false;
                } else {
                    // Bitmap stickers also have a flip handle, tested last; their delete-handle
                    // point becomes the anchor for scaling.
                    if (selectedIndex >= 0) {
                        if (items.get(selectedIndex) instanceof BitmapStickerView) {
                            BitmapStickerView stickerView = (BitmapStickerView) items.get(selectedIndex);
                            anchorX = stickerView.getDeleteHandleX();
                            anchorY = stickerView.getDeleteHandleY();
                            startAngle = (int) stickerView.getRotation();
                            if (lastTouchX <= stickerView.getScaleHandleX() + handleSize && lastTouchX >= stickerView.getScaleHandleX() - handleSize
                                    && lastTouchY <= stickerView.getScaleHandleY() + handleSize && lastTouchY >= stickerView.getScaleHandleY() - handleSize) {
                                scaleHandleHit = true;
                            } else
                                scaleHandleHit = false;
                            if (!scaleHandleHit && lastTouchX <= stickerView.getRotateHandleX() + handleSize && lastTouchX >= stickerView.getRotateHandleX() - handleSize && lastTouchY <= stickerView.getRotateHandleY() + handleSize && lastTouchY >= stickerView.getRotateHandleY() - handleSize) {
                                rotateHandleHit = true;

                            } else rotateHandleHit = false;
                            if (!scaleHandleHit && !rotateHandleHit && lastTouchX <= stickerView.getDeleteHandleX() + handleSize && lastTouchX >= stickerView.getDeleteHandleX() - handleSize && lastTouchY <= stickerView.getDeleteHandleY() + handleSize && lastTouchY >= stickerView.getDeleteHandleY() - handleSize) {
                                deleteHandleHit = true;
                            } else
                                deleteHandleHit = false;
                            if (!scaleHandleHit && !rotateHandleHit && !deleteHandleHit && lastTouchX <= stickerView.getFlipX() + handleSize && lastTouchX >= stickerView.getFlipX() - handleSize &&
                                    lastTouchY <= stickerView.getFlipY() + handleSize && lastTouchY >= stickerView.getFlipY() - handleSize) {
                                flipHandleHit = true;
                            } else {
                                flipHandleHit = false;
                            }
                        }
                    }
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (selectedIndex >= 0) {
                // A locked item ignores moves, and lastTouch is not updated for it.
                if (!((EditableItem) items.get(selectedIndex)).locked) {
                    // This is the movement since the previous MOVE, fractions of a pixel included.
                    float dx = tx - lastTouchX;
                    float dy = ty - lastTouchY;
                    if (selectedIndex >= 0) {
                        if (items.get(selectedIndex) instanceof TextStickerView) {
                            // The delete stays armed only while the finger remains inside the
                            // delete handle's square; sliding off cancels the removal ACTION_UP
                            // would perform.
                            if (deleteHandleHit) {
                                TextStickerView stickerView = (TextStickerView) items.get(selectedIndex);
                                if (tx <= stickerView.getDeleteHandleX() + handleSize && tx >= stickerView.getDeleteHandleX() - handleSize &&
                                        ty <= stickerView.getDeleteHandleY() + handleSize && ty >= stickerView.getDeleteHandleY() - handleSize) {
                                    deleteHandleHit = true;
                                } else
                                    deleteHandleHit = false;

                            } else if (scaleHandleHit) {
                                TextStickerView stickerView = (TextStickerView) items.get(selectedIndex);
                                // The finger's distance from the touch-down delete-handle
                                // position, minus initialDiagonal, is added to the starting size.
                                // For size 40 and initialDiagonal 100, a finger 130 px away gives
                                // 70, and 80 px away gives 20.
                                double diff = Math.sqrt(
                                        Math.pow(tx - initialX, 2)
                                                + Math.pow(ty - initialY, 2));
                                stickerView.setTextSize((float) (initialTextSize + (diff - initialDiagonal)));
                            } else if (rotateHandleHit) {
                                TextStickerView stickerView = (TextStickerView) items.get(selectedIndex);
                                // Pivot is getX minus half the text width and getY plus half the
                                // text height; the sticker turns by the angle the finger swept
                                // around it since touch-down, added to its starting rotation.
                                int pX = (int) stickerView.getX() - (((int) stickerView.getTextWidth()) >> 1);
                                int pY = (int) stickerView.getY() + (((int) stickerView.getTextHeight()) >> 1);
                                // The angleBetween result is treated as radians, since it is passed to
                                // Math.toDegrees.
                                double radians = ImageUtils.angleBetween(touchDownX,
                                        touchDownY, tx, ty, pX, pY);
                                stickerView.setRotation(startAngle
                                        + (int) Math.toDegrees(radians));
                            } else {
                                // A plain drag shifts the text by the movement since the last
                                // event.
                                TextStickerView stickerView = (TextStickerView) items.get(selectedIndex);
                                stickerView.setX(stickerView.getX() + dx);
                                stickerView.setY(stickerView.getY() + dy);
                            }
                        } else if (items.get(selectedIndex) instanceof BitmapStickerView) {
                            BitmapStickerView stickerView = (BitmapStickerView) items.get(selectedIndex);
                            if (deleteHandleHit) {
                                if (tx <= stickerView.getDeleteHandleX() + handleSize
                                        && tx >= stickerView.getDeleteHandleX()
                                        - handleSize
                                        && ty <= stickerView.getDeleteHandleY()
                                        + handleSize
                                        && ty >= stickerView.getDeleteHandleY()
                                        - handleSize) {
                                    deleteHandleHit = true;
                                } else {
                                    deleteHandleHit = false;
                                }
                            } else if (scaleHandleHit) {

                                // Scaling uses the circle whose diameter runs from the anchor to
                                // the finger. 0.017453293 is pi/180, and the minus sign turns
                                // degrees into radians with the direction flipped. The first arc
                                // point lies on that circle at the sticker's start rotation, and
                                // its angle to the finger about the midpoint gives
                                // normalizedAngle.
                                float midX = (anchorX + tx) / 2;
                                float midY = (anchorY + ty) / 2;

                                float dx2 = tx - anchorX;
                                float dy2 = ty - anchorY;
                                float dist = (float) Math.sqrt(Math.pow(dx2, 2) + Math.pow(dy2, 2));
                                float radius = dist / 2;

                                float arcX = midX - (float) (Math.sin(startAngle * -0.017453293)
                                        * radius);

                                float arcY = midY - (float) (Math.cos(startAngle * -0.017453293)
                                        * radius);

                                double angle = ImageUtils
                                        .angleBetween(arcX, arcY, tx, ty, midX, midY);
                                double normalizedAngle = 180 - Math.toDegrees(angle);

                                // point opposite the finger on the circle around the midpoint
                                double handleAngle = (startAngle + 180 + normalizedAngle) * -0.017453293;

                                arcX = midX - (float) (Math.sin(handleAngle) * radius);

                                arcY = midY - (float) (Math.cos(handleAngle) * radius);

                                // Distances from the new circle point to the anchor and to the
                                // finger become the candidate height and width.
                                float newHandleToAnchorDist = (float) Math
                                        .sqrt(Math.pow(anchorX - arcX, 2)
                                                + Math.pow(anchorY - arcY, 2));

                                float newFingerToAnchorDist = (float) Math
                                        .sqrt(Math.pow(tx - arcX, 2)
                                                + Math.pow(ty - arcY, 2));

                                // The sticker's new position is a third point on the circle, at
                                // -normalizedAngle, and is applied only together with a size
                                // change.
                                arcX = midX - (float) (Math.sin(-normalizedAngle
                                        * -0.017453293) * radius);

                                arcY = midY - (float) (Math.cos(-normalizedAngle
                                        * -0.017453293) * radius);

                                // This branch only enlarges: width or height is replaced only when
                                // the new distance exceeds the size currently displayed, and each
                                // change also moves the sticker to the arc point.
                                if (newFingerToAnchorDist > stickerView
                                        .getDisplayWidth()) {
                                    stickerView.setWidthScale(newFingerToAnchorDist);
                                    stickerView.setX(arcX);
                                    stickerView.setY(arcY);
                                }
                                if (newHandleToAnchorDist > stickerView
                                        .getDisplayHeight()) {
                                    stickerView.setHeightScale(newHandleToAnchorDist);
                                    stickerView.setX(arcX);
                                    stickerView.setY(arcY);
                                }

                            } else if (rotateHandleHit) {
                                // Bitmap rotation pivots on x plus half the width and y plus half
                                // the height.
                                int pX = (int) (stickerView.getX() + (stickerView.getWidth() / 2.0F));
                                int pY = (int) (stickerView.getY() + (stickerView.getHeight() / 2.0F));
                                double radians = ImageUtils.angleBetween(touchDownX,
                                        touchDownY, tx, ty, pX, pY);
                                stickerView.setRotation(startAngle
                                        + (int) Math.toDegrees(radians));
                            } else {
                                // A plain drag shifts the bitmap by the movement since the last
                                // event.
                                stickerView.setX(stickerView.getX() + dx);
                                stickerView.setY(stickerView.getY() + dy);
                                deleteHandleHit = false;
                            }
                        }
                    }
                    // Stored after each unlocked move, so the next move's dx and dy are relative
                    // to this event.
                    lastTouchX = tx;
                    lastTouchY = ty;
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // The delete commits only if the finger was released still inside the delete handle.
            // Removal shifts later items down one index, so the selection is cleared rather than
            // kept.
            if (selectedIndex >= 0 && items.size() > 0 && deleteHandleHit) {
                items.remove(selectedIndex);
                selectedIndex = -1;
                onSelectionChanged();
                onItemDeleted();
            } else if (items.size() > 0 && selectedIndex >= 0 && flipHandleHit) {
                if (items.get(selectedIndex) instanceof BitmapStickerView) {
                    ((BitmapStickerView) items.get(selectedIndex)).flipHorizontal();
                }
            }

            // Clears the rotation base and the delete, scale and rotate flags for the next
            // gesture.
            startAngle = 0;
            deleteHandleHit = false;
            scaleHandleHit = false;
            rotateHandleHit = false;
        }
        // Repaints after every event and always reports it as consumed.
        invalidate();
        return true;
    }

    /**
     * The listener receives the double-tapped TextStickerView through onTextEdit.
     */
    public void setOnTextEditListener(ColorPickListener listener) {
        // Replaces any earlier listener; with null, double taps edit nothing.
        this.textEditListener = listener;
    }
}
