/*
 * Keeps a stack of BitmapStickerView items and edits the selected one. ACTION_DOWN first tries the
 * selected item's handles; otherwise it selects the topmost item under the finger and moves it to
 * the end of the stack. ACTION_MOVE then rotates, scales about the fixed delete corner, drags, or
 * keeps a delete or flip armed, and ACTION_UP deletes or flips. selectedIndex, the handle flags
 * and the anchor and start values recorded on ACTION_DOWN carry one gesture through these steps.
 * Drawing walks the stack in order, framing unselected items and drawing the selected one plainly.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import app.imageutil.ImageUtils;
import ui.listeners.GestureListener;
import ui.swatch.BitmapStickerView;

/**
 * Free collage: each added image is a BitmapStickerView the user moves, scales, rotates, flips or
 * deletes through its handles. Unselected images are drawn as prints: a white border of the gap
 * width around the photo, both with the chosen rounded corners. The selected one is drawn whole
 * with its handles. A double tap asks for another image.
 */
public class ManualCollageView extends View {
    /**
     * Drawn in order, so the last one is on top.
     */
    private final Vector<BitmapStickerView> items = new Vector<BitmapStickerView>();
    /**
     * Index into items, or -1. An item selected by touch is moved to the end first, so right after
     * selection this equals items.size() - 1.
     */
    private int selectedIndex = -1;
    private float cornersRadius;
    private float gap;
    /**
     * Half-width of the square around each handle that counts as touching it; doubled, it is also
     * the smallest width that scaling allows.
     */
    private final float handleSize;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureListener pickListener;
    private final GestureDetector gestureDetector;
    private boolean deleting, rotating, scaling, flipping;
    /**
     * anchorX/anchorY hold the delete handle's position at ACTION_DOWN. downX/downY stay at the
     * ACTION_DOWN point for rotation, while lastX/lastY follow each event for dragging.
     */
    private float lastX, lastY, downX, downY, anchorX, anchorY, startRotation;

    public ManualCollageView(Context context) {
        super(context);
        handleSize = ImageUtils.dpToPx(12, context);
        borderPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP && pickListener != null) {
                    pickListener.onDoubleTap(e.getX(), e.getY());
                }
                return super.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnImagePickListener(GestureListener listener) {
        pickListener = listener;
    }

    /**
     * The value is a diameter in dp, as for the grid frames.
     */
    public void setCornersRadius(float diameterDp) {
        // A value of 20 gives a 10 dp radius.
        cornersRadius = ImageUtils.dpToPx(diameterDp / 2, getContext());
        invalidate();
    }

    /**
     * Width in dp of the white border around each unselected image.
     */
    public void setGap(float amount) {
        gap = ImageUtils.dpToPx(amount / 2, getContext());
        invalidate();
    }

    /**
     * Adds the cropped image; path is where CropActivity saved it.
     */
    public void setCroppedImage(Bitmap bitmap, String path) {
        if (bitmap != null) {
            addImage(bitmap);
        }
    }

