/*
 * Shows two photo frames in one of five shapes chosen by layoutType, and lets the user fill each
 * frame from a URI and then move, scale, rotate or remove its image. updatePaths builds a clip
 * Path and a matching hit-test Region for each frame from the view size and gap. onLayout calls it
 * and then, if setImageUri asked for a reload, decodes the pending URIs into BitmapStickerView
 * items sized to cover their region. onDraw clips the canvas to each path and draws the item, or a
 * tinted placeholder if the frame is empty. Touches are hit-tested against the regions to set
 * clickedIndex, which setImageUri, setZoom and the drag handling all act on, so a frame must be
 * chosen by a tap or setClickedFrameIndex before a URI is set for it.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import ui.listeners.GestureListener;
import ui.swatch.BitmapStickerView;
import ui.swatch.EditableItem;
import app.imageutil.ImageUtils;
import util.PathFactory;

public class CropView extends View {

    /**
     * Hit-test areas for frames 0 and 1, rebuilt from the clip paths on every updatePaths; frameAt
     * checks region0 first, so a point inside both belongs to frame 0.
     */
    private Region region0 = new Region();
    private Region region1 = new Region();

    /**
     * One item per frame, null until an image loads into it and again after it is deleted.
     */
    private BitmapStickerView[] imageViews = new BitmapStickerView[2];
    /**
     * URI from the latest setImageUri, which onLayout loads into the clicked frame when
     * multiImages is false.
     */
    private Uri pendingUri;
    /**
     * Set by setImageUri and cleared by onLayout, so images are decoded once per request rather
     * than on every layout pass.
     */
    private boolean needsReload;

    /**
     * Inner outlines of the two frames; onDraw draws nothing until both exist, that is, until the
     * first updatePaths with a known layoutType.
     */
    private Path clipPath0, clipPath1;
    /**
     * Outer circles drawn as a white ring behind the frames; only layoutType 4 sets them, so other
     * layouts draw no border.
     */
    private Path borderPath0, borderPath1;
    private Paint linePaint, boundaryPaint;
    /**
     * Frame last touched, or -1 for none; it picks the item that gets touch edits, zoom and a
     * newly set URI.
     */
    private int clickedIndex = -1;

    private GestureDetector gestureDetector;
    private boolean multiImages;
    /**
     * Handles hit at ACTION_DOWN; more than one can be set, and ACTION_MOVE then gives scale
     * precedence over rotate and rotate over delete.
     */
    private boolean rotateMode, deleteMode, scaleMode;
    /**
     * lastDownX/Y hold the previous event point so each move applies only its own delta; downX/Y
     * keep the ACTION_DOWN point as the start of a rotation.
     */
    private float startRotation, lastDownX, lastDownY, downX, downY;
    /**
     * Delete handle position at ACTION_DOWN, the point the scaling math holds fixed while the
     * finger moves.
     */
    private float anchorX, anchorY;
    private float touchX, touchY;
    /**
     * Half the side, in pixels, of the square around a handle that counts as touching it.
     */
    private float handleSlop;
    private GestureListener listener;
    private int layoutType;
    /**
     * Inset in pixels around and between the frames; minGap is its lower bound and also the ring
     * width in the circle layout.
     */
    private float gap, minGap;
    private WindowManager windowManager;
    /**
     * URI per frame for the multi-image load, indexed like imageViews.
     */
    private Uri[] pendingUris = new Uri[2];
    /**
     * Screen size, read once in initialize, used as the target size for decoding bitmaps.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * layoutType picks the shapes in updatePaths, 0 to 4; any other value leaves both clip paths
     * null, so nothing is drawn and no touch hits a frame.
     */
    public CropView(Context context, int layoutType) {
        super(context);

        this.layoutType = layoutType;

        initialize();

    }

    private void initialize() {


        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Both start at 5 dp; setGap can raise gap, but never below this value.
        minGap = gap = ImageUtils.dpToPx(5.0F, getContext());
        handleSlop = ImageUtils.dpToPx(10.0F, getContext());

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);

        boundaryPaint = new Paint();
        boundaryPaint.setAntiAlias(true);
        // Semi-transparent black fills a frame that has no image yet; setBoundaryColor replaces
        // it.
        boundaryPaint.setColor(0x77000000);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                // listener is used without a null check, so setOnImagePickListener must be called
                // before the first double tap. Only the second tap's UP calls it, once per double
                // tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onDoubleTap(event.getX(), event.getY());
                }
                // Each event of a double tap sets clickedIndex to the frame under it, which
                // setImageUri later uses as its target slot.
                clickedIndex = frameAt(event);
                return super.onDoubleTapEvent(event);
            }
        });
    }

    // Index of the frame under the touch point, or -1 if none
    private int frameAt(MotionEvent event) {
        // Coordinates are truncated to ints because Region works in whole pixels.
        if (region0.contains((int) event.getX(), (int) event.getY())) {
            return 0;
        } else if (region1.contains((int) event.getX(), (int) event.getY())) {
            return 1;
        }
        return -1;
    }

    /**
     * True only when both slots hold an item; an item whose bitmap was recycled still counts.
     */
    public boolean hasAllImages() {
        for (BitmapStickerView item : imageViews) {
            if (item == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frees and clears each item's bitmap but keeps the items themselves in their slots.
     */
    public void recycleBitmaps() {
        for (int index = 0; index < imageViews.length; index++) {
            BitmapStickerView item = imageViews[index];
            if (item != null && item.getBitmap() != null) {
                imageViews[index].getBitmap().recycle();
                imageViews[index].setBitmap(null);
            }
        }
    }

    /**
     * Only records the request; decoding happens in onLayout, which requestLayout brings about.
     * With clickedIndex -1 the URI is stored in pendingUri but in no frame slot.
     */
    public void setImageUri(Uri uri, boolean multiple) {
        multiImages = multiple;
        pendingUri = uri;
        needsReload = true;
        if (clickedIndex >= 0) {
            pendingUris[clickedIndex] = uri;
        }
        requestLayout();
    }

    /**
     * Region.setPath needs a clip region, so the path's own bounds are used for it; bounds is
     * scratch storage the caller reuses for both frames.
     */
    private void applyRegion(Region region, Path path, RectF bounds) {
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
    }

    /**
     * Rebuilds both frames from the current size and gap; the items already placed are not moved
     * or resized.
     */
    public void updatePaths() {
        RectF bounds = new RectF();
        if (layoutType == 0) {
            // Split along the diagonal from top-right to bottom-left
            clipPath0 = new Path();
            // Frame 0 is the upper-left triangle, its diagonal ending gap/2 + gap short of the far
            // corners; frame 1's diagonal starts the same distance in, leaving a band between
            // them. With width and height 400 and gap 10, frame 0's corners are (10,10), (385,10)
            // and (10,385).
            clipPath0.moveTo(gap, gap);
            clipPath0.lineTo(getWidth() - (gap / 2.0F + gap), gap);
            clipPath0.lineTo(gap, getHeight() - (gap + gap / 2.0F));
            clipPath0.close();
            applyRegion(region0, clipPath0, bounds);

            clipPath1 = new Path();
            clipPath1.moveTo(getWidth() - gap, gap + gap / 2.0F);
            clipPath1.lineTo(getWidth() - gap, getHeight() - gap);
            clipPath1.lineTo(gap + gap / 2.0F, getHeight() - gap);
            clipPath1.close();
            applyRegion(region1, clipPath1, bounds);
        } else if (layoutType == 1) {
            // Split along the diagonal from top-left to bottom-right
            clipPath0 = new Path();
            // Mirror of layout 0: frame 0 is the lower-left triangle and frame 1 the upper-right
            // one, with the same gap/2 + gap offsets at the ends of the diagonal.
            clipPath0.moveTo(gap, gap / 2.0F + gap);
            clipPath0.lineTo(gap, getHeight() - gap);
            clipPath0.lineTo(getWidth() - (gap + gap / 2.0F), getHeight() - gap);
            clipPath0.close();
            applyRegion(region0, clipPath0, bounds);

            clipPath1 = new Path();
            clipPath1.moveTo(gap / 2.0F + gap, gap);
            clipPath1.lineTo(getWidth() - gap, gap);
            clipPath1.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2.0F));
            clipPath1.close();
            applyRegion(region1, clipPath1, bounds);
        } else if (layoutType == 2) {
            // Left and right halves divided by a vertical zigzag
            float half = (getWidth() - gap * 3.0F) / 2.0F;
            float step = (getHeight() - gap * 2.0F) * 0.2F;
            float halfStep = step / 2.0F;

            clipPath0 = new Path();
            clipPath0.moveTo(gap, gap);
            clipPath0.lineTo(gap + half, gap);
            clipPath0.lineTo(gap + half - halfStep, gap + step);
            clipPath0.lineTo(gap + half, gap + step * 2.0F);
            clipPath0.lineTo(gap + half - halfStep, gap + 3.0F * step);
            clipPath0.lineTo(gap + half, gap + 4.0F * step);
            clipPath0.lineTo(gap + half - halfStep, gap + 5.0F * step);
            clipPath0.lineTo(gap, getHeight() - gap);
            clipPath0.close();
            applyRegion(region0, clipPath0, bounds);

            clipPath1 = new Path();
            // Frame 1's seam is frame 0's moved right by one gap, so the space between them is the
            // same along the whole zigzag.
            clipPath1.moveTo(gap * 2.0F + half, gap);
            clipPath1.lineTo(gap * 2.0F + half - halfStep, gap + step);
            clipPath1.lineTo(gap * 2.0F + half, gap + step * 2.0F);
            clipPath1.lineTo(gap * 2.0F + half - halfStep, gap + 3.0F * step);
            clipPath1.lineTo(gap * 2.0F + half, gap + 4.0F * step);
            clipPath1.lineTo(gap * 2.0F + half - halfStep, gap + 5.0F * step);
            clipPath1.lineTo(getWidth() - gap, getHeight() - gap);
            clipPath1.lineTo(getWidth() - gap, gap);
            clipPath1.close();
            applyRegion(region1, clipPath1, bounds);
        } else if (layoutType == 3) {
            // Top and bottom halves divided by a horizontal zigzag
            float half = (getHeight() - gap * 3.0F) / 2.0F;
            float step = (getWidth() - gap * 2.0F) * 0.2F;
            float halfStep = step / 2.0F;

            clipPath0 = new Path();
            clipPath0.moveTo(gap, gap);
            clipPath0.lineTo(gap, gap + half);
            clipPath0.lineTo(gap + step, gap + half - halfStep);
            clipPath0.lineTo(gap + step * 2.0F, gap + half);
            clipPath0.lineTo(gap + 3.0F * step, gap + half - halfStep);
            clipPath0.lineTo(gap + 4.0F * step, gap + half);
            clipPath0.lineTo(gap + 5.0F * step, gap + half - halfStep);
            clipPath0.lineTo(getWidth() - gap, gap);
            clipPath0.close();
            applyRegion(region0, clipPath0, bounds);

            clipPath1 = new Path();
            clipPath1.moveTo(gap, gap * 2.0F + half);
            clipPath1.lineTo(step + gap, gap * 2.0F + half - halfStep);
            clipPath1.lineTo(step * 2.0F + gap, gap * 2.0F + half);
            clipPath1.lineTo(3.0F * step + gap, gap * 2.0F + half - halfStep);
            clipPath1.lineTo(4.0F * step + gap, gap * 2.0F + half);
            clipPath1.lineTo(5.0F * step + gap, gap * 2.0F + half - halfStep);
            clipPath1.lineTo(getWidth() - gap, getHeight() - gap);
            clipPath1.lineTo(gap, getHeight() - gap);
            clipPath1.close();
            applyRegion(region1, clipPath1, bounds);
        } else if (layoutType == 4) {
            // Two overlapping circles, each with a border ring
            float offset = getWidth() * 0.15F - gap / 4.0F;
            borderPath0 = PathFactory.createCircle((int) ((getWidth() - gap * 2.0F) / 2.0F),
                    new Point((int) ((getWidth() >> 1) + offset), (int) ((getHeight() >> 1) + offset)));
            clipPath0 = PathFactory.createCircle((int) ((getWidth() - gap * 2.0F - minGap * 2.0F) / 2.0F),
                    new Point((int) ((getWidth() >> 1) + offset), (int) ((getHeight() >> 1) + offset)));
            applyRegion(region0, clipPath0, bounds);

            borderPath1 = PathFactory.createCircle((int) ((getWidth() - gap * 2.0F) / 2.0F),
                    new Point((int) ((getWidth() >> 1) - offset), (int) ((getHeight() >> 1) - offset)));
            clipPath1 = PathFactory.createCircle((int) ((getWidth() - gap * 2.0F - minGap * 2.0F) / 2.0F),
                    new Point((int) ((getWidth() >> 1) - offset), (int) ((getHeight() >> 1) - offset)));
            applyRegion(region1, clipPath1, bounds);
        }
        invalidate();
    }

    /**
     * Called with the canvas saved. With a border, it clips to the outer circle and fills it
     * white; restore and save then bring back the clip onDraw saved, before the inner shape is
     * clipped. With no item, the frame is filled with boundaryPaint.
     */
    private void drawFrame(Canvas canvas, Path borderPath, Path clipPath, BitmapStickerView item) {
        if (borderPath != null) {
            canvas.clipPath(borderPath);
            canvas.drawPath(borderPath, linePaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(clipPath);
        if (item != null) {
            item.draw(canvas, getContext());
        } else {
            canvas.drawPath(clipPath, boundaryPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // updatePaths builds both clip paths only for a layoutType from 0 to 4, and drawing waits
        // until it has.
        if (clipPath0 != null && clipPath1 != null) {
            canvas.save();
            if (layoutType == 4) {
                // The second circle is drawn first so the first one overlaps it
                drawFrame(canvas, borderPath1, clipPath1, imageViews[1]);
                // Restore then save drops the first frame's clip, so the second frame is clipped
                // only by its own path.
                canvas.restore();
                canvas.save();
                drawFrame(canvas, borderPath0, clipPath0, imageViews[0]);
            } else {
                drawFrame(canvas, borderPath0, clipPath0, imageViews[0]);
                canvas.restore();
                canvas.save();
                drawFrame(canvas, borderPath1, clipPath1, imageViews[1]);
            }
            canvas.restore();
        }
    }

    /**
     * Asks for a bitmap sampled to half the screen's width and height, since each frame takes only
     * part of the view.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            return ImageUtils.loadSampledBitmap(getContext(), uri, (int) (displayMetrics.widthPixels * 0.5F),
                    (int) (displayMetrics.heightPixels * 0.5F));
        } catch (IOException e) {
            // An image that cannot be read gives null, as one that cannot be decoded does, and
            // onLayout then leaves its frame as it is.
            return null;
        }
    }

    // Creates an item placed at the region's corner, scaled so the bitmap covers the region
    private BitmapStickerView createItem(Region region, Bitmap bitmap) {
        Rect bounds = region.getBounds();
        BitmapStickerView item = new BitmapStickerView(getContext(), bounds.left, bounds.top, bitmap, false);
        // The larger of the two ratios makes the bitmap cover the region's bounding box, cropping
        // the other axis. A 200 × 100 bitmap in a 300 × 300 region gets max(1.5, 3) = 3 and is
        // shown at 600 × 300.
        float scale = Math.max((float) (bounds.right - bounds.left) / bitmap.getWidth(),
                (float) (bounds.bottom - bounds.top) / bitmap.getHeight());
        item.setDisplayWidth(bitmap.getWidth() * scale);
        item.setDisplayHeight(bitmap.getHeight() * scale);
        // The scale values start at the covering size; setZoom and the scale handle change only
        // these, while display width and height stay as set here.
        item.setWidthScale(bitmap.getWidth() * scale);
        item.setHeightScale(bitmap.getHeight() * scale);
        item.updateCorners();
        return item;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePaths();
        if (needsReload) {
            if (multiImages) {
                // Every slot with a URI is filled, whether or not the slot before it is. A frame
                // that already shows its image keeps it, with its edits, unless it is the clicked
                // one whose URI was just set.
                for (int index = 0; index < pendingUris.length; index++) {
                    if (pendingUris[index] == null || (imageViews[index] != null && index != clickedIndex)) {
                        continue;
                    }
                    // A URI that fails to decode leaves its slot as it was; pendingUris keeps it,
                    // so the next multi-image reload tries it again.
                    Bitmap bitmap = loadBitmap(pendingUris[index]);
                    if (bitmap != null && index == 0) {
                        imageViews[index] = createItem(region0, bitmap);
                    } else if (bitmap != null && index == 1) {
                        imageViews[index] = createItem(region1, bitmap);
                    }
                }
            } else {
                // Only the clicked frame is filled; with clickedIndex -1 the decoded bitmap goes
                // to no frame.
                Bitmap bitmap = loadBitmap(pendingUri);
                if (bitmap != null && clickedIndex == 0) {
                    imageViews[clickedIndex] = createItem(region0, bitmap);
                } else if (bitmap != null && clickedIndex == 1) {
                    imageViews[clickedIndex] = createItem(region1, bitmap);
                }
            }
            // Cleared even when loading failed, so nothing loads again until setImageUri is
            // called.
            needsReload = false;
        }
    }

    /**
     * A square test: the point counts when it lies within handleSlop of the handle on both axes.
     * With a slop of 20, a touch 15 right and 15 below a handle still counts.
     */
    private boolean isNear(float x, float y, float handleX, float handleY) {
        return x <= handleX + handleSlop && x >= handleX - handleSlop
                && y <= handleY + handleSlop && y >= handleY - handleSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector and then the current item's handleTouch see each event before this view's
        // own handling.
        gestureDetector.onTouchEvent(event);
        touchX = event.getX();
        touchY = event.getY();
        // On ACTION_DOWN this still uses the frame from the previous gesture, since clickedIndex
        // is only updated further down.
        if (clickedIndex >= 0) {
            EditableItem current = imageViews[clickedIndex];
            if (current != null) {
                current.handleTouch(event);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = event.getX();
            lastDownY = event.getY();
            downX = lastDownX;
            downY = lastDownY;
            // A new touch picks its frame; outside both frames clickedIndex becomes -1, and the
            // following MOVE and UP events edit no item.
            clickedIndex = frameAt(event);
            if (clickedIndex < 0) {
                return true;
            }
            BitmapStickerView item = imageViews[clickedIndex];
            if (item == null) {
                return true;
            }
            // Handle flags are set only when the touch starts on the item; otherwise they keep the
            // false values set by the last ACTION_UP.
            if (item.isTouchInside(lastDownX, lastDownY)) {
                item.setSelected(true);
                anchorX = item.getDeleteHandleX();
                anchorY = item.getDeleteHandleY();
                startRotation = item.getRotation();
                deleteMode = isNear(lastDownX, lastDownY, item.getDeleteHandleX(), item.getDeleteHandleY());
                rotateMode = isNear(lastDownX, lastDownY, item.getRotateHandleX(), item.getRotateHandleY());
                scaleMode = isNear(lastDownX, lastDownY, item.getScaleHandleX(), item.getScaleHandleY());
            } else {
                item.setSelected(false);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Delta from the previous event, not from ACTION_DOWN, because lastDownX/Y move on at
            // the end of every MOVE.
            float dx = touchX - lastDownX;
            float dy = touchY - lastDownY;
            if (clickedIndex < 0) {
                invalidate();
                return true;
            }
            BitmapStickerView item = imageViews[clickedIndex];
            // A locked or missing item gets no edit, only a redraw.
            if (item == null || item.locked) {
                invalidate();
                return true;
            }
            if (item.isEditable()) {
                if (scaleMode) {
                    // Resize around the fixed opposite corner, taking the item's rotation into account
                    float midX = (anchorX + touchX) / 2.0F;
                    float midY = (anchorY + touchY) / 2.0F;
                    float halfDiagonal = (float) Math.sqrt(Math.pow(touchX - anchorX, 2.0)
                            + Math.pow(touchY - anchorY, 2.0)) / 2.0F;
                    double sin = Math.sin(startRotation * -0.017453293);
                    double radius = halfDiagonal;
                    double angle = 180.0 - Math.toDegrees(ImageUtils.angleBetween(midX - (float) (sin * radius),
                            midY - (float) (Math.cos(startRotation * -0.017453293) * radius), touchX, touchY, midX, midY));
                    double cornerAngle = (startRotation + 180.0F + angle) * -0.017453293;
                    float cornerX = midX - (float) (Math.sin(cornerAngle) * radius);
                    float cornerY = midY - (float) (Math.cos(cornerAngle) * radius);
                    float newHeight = (float) Math.sqrt(Math.pow(anchorX - cornerX, 2.0) + Math.pow(anchorY - cornerY, 2.0));
                    float newWidth = (float) Math.sqrt(Math.pow(touchX - cornerX, 2.0) + Math.pow(touchY - cornerY, 2.0));
                    double originAngle = -angle * -0.017453293;
                    float originX = midX - (float) (Math.sin(originAngle) * radius);
                    float originY = midY - (float) (Math.cos(originAngle) * radius);
                    // Width and height follow the handle, inward too, but never drop below the
                    // size set at load, the one that covers the frame.
                    if (newWidth > item.getDisplayWidth()) {
                        item.setWidthScale(newWidth);
                        item.setX(originX);
                        item.setY(originY);
                    }
                    if (newHeight > item.getDisplayHeight()) {
                        item.setHeightScale(newHeight);
                        item.setX(originX);
                        item.setY(originY);
                    }
                } else if (rotateMode) {
                    // The angle at the item's centre between the ACTION_DOWN point and the current
                    // point is added to the rotation at ACTION_DOWN, so rotation is measured from
                    // the start of the drag, not summed per event; both parts are truncated to
                    // whole degrees.
                    int centerX = (int) (item.getX() + item.getWidth() / 2.0F);
                    int centerY = (int) (item.getY() + item.getHeight() / 2.0F);
                    double angle = ImageUtils.angleBetween(downX, downY, touchX, touchY, centerX, centerY);
                    item.setRotation((int) startRotation + (int) Math.toDegrees(angle));
                } else if (deleteMode) {
                    // Dragging from the delete handle only tracks whether the finger is still near
                    // it; once it leaves, deleteMode stays false, and later moves drag the item
                    // instead.
                    deleteMode = isNear(touchX, touchY, item.getDeleteHandleX(), item.getDeleteHandleY());
                } else {
                    // Plain drag: the item moves by this event's delta.
                    item.setX(item.getX() + dx);
                    item.setY(item.getY() + dy);
                }
            }
            // Updated even for items that are not editable, so the next delta starts from the
            // current point.
            lastDownX = touchX;
            lastDownY = touchY;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickedIndex < 0) {
                return true;
            }
            if (imageViews[clickedIndex] == null) {
                return true;
            }
            // Releasing on the delete handle removes the image from the frame
            if (deleteMode) {
                // The item is only dropped from the slot here; its bitmap is not recycled. Its URI
                // goes too, so a later reload does not bring it back.
                imageViews[clickedIndex] = null;
                pendingUris[clickedIndex] = null;
            }
            // Every mode is reset, so the next gesture starts with no handle active.
            startRotation = 0.0F;
            deleteMode = false;
            scaleMode = false;
            rotateMode = false;
        }
        // Also redraws after other actions, such as ACTION_CANCEL, which only the detector and the
        // item's handleTouch act on.
        postInvalidate();
        // The event is always consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Only empty frames are filled with boundaryPaint, so only they change.
     */
    public void setBoundaryColor(int color) {
        boundaryPaint.setColor(color);
        invalidate();
    }

    /**
     * No range check: the value indexes imageViews and pendingUris, so it must be -1, 0 or 1.
     */
    public void setClickedFrameIndex(int clickedIndex) {
        this.clickedIndex = clickedIndex;
    }

    public void setGap(float value) {
        // value is halved before dpToPx, so setGap(10) gives the same gap as the 5 dp default;
        // anything smaller is raised to minGap.
        float newGap = ImageUtils.dpToPx(value / 2.0F, getContext());
        if (newGap >= minGap) {
            gap = newGap;
        } else {
            gap = minGap;
        }
        // Paths are rebuilt at once, while the items keep their size and position.
        updatePaths();
    }

    public void setOnImagePickListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setZoom(float zoom) {
        if (clickedIndex >= 0) {
            BitmapStickerView item = imageViews[clickedIndex];
            if (item != null) {
                // Each call changes the size by zoom/200 of itself. For example, zoom 20 turns a
                // width of 500 into 550, and zoom -200 reduces it to zero.
                float factor = zoom / 200.0F;
                // Only the scale values change and display size stays, so zoom, unlike the scale
                // handle, can shrink the image below the size that covers the frame.
                item.setWidthScale(item.getWidthScale() + item.getWidthScale() * factor);
                item.setHeightScale(item.getHeightScale() + item.getHeightScale() * factor);
                item.updateCorners();
            }
        }
        invalidate();
    }

}
