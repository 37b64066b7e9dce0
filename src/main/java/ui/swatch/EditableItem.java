/*
 * Holds the position, size, scale, rotation and corner geometry of a movable item. POINTER_DOWN
 * records the fingers' spacing and angle with the current scale and rotation. Each MOVE recomputes
 * scale and rotation from those start values, and lifting a finger or cancelling ends the gesture.
 * touchArea hit-tests the drawn corners.
 */
package ui.swatch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the movable items (bitmap and text stickers). It is not a View: the owning view draws
 * it on its own canvas and hands it its touch events. Corners 1 to 4 are the item's top-left,
 * top-right, bottom-right and bottom-left as last drawn; the handles sit on them: delete on 1,
 * rotate on 2, scale on 3 (opposite the delete handle, so scaling keeps that corner fixed) and
 * flip on 4.
 */
public class EditableItem {
    public boolean editMode;
    public boolean usePivot;
    public boolean showControls;
    /**
     * Set while a two-finger gesture scales and turns the item, so the owner's one-finger moves
     * are ignored meanwhile.
     */
    public boolean locked;
    public int itemWidth, itemHeight;
    public float xPos, yPos;
    /**
     * The base scale is the scale at gesture start. setScale multiplies it by the spacing ratio,
     * so successive moves never compound.
     */
    public float scaleX = 1, scaleY = 1, baseScaleX = 1, baseScaleY = 1;
    public float pivotX, pivotY;
    public float rotation;
    /**
     * Corners in drawn order, read by touchArea and the handle getters; nothing in this class sets
     * them.
     */
    public float x1, y1, x2, y2, x3, y3, x4, y4;
    public float displayWidth, displayHeight;
    private boolean selected;
    private float startSpacing;
    private double startAngle;
    private float startRotation;

    public EditableItem(Context context) {
    }

    /**
     * Two fingers on a selected item scale it by the change of their distance and turn it by the
     * change of their angle, about their midpoint. One-finger events are left to the owner.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger or an unselected item starts no gesture, and only pointers 0 and
                // 1 are ever read.
                if (event.getPointerCount() == 2 && isEditable()) {
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    startRotation = rotation;
                    baseScaleX = scaleX;
                    baseScaleY = scaleY;
                    // A text item scales its font size, which it reports as its text height.
                    if (getTextHeight() > 0) {
                        // This makes setScale yield a font size. For example, text height 40 with
                        // the fingers moving from 100 to 150 pixels apart gives scaleX 60, while
                        // scaleY still scales from its previous value.
                        baseScaleX = getTextHeight();
                    }
                    usePivot = true;
                    // The pivot is the fingers' midpoint: fingers at (100, 200) and (300, 400)
                    // turn the item about (200, 300).
                    setRotationPivot((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    locked = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // startSpacing > 0 keeps two fingers that began on the same point from causing a
                // division by zero.
                if (locked && event.getPointerCount() >= 2 && startSpacing > 0) {
                    setScale(spacing(event) / startSpacing);
                    // The angle change is added to the rotation held at gesture start. If finger 1
                    // moves from directly right of finger 0 to directly below it, atan2 goes from
                    // 0 to pi/2, which adds 90 degrees.
                    rotation = startRotation + (float) Math.toDegrees(angle(event) - startAngle);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture and puts the pivot back at 0, 0.
                if (locked) {
                    resetPivotPoints();
                    usePivot = false;
                    locked = false;
                }
                break;
            default:
                break;
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    /**
     * Sum of the areas of the four triangles the point makes with the item's sides. It equals the
     * item's own area when the point is inside and grows as the point moves away.
     */
    protected double touchArea(float x, float y) {
        // Worked case: for corners (0,0), (1,0), (1,1) and (0,1), the point (0.5, 0.5) gives 0.25
        // four times, which is 1.0, the area. The point (2, 0.5) gives 0.25 + 0.5 + 0.25 + 1 =
        // 2.0.
        return triangleArea(x, y, x1, y1, x2, y2) + triangleArea(x, y, x2, y2, x3, y3)
                + triangleArea(x, y, x3, y3, x4, y4) + triangleArea(x, y, x4, y4, x1, y1);
    }

    private static double triangleArea(double ax, double ay, double bx, double by, double cx, double cy) {
        // Half the absolute cross product of AB and AC, so the order of the three points does not
        // change the result.
        return Math.abs((bx - ax) * (cy - ay) - (cx - ax) * (by - ay)) / 2;
    }

    protected void resetPivotPoints() {
        pivotX = 0;
        pivotY = 0;
    }

    protected void setRotationPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    void setScale(float scale) {
        // Scales from the base recorded at gesture start: base 2 and a spacing ratio of 1.5 give
        // 3.
        scaleX = baseScaleX * scale;
        scaleY = baseScaleY * scale;
    }

    public void setWidthScale(float width) {
        // Truncates toward zero, so 12.9 is kept as 12; getWidthScale and getWidth both read back
        // this int.
        itemWidth = (int) width;
    }

    public void setHeightScale(float height) {
        itemHeight = (int) height;
    }

    public float getWidthScale() {
        return itemWidth;
    }

    public float getHeightScale() {
        return itemHeight;
    }

    /**
     * Items without text report 0.
     */
    public float getTextHeight() {
        return 0;
    }

    public float getTextWidth() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        showControls = selected;
    }

    /**
     * Only the selected item follows moves.
     */
    public boolean isEditable() {
        return isSelected();
    }

    /**
     * A background item stays where it is put and shows no handles.
     */
    public void setAsBackground(boolean background) {
        // Uses the same locked flag as the two-finger gesture. Passing false unlocks the item but
        // leaves showControls as it was, so the handles come back only through setSelected.
        locked = background;
        if (background) {
            showControls = false;
        }
    }

    public float getX() {
        return xPos;
    }

    public float getY() {
        return yPos;
    }

    public void setX(float x) {
        xPos = x;
    }

    public void setY(float y) {
        yPos = y;
    }

    public float getWidth() {
        return itemWidth;
    }

    public float getHeight() {
        return itemHeight;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getDeleteHandleX() {
        return x1;
    }

    public float getDeleteHandleY() {
        return y1;
    }

    public float getRotateHandleX() {
        return x2;
    }

    public float getRotateHandleY() {
        return y2;
    }

    public float getScaleHandleX() {
        return x3;
    }

    public float getScaleHandleY() {
        return y3;
    }

    public float getFlipX() {
        return x4;
    }

    public float getFlipY() {
        return y4;
    }
}
