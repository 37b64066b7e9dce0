/*
 * Lays out four picture frames in a View according to a layout number from 0 to 8 and fills them
 * with images picked by URI. Each frame is kept twice: as a Path that onDraw clips to, and as a
 * Region that touch code uses for hit tests. setImageUri sets needsLoad and requests layout, and
 * onLayout then rebuilds the shapes before decoding images into BitmapStickerView objects sized to
 * cover each frame's bounding box. selectedIndex is the shared state that ties these steps
 * together. It is set by taps (single, double, or setClickedFrameIndex) and read when an image is
 * stored, placed, zoomed, dragged, rotated, scaled or deleted.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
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
import app.imageutil.ImageUtils;
import util.PathFactory;

public class CollageView2 extends View {
    /**
     * Hit-test areas for frames 0 to 3, rebuilt by each layoutFrames call. They are empty until
     * the first layout, so no touch selects a frame before then. Every hit test checks them in
     * index order, so where two regions overlap the lower index wins.
     */
    private Region frameRegion0 = new Region();
    private Region frameRegion1 = new Region();
    private Region frameRegion2 = new Region();
    private Region frameRegion3 = new Region();
    /**
     * -1 means no frame is selected, and 0 to 3 name a slot in frames and uris. A touch down or
     * double tap sets it from the regions, and setClickedFrameIndex sets it directly. setImageUri,
     * onLayout, onTouchEvent and setZoom all read it.
     */
    private int selectedIndex = -1;

    /**
     * Clip shapes for the four frames, replaced by each layoutFrames call. onDraw draws nothing
     * until all four are non-null, and that happens only for layout numbers 0 to 8.
     */
    private Path framePath0;
    private Path framePath1;
    private Path framePath2;
    private Path framePath3;

    /**
     * Backing shapes that only the flower layout (8) assigns. They are slightly larger than the
     * matching frame paths and are filled white behind each frame; for other layouts they stay
     * null and onDraw skips that step.
     */
    private Path outlinePath0;
    private Path outlinePath1;
    private Path outlinePath2;
    private Path outlinePath3;

    /**
     * White fill for the outline paths, which shows as a band around each flower petal.
     */
    private Paint fillPaint;
    /**
     * Fill for frames that hold no image yet; setBoundaryColor replaces its colour.
     */
    private Paint borderPaint;

    /**
     * One sticker per frame; a null slot means that frame is empty. Deleting an image nulls its
     * slot, and loading an image replaces it.
     */
    private BitmapStickerView[] frames = new BitmapStickerView[4];
    /**
     * Most recent URI given to setImageUri. It is read only when a single image is being loaded.
     */
    private Uri imageUri;
    /**
     * Raised by setImageUri and cleared at the end of the next onLayout, so each setImageUri call
     * causes at most one decode pass.
     */
    private boolean needsLoad;
    /**
     * Fixed at construction. Any value other than 0 to 8 leaves every frame path null, so the view
     * stays blank and no touch selects a frame.
     */
    private int layoutType;
    /**
     * Pixel spacing used by every layout formula; setGap keeps it at or above minGap.
     */
    private float gap;
    private float minGap;

    private WindowManager windowManager;

    /**
     * Per-frame source URIs. In multiple-image mode onLayout decodes each non-null entry, and
     * deleting a frame's image clears its entry.
     */
    private Uri[] uris = new Uri[4];
    /**
     * Display size in pixels, filled once in initView and used to cap the size of decoded images.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Chooses how onLayout loads images: all pending URIs in uris, or only imageUri into the
     * selected frame.
     */
    private boolean multipleImages;

    /**
     * Half the side of the square hit box around each corner handle of a sticker.
     */
    private float touchSlop;
    private boolean scaling;
    private boolean rotating;
    private boolean deleting;
    /**
     * Delete-handle position of the selected sticker, captured at touch down. Scaling uses it as
     * the fixed corner opposite the finger.
     */
    private float handleX, handleY;
    private float touchX, touchY;
    /**
     * Previous touch position. It is updated on every move, so each move's dx and dy are
     * increments, not totals since the touch went down.
     */
    private float downX;
    private float downY;
    /**
     * Touch-down position, unchanged for the whole gesture; rotation is measured against it.
     */
    private float startY;
    /**
     * Sticker rotation at touch down. Rotation adds the gesture's total angle to it; it is reset
     * to 0 on lift.
     */
    private float startRotation;
    private float startX;

    private GestureListener pickListener;
    /**
     * Fed every event first in onTouchEvent; it only reports double taps.
     */
    private GestureDetector gestureDetector;

    /**
     * The layout number cannot be changed later.
     */
    public CollageView2(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        initView();
    }

    /**
     * Reads the display metrics once. Later changes to the display size are not seen by the decode
     * size used in onLayout.
     */
    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // 5dp is both the starting spacing and the smallest spacing setGap allows.
        minGap = ImageUtils.dpToPx(5, getContext());
        gap = minGap;

        touchSlop = ImageUtils.dpToPx(10, getContext());

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // Semi-transparent black, so an empty frame shows as a darkened shape of the colour behind
        // the view.
        borderPaint.setColor(0x77000000);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // The down event of the second tap has already set selectedIndex through both this hit
            // test and the one in onTouchEvent. So when the listener runs on the up event, the
            // tapped frame is already selected, and a following setImageUri stores the URI in that
            // slot.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                // The pick listener is dereferenced with no null check, so setOnImagePickListener
                // must be called before any double tap. onDoubleTapEvent is delivered for each
                // event of the second tap, so only its UP calls the listener, once per double tap.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    pickListener.onDoubleTap(e.getX(), e.getY());
                }
                if (frameRegion0.contains((int) e.getX(), (int) e.getY())) {
                    selectedIndex = 0;
                } else if (frameRegion1.contains((int) e.getX(), (int) e.getY())) {
                    selectedIndex = 1;
                } else if (frameRegion2.contains((int) e.getX(), (int) e.getY())) {
                    selectedIndex = 2;
                } else if (frameRegion3.contains((int) e.getX(), (int) e.getY())) {
                    selectedIndex = 3;
                } else {
                    selectedIndex = -1;
                }
                // The superclass returns false, and the detector's result is not used by
                // onTouchEvent.
                return super.onDoubleTapEvent(e);
            }
        });
    }

    /**
     * Returns true only when all four slots hold a sticker. Deleting an image on touch makes it
     * false again until that frame is refilled.
     */
    public boolean allFramesFilled() {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frees each sticker's bitmap and clears its reference, but keeps the sticker in its slot.
     * allFramesFilled therefore still reports a frame as filled, and onDraw still calls draw on
     * that sticker.
     */
    public void recycleFrames() {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && frames[i].getBitmap() != null) {
                frames[i].getBitmap().recycle();
                frames[i].setBitmap(null);
            }
        }
    }

    /**
     * The URI is stored in a slot only when a frame is selected. With no selection, single-image
     * mode decodes imageUri in onLayout but places it in no frame. requestLayout is what leads to
     * onLayout, where the decode actually happens.
     */
    public void setImageUri(Uri uri, boolean isMultiple) {
        multipleImages = isMultiple;
        imageUri = uri;
        needsLoad = true;
        if (selectedIndex >= 0) {
            uris[selectedIndex] = uri;
        }
        requestLayout();
    }

    /**
     * Rebuilds all four paths and regions from the current width, height and gap, then redraws. It
     * is called from onLayout on every layout pass and from setGap. Sample sizes: with width 1000,
     * height 800 and gap 10, halfHeight = (800 - 20) / 2 = 390 and halfWidth = (1000 - 40) / 2 =
     * 480.
     */
    public void layoutFrames() {
        float halfHeight = (getHeight() - gap * 2) / 2;
        float halfWidth = (getWidth() - gap * 4) / 2;
        // One full-width rectangle on top and three triangles below. With the sample sizes, frame
        // 0 spans x 10 to 990 and y 10 to 400. Frame 1 is (10,410), (490,410), (10,785). Frame 2
        // is (15,790), (985,790), (500,410). Frame 3 is (510,410), (990,410), (990,785).
        if (layoutType == 0) {
            framePath0 = new Path();
            framePath0.moveTo(gap, gap);
            framePath0.lineTo(getWidth() - gap, gap);
            framePath0.lineTo(getWidth() - gap, halfHeight + gap);
            framePath0.lineTo(gap, halfHeight + gap);
            framePath0.close();

            RectF framePathBoundary0 = new RectF();
            framePath0.computeBounds(framePathBoundary0, true);
            // Region.setPath needs a clip region, and the path's own bounds (truncated to ints)
            // make the region cover just the path's pixels.
            frameRegion0.setPath(framePath0, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));

            framePath1 = new Path();
            framePath1.moveTo(gap, halfHeight + gap * 2);
            framePath1.lineTo(gap + halfWidth, halfHeight + gap * 2);
            framePath1.lineTo(gap, getHeight() - (gap + gap / 2));
            framePath1.close();

            // The same RectF is reused; computeBounds overwrites it for each path.
            framePath1.computeBounds(framePathBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));

            framePath2 = new Path();
            framePath2.moveTo(gap + gap / 2, getHeight() - gap);
            framePath2.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
            // getWidth() / 2 is integer division, so the apex lands on a whole pixel, for example
            // 500 for width 1001.
            framePath2.lineTo(getWidth() / 2, halfHeight + gap * 2);
            framePath2.close();

            framePath2.computeBounds(framePathBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));

            framePath3 = new Path();
            framePath3.moveTo(halfWidth + gap * 3, halfHeight + gap * 2);
            framePath3.lineTo(getWidth() - gap, halfHeight + gap * 2);
            framePath3.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
            framePath3.close();

            framePath3.computeBounds(framePathBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));

        } else if (layoutType == 1) {
            framePath0 = new Path();
            framePath0.moveTo(gap, gap + gap / 2);
            framePath0.lineTo(gap, halfHeight + gap);
            framePath0.lineTo(halfWidth + gap, halfHeight + gap);
            framePath0.close();

            RectF framePathBoundary0 = new RectF();
            framePath0.computeBounds(framePathBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(gap + gap / 2, gap);
            framePath1.lineTo(getWidth() - (gap + gap / 2), gap);
            framePath1.lineTo(getWidth() / 2, halfHeight + gap);

            framePath1.close();

            framePath1.computeBounds(framePathBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(getWidth() - gap, gap + gap / 2);
            framePath2.lineTo(getWidth() - gap, halfHeight + gap);
            framePath2.lineTo(3 * gap + halfWidth, halfHeight + gap);
            framePath2.close();

            framePath2.computeBounds(framePathBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(gap, gap * 2 + halfHeight);
            framePath3.lineTo(getWidth() - gap, gap * 2 + halfHeight);
            framePath3.lineTo(getWidth() - gap, getHeight() - gap);
            framePath3.lineTo(gap, getHeight() - gap);
            framePath3.close();

            framePath3.computeBounds(framePathBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) framePathBoundary0.left, (int) framePathBoundary0.top, (int) framePathBoundary0.right, (int) framePathBoundary0.bottom));


        } else if (layoutType == 2) {
            // sH is half the width less the gaps and sW is half the height less the gaps.
            // squareSide is a fifth of the width less three gaps. With width 1000, height 800 and
            // gap 10, sH = 485, sW = 385 and squareSide = 194.
            float sH = (getWidth() - gap * 3) / 2;
            float sW = (getHeight() - gap * 3) / 2;
            float squareSide = (getWidth() - gap * 3) * 0.2f;

            // Four quadrilaterals that meet near the centre, each cut by a corner notch of size
            // squareSide.
            framePath0 = new Path();
            framePath0.moveTo(gap, gap);
            framePath0.lineTo(getWidth() - (gap * 2 + squareSide), gap);
            framePath0.lineTo(getWidth() / 2, gap + sW);
            framePath0.lineTo(gap, gap + squareSide);
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(getWidth() - (gap + squareSide), gap);
            framePath1.lineTo(getWidth() - gap, gap);
            framePath1.lineTo(getWidth() - gap, getHeight() - (gap * 2 + squareSide));
            framePath1.lineTo(gap * 2 + sH, getHeight() / 2);
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap, gap * 2 + squareSide);
            framePath2.lineTo(gap, getHeight() - gap);
            framePath2.lineTo(gap + squareSide, getHeight() - gap);
            framePath2.lineTo(gap + sH, getHeight() / 2);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(getWidth() / 2, gap * 2 + sW);
            framePath3.lineTo(getWidth() - gap, getHeight() - (gap + squareSide));
            framePath3.lineTo(getWidth() - gap, getHeight() - gap);
            framePath3.lineTo(gap * 2 + squareSide, getHeight() - gap);
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));

        } else if (layoutType == 3) {
            // Same quantities as layout 2, but here sW comes from the width and sH from the
            // height. With the sample sizes, sW = 485, sH = 385 and squareSide = 194.
            float sW = (getWidth() - gap * 3) / 2;
            float sH = (getHeight() - gap * 3) / 2;
            float squareSide = (getWidth() - gap * 3) * .2f;

            framePath0 = new Path();
            framePath0.moveTo(gap, gap);
            framePath0.lineTo(gap + squareSide, gap);
            framePath0.lineTo(gap + sW, getHeight() / 2);
            framePath0.lineTo(gap, getHeight() - (gap * 2 + squareSide));
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(gap * 2 + squareSide, gap);
            framePath1.lineTo(getWidth() - gap, gap);
            framePath1.lineTo(getWidth() - gap, gap + squareSide);
            framePath1.lineTo(getWidth() / 2, gap + sH);
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap, getHeight() - (gap + squareSide));
            framePath2.lineTo(gap, getHeight() - gap);
            framePath2.lineTo(getWidth() - (gap * 2 + squareSide), getHeight() - gap);
            framePath2.lineTo(getWidth() / 2, gap * 2 + sH);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(gap * 2 + sW, getHeight() / 2);
            framePath3.lineTo(getWidth() - gap, gap * 2 + squareSide);
            framePath3.lineTo(getWidth() - gap, getHeight() - gap);
            framePath3.lineTo(getWidth() - (gap + squareSide), getHeight() - gap);
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));
        } else if (layoutType == 4) {
            // Four triangles whose apexes meet at the centre, with bases on the top, left, bottom
            // and right edges. Each base is pulled in by half a gap at both ends so the triangles
            // do not touch at the corners.
            float sW = (getWidth() - gap * 3) / 2;
            float sH = (getHeight() - gap * 3) / 2;

            framePath0 = new Path();
            framePath0.moveTo(gap + gap / 2, gap);
            framePath0.lineTo(getWidth() - (gap + gap / 2), gap);
            framePath0.lineTo(getWidth() / 2, sH + gap);
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(gap, gap + gap / 2);
            framePath1.lineTo(gap, getHeight() - (gap + gap / 2));
            framePath1.lineTo(sW + gap, getHeight() / 2);
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap + gap / 2, getHeight() - gap);
            framePath2.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
            framePath2.lineTo(getWidth() / 2, gap * 2 + sH);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(gap * 2 + sW, getHeight() / 2);
            framePath3.lineTo(getWidth() - gap, gap + gap / 2);
            framePath3.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));

        } else if (layoutType == 5) {

            // A fifth of the width less three gaps: 194 px with width 1000 and gap 10.
            float squareSide = (getWidth() - gap * 3) * .2f;

            // A small square in the top-left corner (frame 0) and one in the bottom-right (frame
            // 1). Frames 2 and 3 are the two five-sided pieces between them, split along a
            // diagonal.
            framePath0 = new Path();
            framePath0.moveTo(gap, gap);
            framePath0.lineTo(gap + squareSide, gap);
            framePath0.lineTo(gap + squareSide, gap + squareSide);
            framePath0.lineTo(gap, gap + squareSide);
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(getWidth() - (gap + squareSide), getHeight() - (gap + squareSide));
            framePath1.lineTo(getWidth() - (gap + squareSide), getHeight() - gap);
            framePath1.lineTo(getWidth() - gap, getHeight() - gap);
            framePath1.lineTo(getWidth() - gap, getHeight() - (gap + squareSide));
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap, gap * 2 + squareSide);
            framePath2.lineTo(gap, getHeight() - gap);
            framePath2.lineTo(getWidth() - (gap * 2 + squareSide), getHeight() - gap);
            framePath2.lineTo(getWidth() - (gap * 2 + squareSide), getHeight() - (gap + squareSide));
            framePath2.lineTo(gap + squareSide, gap * 2 + squareSide);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(gap * 2 + squareSide, gap);
            framePath3.lineTo(getWidth() - gap, gap);
            framePath3.lineTo(getWidth() - gap, getHeight() - (gap * 2 + squareSide));
            framePath3.lineTo(getWidth() - (gap + squareSide), getHeight() - (gap * 2 + squareSide));
            framePath3.lineTo(gap * 2 + squareSide, gap + squareSide);
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));
        } else if (layoutType == 6) {
            // Mirror of layout 5: the squares sit bottom-left (frame 0) and top-right (frame 1),
            // and the five-sided pieces fill the rest.
            float squareSide = (getWidth() - gap * 3) * .2f;

            framePath0 = new Path();
            framePath0.moveTo(gap, getHeight() - (gap + squareSide));
            framePath0.lineTo(gap + squareSide, getHeight() - (gap + squareSide));
            framePath0.lineTo(gap + squareSide, getHeight() - gap);
            framePath0.lineTo(gap, getHeight() - gap);
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(getWidth() - (gap + squareSide), gap);
            framePath1.lineTo(getWidth() - gap, gap);
            framePath1.lineTo(getWidth() - gap, gap + squareSide);
            framePath1.lineTo(getWidth() - (gap + squareSide), gap + squareSide);
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap, gap);
            framePath2.lineTo(gap, getHeight() - (gap * 2 + squareSide));
            framePath2.lineTo(gap + squareSide, getHeight() - (gap * 2 + squareSide));
            framePath2.lineTo(getWidth() - (gap * 2 + squareSide), gap + squareSide);
            framePath2.lineTo(getWidth() - (gap * 2 + squareSide), gap);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(getWidth() - (gap + squareSide), gap * 2 + squareSide);
            framePath3.lineTo(getWidth() - gap, gap * 2 + squareSide);
            framePath3.lineTo(getWidth() - gap, getHeight() - gap);
            framePath3.lineTo(gap * 2 + squareSide, getHeight() - gap);
            framePath3.lineTo(gap * 2 + squareSide, getHeight() - (gap + squareSide));
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));

        } else if (layoutType == 7) {
            // Four quadrants of size sW by sH whose shared edges bend by squareSide, a tenth of
            // the width less three gaps. With width 1000 and gap 10 that bend is 97 px, so
            // neighbouring frames interlock.
            float sW = (getWidth() - gap * 3) / 2;
            float sH = (getHeight() - gap * 3) / 2;
            float squareSide = (getWidth() - gap * 3) * .1f;

            framePath0 = new Path();
            framePath0.moveTo(gap, gap);
            framePath0.lineTo(gap + sW, gap);
            framePath0.lineTo(gap + sW - squareSide, gap + sH / 2);
            framePath0.lineTo(gap + sW, gap + sH);
            framePath0.lineTo(gap + sW / 2, gap + sH + squareSide);
            framePath0.lineTo(gap, gap + sH);
            framePath0.close();

            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath1 = new Path();
            framePath1.moveTo(gap * 2 + sW, gap);
            framePath1.lineTo(getWidth() - gap, gap);
            framePath1.lineTo(getWidth() - gap, gap + sH);
            framePath1.lineTo(getWidth() - (gap + sW / 2), gap + sH - squareSide);
            framePath1.lineTo(gap * 2 + sW, gap + sH);
            framePath1.lineTo(gap * 2 + sW - squareSide, gap + sH / 2);
            framePath1.close();

            framePath1.computeBounds(frameBoundary0, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath2 = new Path();
            framePath2.moveTo(gap, gap * 2 + sH);
            framePath2.lineTo(gap, getHeight() - gap);
            framePath2.lineTo(gap + sW, getHeight() - gap);
            framePath2.lineTo(gap + sW + squareSide, getHeight() - (gap + sH / 2));
            framePath2.lineTo(gap + sW, getHeight() - (gap + sH));
            framePath2.lineTo(gap + sW / 2, getHeight() - (gap + sH) + squareSide);
            framePath2.close();

            framePath2.computeBounds(frameBoundary0, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            framePath3 = new Path();
            framePath3.moveTo(gap * 2 + sW, gap * 2 + sH);
            framePath3.lineTo(gap * 2 + sW + squareSide, gap * 2 + (sH / 2 + sH));
            framePath3.lineTo(gap * 2 + sW, getHeight() - gap);
            framePath3.lineTo(getWidth() - gap, getHeight() - gap);
            framePath3.lineTo(getWidth() - gap, gap * 2 + sH);
            framePath3.lineTo(getWidth() - (gap + sW / 2), gap * 2 + sH - squareSide);
            framePath3.close();

            framePath3.computeBounds(frameBoundary0, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));
        } else if (layoutType == 8) {//flower layout
            // Both radii shrink as gap grows. The outline radius exceeds the frame radius by 0.7 *
            // 2 * minGap whatever the gap is; with minGap 10 px that is 14 px. That band is the
            // white petal border drawn in onDraw.
            float radius = (getWidth() - gap * 2) * 0.7f;
            float flowerOutlineRadius = (getWidth() - gap * 2 - minGap * 2) * 0.7f;

            // Every petal is centred on the view's centre (width and height halved by shifting).
            // Each uses its own pair of numbers, and the four pairs are spaced 90 apart. The
            // outline and frame versions of a petal share that pair and differ only in radius.
            outlinePath0 = PathFactory.createPetalPath((int) radius, 20, 70, new Point(getWidth() >> 1, getHeight() >> 1));
            framePath0 = PathFactory.createPetalPath((int) flowerOutlineRadius, 20, 70, new Point(getWidth() >> 1, getHeight() >> 1));
            RectF frameBoundary0 = new RectF();
            framePath0.computeBounds(frameBoundary0, true);
            frameRegion0.setPath(framePath0, new Region((int) frameBoundary0.left, (int) frameBoundary0.top, (int) frameBoundary0.right, (int) frameBoundary0.bottom));


            outlinePath1 = PathFactory.createPetalPath((int) radius, 110, 160, new Point(getWidth() >> 1, getHeight() >> 1));
            framePath1 = PathFactory.createPetalPath((int) flowerOutlineRadius, 110, 160, new Point(getWidth() >> 1, getHeight() >> 1));
            RectF frameBoundary1 = new RectF();
            framePath1.computeBounds(frameBoundary1, true);
            frameRegion1.setPath(framePath1, new Region((int) frameBoundary1.left, (int) frameBoundary1.top, (int) frameBoundary1.right, (int) frameBoundary1.bottom));

            outlinePath2 = PathFactory.createPetalPath((int) radius, 200, 250, new Point(getWidth() >> 1, getHeight() >> 1));
            framePath2 = PathFactory.createPetalPath((int) flowerOutlineRadius, 200, 250, new Point(getWidth() >> 1, getHeight() >> 1));
            RectF frameBoundary2 = new RectF();
            framePath2.computeBounds(frameBoundary2, true);
            frameRegion2.setPath(framePath2, new Region((int) frameBoundary2.left, (int) frameBoundary2.top, (int) frameBoundary2.right, (int) frameBoundary2.bottom));

            outlinePath3 = PathFactory.createPetalPath((int) radius, 290, 340, new Point(getWidth() >> 1, getHeight() >> 1));
            framePath3 = PathFactory.createPetalPath((int) flowerOutlineRadius, 290, 340, new Point(getWidth() >> 1, getHeight() >> 1));
            RectF frameBoundary3 = new RectF();
            framePath3.computeBounds(frameBoundary3, true);
            frameRegion3.setPath(framePath3, new Region((int) frameBoundary3.left, (int) frameBoundary3.top, (int) frameBoundary3.right, (int) frameBoundary3.bottom));

        }
        // Regions used for touches change at once, but stickers keep their old positions; only
        // their clipping changes.
        invalidate();
    }

    /**
     * Draws frames in index order, so where paths overlap a later frame paints over an earlier
     * one. Each frame is drawn inside its own save/restore pair, so its clip never carries over to
     * the next frame. The extra restore and save after the white fill drop the outline clip, so
     * the sticker is clipped only to the smaller frame path.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout, or for an unknown layout number, there is nothing to draw.
        if (framePath0 == null || framePath1 == null || framePath2 == null || framePath3 == null) {
            return;
        }
        canvas.save();
        if (outlinePath0 != null) {
            canvas.clipPath(outlinePath0);
            canvas.drawPath(outlinePath0, fillPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(framePath0);

        if (frames[0] != null) {
            frames[0].draw(canvas, getContext());
        } else {
            canvas.drawPath(framePath0, borderPaint);
        }
        canvas.restore();
        canvas.save();

        if (outlinePath1 != null) {
            canvas.clipPath(outlinePath1);
            canvas.drawPath(outlinePath1, fillPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(framePath1);

        if (frames[1] != null) {
            frames[1].draw(canvas, getContext());
        } else {
            canvas.drawPath(framePath1, borderPaint);
        }
        canvas.restore();
        canvas.save();

        if (outlinePath2 != null) {
            canvas.clipPath(outlinePath2);
            canvas.drawPath(outlinePath2, fillPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(framePath2);

        if (frames[2] != null) {
            frames[2].draw(canvas, getContext());
        } else {
            canvas.drawPath(framePath2, borderPaint);
        }
        canvas.restore();
        canvas.save();

        if (outlinePath3 != null) {
            canvas.clipPath(outlinePath3);
            canvas.drawPath(outlinePath3, fillPaint);
            canvas.restore();
            canvas.save();
        }
        canvas.clipPath(framePath3);

        if (frames[3] != null) {
            frames[3].draw(canvas, getContext());
        } else {
            canvas.drawPath(framePath3, borderPaint);
        }
        canvas.restore();
    }

    /**
     * The shapes are rebuilt before any image is placed, because placement reads each region's
     * bounds. Every layout pass runs layoutFrames, but images are decoded only when needsLoad is
     * set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutFrames();
        if (needsLoad) {
            // Loops over all four slots. A slot gets a new sticker only if it has a URI and is
            // either empty or the selected frame.
            if (multipleImages) {
                for (int i = 0; i < uris.length; i++) {
                    Bitmap image = null;
                    // Empty slots are skipped, wherever they lie. A frame that already shows its
                    // image keeps it, with its edits, unless it is the selected one whose URI was
                    // just set.
                    if (uris[i] == null || (frames[i] != null && i != selectedIndex)) {
                        continue;
                    }
                    try {
                        // Decoding is sampled to half the display size in each direction.
                        image = ImageUtils.loadSampledBitmap(getContext(), uris[i], (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
                    } catch (IOException e) {
                        // image stays null: an image that cannot be read is skipped like one that
                        // cannot be decoded, and its frame keeps what it shows.
                    }
                    if (image == null) {
                        continue;
                    }

                    // The four branches differ only in which region they read. The sticker starts
                    // at the region's top-left bounds corner. The larger of the two
                    // bounds-to-image ratios makes the image cover the box in both directions, and
                    // the overflow is hidden by the clip. Example: a 480 by 375 box and a 960 by
                    // 540 image give ratios 0.5 and about 0.694. The image is shown at about 666.7
                    // by 375, and its width overflows the box.
                    if (i == 0) {
                        BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion0.getBounds().left, frameRegion0.getBounds().top, image, false);
                        float scaleFactor = Math.max((float) (frameRegion0.getBounds().right - frameRegion0.getBounds().left) / image.getWidth(), (float) (frameRegion0.getBounds().bottom - frameRegion0.getBounds().top) / image.getHeight());
                        bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                        bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                        // The scale values start equal to the display size. Drag-scaling and
                        // setZoom both compare against or multiply from the display size.
                        bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                        bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                        bitmapStickerView.updateCorners();

                        frames[i] = bitmapStickerView;
                    } else if (i == 1) {
                        BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion1.getBounds().left, frameRegion1.getBounds().top, image, false);
                        float scaleFactor = Math.max((float) (frameRegion1.getBounds().right - frameRegion1.getBounds().left) / image.getWidth(), (float) (frameRegion1.getBounds().bottom - frameRegion1.getBounds().top) / image.getHeight());
                        bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                        bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                        bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                        bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                        bitmapStickerView.updateCorners();

                        frames[i] = bitmapStickerView;
                    } else if (i == 2) {
                        BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion2.getBounds().left, frameRegion2.getBounds().top, image, false);
                        float scaleFactor = Math.max((float) (frameRegion2.getBounds().right - frameRegion2.getBounds().left) / image.getWidth(), (float) (frameRegion2.getBounds().bottom - frameRegion2.getBounds().top) / image.getHeight());
                        bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                        bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                        bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                        bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                        bitmapStickerView.updateCorners();

                        frames[i] = bitmapStickerView;
                    } else if (i == 3) {
                        BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion3.getBounds().left, frameRegion3.getBounds().top, image, false);
                        float scaleFactor = Math.max((float) (frameRegion3.getBounds().right - frameRegion3.getBounds().left) / image.getWidth(), (float) (frameRegion3.getBounds().bottom - frameRegion3.getBounds().top) / image.getHeight());
                        bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                        bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                        bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                        bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                        bitmapStickerView.updateCorners();

                        frames[i] = bitmapStickerView;
                    }
                }
            } else {
                // Single-image mode decodes only imageUri and places it in the selected frame,
                // replacing whatever that frame showed. With no frame selected, the decoded image
                // is placed nowhere.
                Bitmap image = null;
                try {
                    image = ImageUtils.loadSampledBitmap(getContext(), imageUri, (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
                } catch (IOException e) {
                    // image stays null, as for an image that cannot be decoded.
                }

                if (image == null) {
                    // Nothing to place: the frame keeps what it shows.
                } else if (selectedIndex == 0) {
                    BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion0.getBounds().left, frameRegion0.getBounds().top, image, false);
                    float scaleFactor = Math.max((float) (frameRegion0.getBounds().right - frameRegion0.getBounds().left) / image.getWidth(), (float) (frameRegion0.getBounds().bottom - frameRegion0.getBounds().top) / image.getHeight());
                    bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                    bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                    bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                    bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                    bitmapStickerView.updateCorners();

                    frames[selectedIndex] = bitmapStickerView;
                } else if (selectedIndex == 1) {
                    BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion1.getBounds().left, frameRegion1.getBounds().top, image, false);
                    float scaleFactor = Math.max((float) (frameRegion1.getBounds().right - frameRegion1.getBounds().left) / image.getWidth(), (float) (frameRegion1.getBounds().bottom - frameRegion1.getBounds().top) / image.getHeight());
                    bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                    bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                    bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                    bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                    bitmapStickerView.updateCorners();

                    frames[selectedIndex] = bitmapStickerView;
                } else if (selectedIndex == 2) {
                    BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion2.getBounds().left, frameRegion2.getBounds().top, image, false);
                    float scaleFactor = Math.max((float) (frameRegion2.getBounds().right - frameRegion2.getBounds().left) / image.getWidth(), (float) (frameRegion2.getBounds().bottom - frameRegion2.getBounds().top) / image.getHeight());
                    bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                    bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                    bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                    bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                    bitmapStickerView.updateCorners();

                    frames[selectedIndex] = bitmapStickerView;
                } else if (selectedIndex == 3) {
                    BitmapStickerView bitmapStickerView = new BitmapStickerView(getContext(), frameRegion3.getBounds().left, frameRegion3.getBounds().top, image, false);
                    float scaleFactor = Math.max((float) (frameRegion3.getBounds().right - frameRegion3.getBounds().left) / image.getWidth(), (float) (frameRegion3.getBounds().bottom - frameRegion3.getBounds().top) / image.getHeight());
                    bitmapStickerView.setDisplayWidth(image.getWidth() * scaleFactor);
                    bitmapStickerView.setDisplayHeight(image.getHeight() * scaleFactor);
                    bitmapStickerView.setWidthScale(image.getWidth() * scaleFactor);
                    bitmapStickerView.setHeightScale(image.getHeight() * scaleFactor);
                    bitmapStickerView.updateCorners();

                    frames[selectedIndex] = bitmapStickerView;
                }
            }
            // Cleared even when every decode failed, so a failed load is not retried on the next
            // layout pass.
            needsLoad = false;
        }
    }

    /**
     * Takes every event (always returns true), so the view keeps receiving the move and up events
     * of a gesture. The previously selected sticker receives the event through handleTouch before
     * a down event picks a new selection. The down event therefore reaches the old selection's
     * sticker, not the new one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        touchX = event.getX();
        touchY = event.getY();

        if (selectedIndex >= 0 && frames[selectedIndex] != null) {
            frames[selectedIndex].handleTouch(event);
        }

        // Only this step changes the selection during a normal touch, using the same region order
        // as the double-tap handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startX = downX;
            startY = downY;

            if (frameRegion0.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 0;
            } else if (frameRegion1.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 1;
            } else if (frameRegion2.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 2;
            } else if (frameRegion3.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 3;
            } else {
                selectedIndex = -1;
            }

            // Touching outside every frame, or an empty frame, selects nothing to edit. The later
            // move and up steps then return early for the rest of the gesture.
            if (selectedIndex < 0) {
                return true;
            }

            if (frames[selectedIndex] == null) {
                return true;
            }
            // A touch inside the frame region but outside the sticker's own shape deselects the
            // sticker. The handle flags then keep their values from the last lift, which resets
            // all three to false.
            if (frames[selectedIndex].isTouchInside(downX, downY)) {
                frames[selectedIndex].setSelected(true);
                handleX = frames[selectedIndex].getDeleteHandleX();
                handleY = frames[selectedIndex].getDeleteHandleY();
                startRotation = frames[selectedIndex].getRotation();

                // Each corner handle is a square of plus or minus touchSlop (10dp, so 20dp across)
                // around the corner. Top-left deletes, top-right rotates and bottom-right scales.
                // The three flags are set independently, so overlapping boxes can set several at
                // once. ACTION_MOVE then checks scaling first, then rotating, then deleting.
                if ((downX <= frames[selectedIndex].getDeleteHandleX() + touchSlop && downX >= frames[selectedIndex].getDeleteHandleX() - touchSlop)
                        && (downY <= frames[selectedIndex].getDeleteHandleY() + touchSlop && downY >= frames[selectedIndex].getDeleteHandleY() - touchSlop)) {
                    deleting = true;
                } else {
                    deleting = false;
                }
                if ((downX <= frames[selectedIndex].getRotateHandleX() + touchSlop && downX >= frames[selectedIndex].getRotateHandleX() - touchSlop)
                        && (downY <= frames[selectedIndex].getRotateHandleY() + touchSlop && downY >= frames[selectedIndex].getRotateHandleY() - touchSlop)) {
                    rotating = true;
                } else {
                    rotating = false;
                }
                if ((downX <= frames[selectedIndex].getScaleHandleX() + touchSlop && downX >= frames[selectedIndex].getScaleHandleX() - touchSlop)
                        && (downY <= frames[selectedIndex].getScaleHandleY() + touchSlop && downY >= frames[selectedIndex].getScaleHandleY() - touchSlop)) {
                    scaling = true;
                } else {
                    scaling = false;
                }
            } else {
                frames[selectedIndex].setSelected(false);
            }
        }

        // Handles at most one edit per move event, chosen in the order scaling, rotating,
        // deleting. If no handle was pressed the sticker is dragged.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = touchX - downX;
            float dy = touchY - downY;

            if (selectedIndex < 0) {
                invalidate();
                return true;
            }

            if (frames[selectedIndex] == null) {
                invalidate();
                return true;
            }
            // A locked or non-editable sticker stays still, but the view still redraws. For a
            // non-editable sticker, downX and downY are still updated at the end of this step.
            if (frames[selectedIndex].locked) {
                invalidate();
                return true;
            }
            if (frames[selectedIndex].isEditable()) {
                // The delete handle captured at touch down stays fixed, and the finger is the
                // opposite corner. Their midpoint becomes the new centre, and half their distance
                // is half the diagonal. Rotating that half-diagonal about the midpoint by the
                // sticker's starting rotation gives the third corner. Its distances to the anchor
                // and to the finger give the new height and width. The constant is pi/180, so the
                // products turn degrees into radians; the minus sign reverses the direction of
                // turn.
                if (scaling) {
                    float midPointX = (handleX + touchX) / 2;
                    float midPointY = (handleY + touchY) / 2;

                    float touchToMidpoint = (float) Math.sqrt(Math.pow(touchX - handleX, 2) + Math.pow(touchY - handleY, 2)) / 2;
                    float startPointX = midPointX - (float) (touchToMidpoint * Math.sin(startRotation * -0.017453293)); //convert to radians
                    float startPointY = midPointY - (float) (touchToMidpoint * Math.cos(startRotation * -0.017453293));
                    double angle = Math.toDegrees(ImageUtils.angleBetween(startPointX, startPointY, touchX, touchY, midPointX, midPointY));

                    angle = (180 - angle);
                    double rotationGamma = (startRotation + 180 + angle) * -0.017453293;

                    float cornerX = midPointX - (float) (touchToMidpoint * Math.sin(rotationGamma));
                    float cornerY = midPointY - (float) (touchToMidpoint * Math.cos(rotationGamma));
                    float newHeight = (float) Math.sqrt(Math.pow(handleX - cornerX, 2) + Math.pow(handleY - cornerY, 2));
                    float newWidth = (float) Math.sqrt(Math.pow(touchX - cornerX, 2) + Math.pow(touchY - cornerY, 2));

                    double inverseGammaRot = (-angle) * -0.017453293;
                    float inverseX = (float) (touchToMidpoint * Math.sin(inverseGammaRot));
                    float inverseY = (float) (touchToMidpoint * Math.cos(inverseGammaRot));

                    float x = midPointX - inverseX;
                    float y = midPointY - inverseY;

                    // Each side is applied only if it grows beyond the display size set at load
                    // time. So drag-scaling can enlarge a sticker but never shrink it below the
                    // size that covers its frame.
                    if (newWidth > frames[selectedIndex].getDisplayWidth()) {
                        frames[selectedIndex].setWidthScale(newWidth);

                        frames[selectedIndex].setX(x);
                        frames[selectedIndex].setY(y);
                    }
                    if (newHeight > frames[selectedIndex].getDisplayHeight()) {
                        frames[selectedIndex].setHeightScale(newHeight);

                        frames[selectedIndex].setX(x);
                        frames[selectedIndex].setY(y);
                    }
                } else if (rotating) {
                    // The pivot is the sticker's centre as reported by getX, getY, getWidth and
                    // getHeight.
                    int centerX = (int) (frames[selectedIndex].getX() + frames[selectedIndex].getWidth() / 2);
                    int centerY = (int) (frames[selectedIndex].getY() + frames[selectedIndex].getHeight() / 2);

                    // The angle runs from the touch-down point to the current finger around the
                    // pivot, so it is the total turn for the gesture, not a per-move step. Adding
                    // it to startRotation therefore does not accumulate error. Both parts are
                    // truncated to whole degrees. Example: startRotation 30.7 and an angle of 0.25
                    // rad (about 14.3 degrees) give 30 + 14 = 44.
                    double angle = ImageUtils.angleBetween(startX, startY, touchX, touchY, centerX, centerY);

                    frames[selectedIndex].setRotation(((int) startRotation + (int) (Math.toDegrees(angle))));
                } else if (deleting) {
                    // The delete handle stays armed only while the finger stays inside the
                    // touchSlop box around the top-left corner. Once it leaves, deleting
                    // drops to false for the rest of the gesture, so lifting no longer deletes.
                    deleting = (touchX <= frames[selectedIndex].getDeleteHandleX() + touchSlop && touchX >= frames[selectedIndex].getDeleteHandleX() - touchSlop)
                            && (touchY <= frames[selectedIndex].getDeleteHandleY() + touchSlop && touchY >= frames[selectedIndex].getDeleteHandleY() - touchSlop);
                } else {
                    // dx and dy are measured from the previous move, so the sticker follows the
                    // finger step by step.
                    frames[selectedIndex].setX(frames[selectedIndex].getX() + dx);
                    frames[selectedIndex].setY(frames[selectedIndex].getY() + dy);
                }
            }

            // Updated in every mode, so after a scale or rotate step a drag in the same gesture
            // would start from the current position.
            downX = touchX;
            downY = touchY;
        }

        // The handle flags and startRotation are reset only when a filled frame is selected; the
        // early returns leave them as they were.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selectedIndex < 0) {
                //not touching any frame, don't remove any images
                return true;
            }
            if (frames[selectedIndex] == null) {
                //no image in selected frame, no need to remove images
                return true;
            }

            // Deleting a frame's image means pressing and releasing on its top-left corner without
            // dragging away. Only the reference is dropped; the bitmap is not recycled here. The
            // URI goes too, so a later reload does not bring the image back.
            if (deleting) {
                frames[selectedIndex] = null;
                uris[selectedIndex] = null;
            }
            startRotation = 0;
            deleting = false;
            scaling = false;
            rotating = false;
        }
        // Redraws after every event, including the down event and ignored events.
        invalidate();
        return true;
    }

    /**
     * Changes only how empty frames look; frames holding an image are drawn by their stickers.
     */
    public void setBoundaryColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * The value is taken as given. Every reader in this class expects either -1 or a slot from 0
     * to 3.
     */
    public void setClickedFrameIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Half the requested amount is converted from dp to pixels and raised to minGap if smaller.
     * Example at density 2: amount 30 gives 15dp, which is 30 px. Amount 6 gives 3dp, which is
     * below 5dp, so gap becomes minGap (10 px). The frames are rebuilt at once, but no images are
     * reloaded because requestLayout is not called.
     */
    public void setGap(float amount) {

        float newGap = ImageUtils.dpToPx(amount / 2, getContext());

        if (newGap >= minGap) {
            gap = newGap;
        } else {
            gap = minGap;
        }
        layoutFrames();
    }

    public void setOnImagePickListener(GestureListener listener) {
        this.pickListener = listener;
    }

    /**
     * The zoom is relative to the display size set at load, not to the current scale, so repeating
     * the same level does not compound. Example: level 100 gives 1.5 times the display size, level
     * 0 restores it and a negative level shrinks below it. With nothing selected, the view only
     * redraws.
     */
    public void setZoom(float level) {
        if (selectedIndex >= 0 && frames[selectedIndex] != null) {
            frames[selectedIndex].setWidthScale(frames[selectedIndex].getDisplayWidth() + frames[selectedIndex].getDisplayWidth() * (level / 200));
            frames[selectedIndex].setHeightScale(frames[selectedIndex].getDisplayHeight() + frames[selectedIndex].getDisplayHeight() * (level / 200));
            frames[selectedIndex].updateCorners();
        }
        invalidate();
    }
}