    /**
     * Adds the image stored at path (the one the editor was opened with).
     */
    public void setImagePath(String path) {
        if (path == null) {
            return;
        }
        // Half the screen width bounds decoding in both directions, and at least 1 pixel is always
        // requested.
        int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels / 2, 1);
        Bitmap bitmap = ImageUtils.loadSampledBitmapFromFile(path, maxSize, maxSize);
        if (bitmap != null) {
            addImage(bitmap);
        }
    }

    public int getCollageImagesCount() {
        return items.size();
    }

    /**
     * New images start a little lower and further right than the one before, so none hides
     * another completely.
     */
    private void addImage(Bitmap bitmap) {
        // items.size() % 6 + 1 runs from 1 to 6, so the first image sits 24 dp from the corner,
        // the sixth at 144 dp, and the seventh starts again at 24 dp.
        float offset = ImageUtils.dpToPx(24, getContext()) * (items.size() % 6 + 1);
        BitmapStickerView item = new BitmapStickerView(getContext(), offset, offset, bitmap, true);
        items.add(item);
        invalidate();
    }

    /**
     * The item's outline in view coordinates, as BitmapStickerView draws it in edit mode: turned
     * about its centre, then moved to its position.
     */
    private Path outline(BitmapStickerView item, float inset, float radius) {
        // The inset is applied on every side, so each dimension shrinks by twice the inset.
        Path path = new Path();
        path.addRoundRect(new RectF(inset, inset, item.itemWidth - inset, item.itemHeight - inset),
                radius, radius, Path.Direction.CW);
        Matrix matrix = new Matrix();
        // Rotating about the local centre before translating turns the item in place; translating
        // first would swing it around the view's origin instead.
        matrix.postRotate(item.getRotation(), item.itemWidth / 2f, item.itemHeight / 2f);
        matrix.postTranslate(item.getX(), item.getY());
        path.transform(matrix);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            BitmapStickerView item = items.get(i);
            // The selected item is drawn unclipped, so its handles, which stick out of it, stay
            // visible.
            if (item.isSelected()) {
                item.draw(canvas, getContext());
                continue;
            }
            if (gap > 0) {
                // The border is the full outline filled white; the photo drawn next is clipped to
                // the outline inset by gap.
                canvas.drawPath(outline(item, 0, cornersRadius), borderPaint);
            }
            canvas.save();
            // The inner radius shrinks by the gap so the two curves stay parallel. Radius 10 and
            // gap 4 give 6, and a gap larger than the radius gives square inner corners.
            canvas.clipPath(outline(item, gap, Math.max(cornersRadius - gap, 0)));
            item.draw(canvas, getContext());
            canvas.restore();
        }
    }

    /**
     * Inclusive square of ±handleSize around the handle point.
     */
    private boolean near(float x, float y, float hx, float hy) {
        return Math.abs(x - hx) <= handleSize && Math.abs(y - hy) <= handleSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (selectedIndex >= 0) {
            // On ACTION_DOWN this is the item chosen by the previous gesture, before the new
            // selection below.
            items.get(selectedIndex).handleTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The selected item's handles stick out of it, so they are tried before the hit test.
            BitmapStickerView selected = selectedIndex >= 0 ? items.get(selectedIndex) : null;
            deleting = rotating = scaling = flipping = false;
            if (selected != null) {
                deleting = near(x, y, selected.getDeleteHandleX(), selected.getDeleteHandleY());
                // Each check runs only if the earlier ones failed, so delete takes precedence over
                // rotate, rotate over scale, and scale over flip.
                rotating = !deleting && near(x, y, selected.getRotateHandleX(), selected.getRotateHandleY());
                scaling = !deleting && !rotating && near(x, y, selected.getScaleHandleX(), selected.getScaleHandleY());
                flipping = !deleting && !rotating && !scaling && near(x, y, selected.getFlipX(), selected.getFlipY());
            }
            if (!deleting && !rotating && !scaling && !flipping) {
                if (selected != null) {
                    selected.setSelected(false);
                }
                selectedIndex = -1;
                // Searching from the end finds the topmost item first.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).isTouchInside(x, y)) {
                        // The touched image comes to the front.
                        BitmapStickerView item = items.remove(i);
                        items.add(item);
                        selectedIndex = items.size() - 1;
                        item.setSelected(true);
                        break;
                    }
                }
            }
            if (selectedIndex >= 0) {
                BitmapStickerView item = items.get(selectedIndex);
                // Recorded for every selection, including one kept through a handle, so scaling
                // and rotation refer to the state at ACTION_DOWN.
                anchorX = item.getDeleteHandleX();
                anchorY = item.getDeleteHandleY();
                startRotation = item.getRotation();
            }
            lastX = downX = x;
            lastY = downY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && selectedIndex >= 0) {
            BitmapStickerView item = items.get(selectedIndex);
            // A locked item ignores the move, though lastX/lastY are still updated below.
            if (!item.locked) {
                if (deleting || flipping) {
                    // Armed only while the finger stays on the handle.
                    boolean onHandle = deleting ? near(x, y, item.getDeleteHandleX(), item.getDeleteHandleY())
                            : near(x, y, item.getFlipX(), item.getFlipY());
                    deleting = deleting && onHandle;
                    flipping = flipping && onHandle;
                } else if (rotating) {
                    float cx = item.getX() + item.getWidth() / 2;
                    float cy = item.getY() + item.getHeight() / 2;
                    // Measured from the ACTION_DOWN point and added to the rotation held at
                    // ACTION_DOWN, so the result does not drift over many moves.
                    item.setRotation(startRotation + (float) Math.toDegrees(ImageUtils.angleBetween(downX, downY, x, y, cx, cy)));
                } else if (scaling) {
                    // The delete corner stays fixed; the image takes the length of the diagonal
                    // to the finger, keeping its proportions.
                    double diagonal = Math.hypot(item.itemWidth, item.itemHeight);
                    double wanted = Math.hypot(x - anchorX, y - anchorY);
                    // An item of 300 by 400 has a diagonal of 500. A finger 750 from the anchor
                    // gives factor 1.5 and a 450 by 600 item.
                    float factor = (float) (wanted / diagonal);
                    // A diagonal of 0, or a new width of 2 * handleSize or less, leaves the size
                    // unchanged.
                    if (diagonal > 0 && item.itemWidth * factor > handleSize * 2) {
                        item.setWidthScale(item.itemWidth * factor);
                        item.setHeightScale(item.itemHeight * factor);
                        // Keep corner 1 (the delete corner) where it was.
                        item.updateCorners();
                        keepCorner(item, anchorX, anchorY);
                    }
                } else {
                    // Drags by the distance since the previous event.
                    item.setX(item.getX() + x - lastX);
                    item.setY(item.getY() + y - lastY);
                }
            }
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP && selectedIndex >= 0) {
            if (deleting) {
                // Removing an item shifts the later ones down, so the selection is cleared rather
                // than left pointing at another item.
                items.remove(selectedIndex);
                selectedIndex = -1;
            } else if (flipping) {
                items.get(selectedIndex).flipHorizontal();
            }
            deleting = rotating = scaling = flipping = false;
        }
        invalidate();
        return true;
    }

    /**
     * Moves the item so that its top-left corner, after rotation about its centre, lies at (x, y).
     */
    private void keepCorner(BitmapStickerView item, float x, float y) {
        // The local corner (0,0) is turned about the centre by the item's rotation, and the
        // position is chosen so that the turned point lands on (x, y). For a 200 by 100 item at
        // 180 degrees the corner maps to (200, 100), so the item moves to (x - 200, y - 100).
        float[] corner = {0, 0};
        Matrix matrix = new Matrix();
        matrix.postRotate(item.getRotation(), item.itemWidth / 2f, item.itemHeight / 2f);
        matrix.mapPoints(corner);
        item.setX(x - corner[0]);
        item.setY(y - corner[1]);
    }
}
