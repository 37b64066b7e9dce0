/*
 * Draws a five-piece photo collage in one custom view and lets the user fill, move, rotate, scale
 * and delete the picture inside each piece. layoutFrames turns the current size, gap and layout
 * type into five clip paths plus matching hit regions. onLayout calls it and then, when setImage
 * has flagged a reload, decodes images into BitmapStickerView objects sized to cover their piece.
 * onDraw clips to each path and draws either the sticker or a filled placeholder. Touches are
 * hit-tested against the regions to pick clickedFrameIndex, and setImage, setZoom and the handle
 * gestures all act on that index, so the last tap decides which slot later calls change.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

/**
 * The per-slot arrays, the five paths and the five regions all use one slot index, and
 * clickedFrameIndex selects one of those slots or holds -1 for none.
 */
public class CollageView extends View {
    /**
     * Chooses which geometry layoutFrames builds. Only 0 to 3 produce paths; any other value
     * leaves every path null, so onDraw draws nothing and no region is ever hit.
     */
    private int layoutType;
    /**
     * Set by setImage and cleared at the end of the next onLayout pass, so a layout pass without a
     * new image does not decode again.
     */
    private boolean needsReload;
    /**
     * Picks between reloading every stored URI and decoding only imageUri into the clicked slot.
     */
    private boolean loadAllFrames;
    private GestureDetector gestureDetector;
    /**
     * Receives the coordinates of the second tap's UP and is set through setOnImagePickListener.
     */
    private GestureListener pickListener;
    private Path leftPath, topPath, rightPath, bottomPath, centerPath;
    /**
     * Hit-test counterparts of the paths. They are long-lived objects that layoutFrames refills;
     * before the first layout they are empty, so contains returns false and touches select
     * nothing.
     */
    private Region leftRegion = new Region(), topRegion = new Region(), rightRegion = new Region(),
            bottomRegion = new Region(), centerRegion = new Region();
    private int clickedFrameIndex = -1;//0=left, 1=top, 2=right, 3=bottom, 4=center
    private BitmapStickerView[] frames = new BitmapStickerView[5];//from left top right bottom and center
    private Paint boundaryPaint;
    /**
     * Last URI passed to setImage; the single-frame reload decodes this one.
     */
    private Uri imageUri;
    /**
     * URI for each slot. setImage writes it only for the clicked slot, a delete clears it, and the
     * load-all reload walks it in order.
     */
    private Uri frameUris[] = new Uri[5];
    /**
     * gap is the pixel spacing used throughout the layout geometry; minGap is its floor, fixed at
     * 5 dp in init.
     */
    private float gap, minGap;
    /**
     * downX/downY hold the previous pointer position during a move, so each step applies only the
     * delta. startX/startY keep the DOWN point for the rotation angle. anchorX/anchorY and
     * startAngle hold the delete-handle position and the sticker rotation at DOWN. handleRadius is
     * half the side of the square hit box around each handle.
     */
    private float downX, downY, startX, startY, startAngle, anchorX, anchorY, touchX, touchY, handleRadius;
    private DisplayMetrics metrics = new DisplayMetrics();
    private WindowManager windowManager;
    /**
     * Mode flags chosen at DOWN from the handle box the pointer lands in, and cleared at UP. In a
     * move, scaling takes precedence over rotating, rotating over deleting, and deleting over
     * dragging.
     */
    private boolean deleting, rotating, scaling;

    /**
     * The layout type is fixed here, and nothing else in the view changes it.
     */
    public CollageView(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        init();
    }

    /**
     * Reads the display metrics once; they later bound the decode size of every image. It also
     * converts the gap and handle sizes from dp to pixels.
     */
    private void init() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Both start at 5 dp; setGap can raise gap but never drops it below minGap.
        minGap = gap = ImageUtils.dpToPx(5, getContext());
        handleRadius = ImageUtils.dpToPx(10, getContext());
        boundaryPaint = new Paint();
        boundaryPaint.setAntiAlias(true);
        // Fill used for pieces with no sticker; setBoundaryColor replaces it.
        boundaryPaint.setColor(0x77000000);
        // Only double taps are handled here. onTouchEvent feeds every event to this detector
        // before its own handling.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                // pickListener must be set via setOnImagePickListener before the first double tap.
                // Every event of the second tap arrives here; only its UP calls the listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pickListener.onDoubleTap(event.getX(), event.getY());
                }

                // The regions are tested in the order left, top, right, bottom, center and the
                // first match wins; a point in none of them gives -1.
                if (leftRegion.contains((int) event.getX(), (int) event.getY())) {
                    clickedFrameIndex = 0;
                } else if (topRegion.contains((int) event.getX(), (int) event.getY())) {
                    clickedFrameIndex = 1;
                } else if (rightRegion.contains((int) event.getX(), (int) event.getY())) {
                    clickedFrameIndex = 2;
                } else if (bottomRegion.contains((int) event.getX(), (int) event.getY())) {
                    clickedFrameIndex = 3;
                } else if (centerRegion.contains((int) event.getX(), (int) event.getY())) {
                    clickedFrameIndex = 4;
                } else {
                    clickedFrameIndex = -1;
                }

                return super.onDoubleTapEvent(event);
            }
        });
    }

    /**
     * Returns true only when all five slots hold a sticker. A sticker whose bitmap was released
     * still counts, because releaseBitmaps leaves the slot non-null.
     */
    public boolean isFull() {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frees each sticker's pixel memory and detaches the bitmap, but keeps the sticker objects and
     * the URIs. A later load-all reload therefore skips those slots, since their frames are
     * non-null, unless one of them is the clicked slot.
     */
    public void releaseBitmaps() {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && frames[i].getBitmap() != null) {
                frames[i].getBitmap().recycle();
                frames[i].setBitmap(null);
            }
        }
    }

    /**
     * Records the URI, stores it in the clicked slot if one is selected, and requests a layout;
     * the decoding itself happens in onLayout. When clickedFrameIndex is -1 the URI is kept for no
     * slot, and a single-frame reload then places nothing.
     */
    public void setImage(Uri imageUri, boolean loadAllFrames) {
        this.loadAllFrames = loadAllFrames;
        this.imageUri = imageUri;
        needsReload = true;
        if (clickedFrameIndex >= 0) {
            frameUris[clickedFrameIndex] = imageUri;
        }

        // requestLayout leads to onLayout, which rebuilds the paths before doing the reload, so
        // images are placed against current region bounds.
        requestLayout();
    }

    /**
     * Builds the frame paths and their hit regions for the current layout type.
     */
    public void layoutFrames() {
        //Create Paths

        if (layoutType == 0) {
            // In layout 0 each edge piece is a trapezoid whose depth is a fifth of the width left
            // after four gaps. Example: width 1000 and gap 10 give size (1000 - 40) * 0.2 = 192,
            // so the left piece spans x 10 to 202 and the center rectangle starts 2 * 10 + 192 =
            // 212 in from each side.
            float size = (getWidth() - 4 * gap) * 0.2f;

            leftPath = new Path();
            // The ends are inset by gap / 2 (y 15 here for gap 10, and x 15 for the top piece),
            // which keeps the slanted edges of neighbouring pieces apart at the corners.
            leftPath.moveTo(gap, gap + gap / 2);
            leftPath.lineTo(gap, getHeight() - (gap + gap / 2));
            leftPath.lineTo(gap + size, getHeight() - (gap + gap / 2 + size));
            leftPath.lineTo(gap + size, gap + gap / 2 + size);
            leftPath.close();

            // Region.setPath needs a clip region. The path's own bounds, truncated to ints, serve
            // as that clip, so the region holds the path's area within those integer bounds. One
            // RectF is reused for all pieces.
            RectF boundsF = new RectF();
            leftPath.computeBounds(boundsF, true);
            leftRegion.setPath(leftPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            topPath = new Path();
            topPath.moveTo(gap + gap / 2, gap);
            topPath.lineTo(getWidth() - (gap + gap / 2), gap);
            topPath.lineTo(getWidth() - (gap + gap / 2 + size), gap + size);
            topPath.lineTo(gap + gap / 2 + size, gap + size);
            topPath.close();

            // computeBounds overwrites boundsF completely, so reusing it carries nothing over from
            // the previous piece.
            topPath.computeBounds(boundsF, true);
            topRegion.setPath(topPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            rightPath = new Path();
            rightPath.moveTo(getWidth() - gap, gap + gap / 2);
            rightPath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
            rightPath.lineTo(getWidth() - (gap + size), getHeight() - (gap + gap / 2 + size));
            rightPath.lineTo(getWidth() - (gap + size), gap + gap / 2 + size);
            rightPath.close();


            rightPath.computeBounds(boundsF, true);
            rightRegion.setPath(rightPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            bottomPath = new Path();
            bottomPath.moveTo(gap + gap / 2, getHeight() - gap);
            bottomPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
            bottomPath.lineTo(getWidth() - (gap + gap / 2 + size), getHeight() - (gap + size));
            bottomPath.lineTo(gap + gap / 2 + size, getHeight() - (gap + size));
            bottomPath.close();

            bottomPath.computeBounds(boundsF, true);
            bottomRegion.setPath(bottomPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // The center is the rectangle inside the four trapezoids' inner edges, pulled in by
            // one more gap so that a strip separates it from them.
            centerPath = new Path();
            centerPath.moveTo(gap * 2 + size, gap * 2 + size);
            centerPath.lineTo(getWidth() - (gap * 2 + size), gap * 2 + size);
            centerPath.lineTo(getWidth() - (gap * 2 + size), getHeight() - (gap * 2 + size));
            centerPath.lineTo(gap * 2 + size, getHeight() - (gap * 2 + size));
            centerPath.close();

            centerPath.computeBounds(boundsF, true);
            centerRegion.setPath(centerPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

        } else if (layoutType == 1) {
            // hSpace and vSpace are the half width and half height left after three gaps, so the
            // four outer pieces fill the quadrants. Example: 1000 x 1000 with gap 10 gives hSpace
            // = vSpace = 485 and size = 192. The first piece runs (10,10), (10,495), (202,495),
            // (495,202), (495,10), with its cut corner facing the middle.
            float hSpace = (getWidth() - gap * 3f) / 2f;
            float vSpace = (getHeight() - gap * 3f) / 2f;
            float size = (getWidth() - 4f * gap) * 0.2f;

            leftPath = new Path();
            leftPath.moveTo(gap, gap);
            leftPath.lineTo(gap, gap + vSpace);
            leftPath.lineTo(gap + size, gap + vSpace);
            leftPath.lineTo(gap + hSpace, gap + size);
            leftPath.lineTo(gap + hSpace, gap);
            leftPath.close();

            RectF boundsF = new RectF();
            leftPath.computeBounds(boundsF, true);
            leftRegion.setPath(leftPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // topPath fills the upper right quadrant as the mirror of the first piece: (505,10),
            // (990,10), (990,495), (798,495), (505,202) for the example, with the cut at its lower
            // left.
            topPath = new Path();
            topPath.moveTo(gap * 2f + hSpace, gap);
            topPath.lineTo(getWidth() - gap, gap);
            topPath.lineTo(getWidth() - gap, gap + vSpace);
            topPath.lineTo(getWidth() - (gap + size), gap + vSpace);
            topPath.lineTo(gap * 2f + hSpace, gap + size);
            topPath.close();

            topPath.computeBounds(boundsF, true);
            topRegion.setPath(topPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // rightPath takes the lower left quadrant: (10,505), (10,990), (495,990), (495,798),
            // (202,505) for the example, again with the cut facing the middle.
            rightPath = new Path();
            rightPath.moveTo(gap, gap * 2f + vSpace);
            rightPath.lineTo(gap, getHeight() - gap);
            rightPath.lineTo(gap + hSpace, getHeight() - gap);
            rightPath.lineTo(gap + hSpace, getHeight() - (gap + size));
            rightPath.lineTo(gap + size, gap * 2f + vSpace);
            rightPath.close();

            rightPath.computeBounds(boundsF, true);
            rightRegion.setPath(rightPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // bottomPath takes the lower right quadrant with the same kind of corner cut.
            bottomPath = new Path();
            bottomPath.moveTo(getWidth() - (gap + size), gap * 2f + vSpace);
            bottomPath.lineTo(getWidth() - gap, gap * 2f + vSpace);
            bottomPath.lineTo(getWidth() - gap, getHeight() - gap);
            bottomPath.lineTo(gap * 2f + hSpace, getHeight() - gap);
            bottomPath.lineTo(gap * 2f + hSpace, getHeight() - (gap + size));
            bottomPath.close();

            bottomPath.computeBounds(boundsF, true);
            bottomRegion.setPath(bottomPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // The center is a diamond through the view's midlines, with its tips size plus two
            // gaps in from each edge. For the example its corners are (500,212), (788,500),
            // (500,788), (212,500), and its sides run parallel to the quadrant cuts with a strip
            // between them. getWidth() / 2 and getHeight() / 2 are integer divisions.
            centerPath = new Path();
            centerPath.moveTo(getWidth() / 2, gap * 2f + size);
            centerPath.lineTo(getWidth() - (gap * 2f + size), getHeight() / 2);
            centerPath.lineTo(getWidth() / 2, getHeight() - (gap * 2f + size));
            centerPath.lineTo(gap * 2f + size, getHeight() / 2);
            centerPath.close();

            centerPath.computeBounds(boundsF, true);
            centerRegion.setPath(centerPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

        } else if (layoutType == 2) {
            // Layout 2 uses bands. The four corner pieces are three tenths of the width (after
            // four gaps) deep at the outer edge and slope to half that depth at the middle, and
            // the center is a hexagon between them. Example: width 1000 and gap 10 give hSpace 485
            // and size 288, so the first piece runs (10,10), (10,298), (495,154), (495,10).
            float hSpace = (getWidth() - gap * 3f) / 2f;
            float vSpace = (getHeight());
            float size = (getWidth() - 4f * gap) * 0.3f;

            leftPath = new Path();
            leftPath.moveTo(gap, gap);
            leftPath.lineTo(gap, gap + size);
            leftPath.lineTo(gap + hSpace, gap + size - size / 2);
            leftPath.lineTo(gap + hSpace, gap);
            leftPath.close();

            RectF boundsF = new RectF();
            leftPath.computeBounds(boundsF, true);
            leftRegion.setPath(leftPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));


            // The mirror of the first piece on the right half: (505,10), (990,10), (990,298),
            // (505,154) for the example, deep at the outer edge and shallow at the middle.
            topPath = new Path();
            topPath.moveTo(gap * 2f + hSpace, gap);
            topPath.lineTo(getWidth() - gap, gap);
            topPath.lineTo(getWidth() - gap, gap + size);
            topPath.lineTo(gap * 2f + hSpace, gap + size / 2);
            topPath.close();

            topPath.computeBounds(boundsF, true);
            topRegion.setPath(topPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            // rightPath and bottomPath repeat the two top pieces along the bottom edge, on the
            // left and right halves, measured up from getHeight().
            rightPath = new Path();
            rightPath.moveTo(gap, getHeight() - (gap + size));
            rightPath.lineTo(gap, getHeight() - gap);
            rightPath.lineTo(gap + hSpace, getHeight() - gap);
            rightPath.lineTo(gap + hSpace, getHeight() - (gap + size / 2));
            rightPath.close();

            rightPath.computeBounds(boundsF, true);
            rightRegion.setPath(rightPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            bottomPath = new Path();
            bottomPath.moveTo(gap * 2f + hSpace, getHeight() - (gap + size / 2));
            bottomPath.lineTo(gap * 2f + hSpace, getHeight() - gap);
            bottomPath.lineTo(getWidth() - gap, getHeight() - gap);
            bottomPath.lineTo(getWidth() - gap, getHeight() - (gap + size));
            bottomPath.close();

            bottomPath.computeBounds(boundsF, true);
            bottomRegion.setPath(bottomPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

            centerPath = new Path();
            // Each hexagon edge is the neighbouring piece's slope moved one gap further in, so the
            // pieces stay a gap apart. Its sides run along x = gap and x = width - gap. For the
            // example the top edge goes from (10,308) up to (500,164) and down to (990,308).
            centerPath.moveTo(getWidth() / 2, gap * 2f + size / 2);
            centerPath.lineTo(getWidth() - gap, gap * 2f + size);
            centerPath.lineTo(getWidth() - gap, getHeight() - (gap * 2f + size));
            centerPath.lineTo(getWidth() / 2, getHeight() - (gap * 2f + size / 2));
            centerPath.lineTo(gap, getHeight() - (gap * 2f + size));
            centerPath.lineTo(gap, gap * 2f + size);
            centerPath.close();

            centerPath.computeBounds(boundsF, true);
            centerRegion.setPath(centerPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

        } else if (layoutType == 3) {
            // size is four tenths of the width after four gaps and is the side of a square
            // centered on the view. With m equal to n, atan gives 45 degrees. The corners sit at
            // 45 plus the 25-degree offSet and then 90, 180 and 270 further round, so the square
            // is turned 25 degrees from the diagonal.
            float size = (getWidth() - 4f * gap) * 0.4f;
            float centerX1, centerY1, centerX2, centerY2, centerX3, centerY3, centerX4, centerY4, cx1, cy1, cx2, cy2, cx3, cy3, cx4, cy4;
            // All four center pairs hold the view's midpoint; the integer division truncates odd
            // sizes.
            centerX1 = getWidth() / 2;
            centerY1 = getHeight() / 2;

            centerX2 = getWidth() / 2;
            centerY2 = getHeight() / 2;

            centerX3 = getWidth() / 2;
            centerY3 = getHeight() / 2;

            centerX4 = getWidth() / 2;
            centerY4 = getHeight() / 2;

            float m = size / 2;
            float n = size / 2;

            float tan = m / n;
            int offSet = 25;
            double theta = Math.atan(tan) * 180 / Math.PI;
            // The distance from the middle to each corner is half the square's diagonal. Example:
            // width 1000 and gap 10 give size 384; sqrt(2 * 384 * 384) = 543.05 is cast to 543,
            // and integer division by 2 gives 271.
            int initialOffsetFromCenter = (int) Math.sqrt(size * size + size * size) / 2;
            double theta1 = theta + offSet;
            // Multiplying by -0.017453293 turns degrees into negated radians, and subtracting sin
            // and cos times the radius places the corner clockwise from straight up on screen. For
            // theta1 = 70 and radius 271 on a 1000-wide view, cx2 = 500 + 254.7 and cy2 = height /
            // 2 - 92.7, which is the upper right corner.
            cx2 = centerX2 - (float) (Math.sin(theta1 * -0.017453293) * initialOffsetFromCenter);
            cy2 = centerY2 - (float) (Math.cos(theta1 * -0.017453293) * initialOffsetFromCenter);

            // theta2 is opposite theta1, so cx4/cy4 is the diagonally opposite corner.
            double theta2 = theta1 + 180D;

            cx4 = centerX4 - (float) (Math.sin(theta2 * -0.017453293) * initialOffsetFromCenter);
            cy4 = centerY4 - (float) (Math.cos(theta2 * -0.017453293) * initialOffsetFromCenter);

            // With m equal to n this gives the same 45 degrees again; theta3 and theta4 place the
            // other two corners at 160 and 340 degrees.
            tan = n / m;
            theta = Math.atan(tan) * 180 / Math.PI;
            double theta3 = offSet + theta + 90;
            cx3 = centerX3 - (float) (Math.sin(theta3 * -0.017453293) * initialOffsetFromCenter);
            cy3 = centerY3 - (float) (Math.cos(theta3 * -0.017453293) * initialOffsetFromCenter);
            double theta4 = offSet + theta + 270;
            cx1 = centerX1 - (float) (Math.sin(theta4 * -0.017453293) * initialOffsetFromCenter);
            cy1 = centerY1 - (float) (Math.cos(theta4 * -0.017453293) * initialOffsetFromCenter);

            // Each outer piece is a triangle from one square corner, pushed out by one gap, to the
            // two ends of a view edge. The gap / 2 insets keep neighbouring triangles apart at the
            // view corners.
            leftPath = new Path();
            leftPath.moveTo(cx1 - gap, cy1 - gap);
            leftPath.lineTo(gap, getHeight() - (gap + gap / 2));
            leftPath.lineTo(gap, gap + gap / 2);
            leftPath.close();

            RectF boundsF = new RectF();
            leftPath.computeBounds(boundsF, true);
            leftRegion.setPath(leftPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));


            topPath = new Path();
            topPath.moveTo(cx2 + gap, cy2 - gap);
            topPath.lineTo(gap + gap / 2, gap);
            topPath.lineTo(getWidth() - (gap + gap / 2), gap);
            topPath.close();

            topPath.computeBounds(boundsF, true);
            topRegion.setPath(topPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));


            rightPath = new Path();
            rightPath.moveTo(cx3 + gap, cy3 + gap);
            rightPath.lineTo(getWidth() - gap, gap + gap / 2);
            rightPath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
            rightPath.close();

            rightPath.computeBounds(boundsF, true);
            rightRegion.setPath(rightPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));


            bottomPath = new Path();
            bottomPath.moveTo(cx4 - gap, cy4 + gap);
            bottomPath.lineTo(gap + gap / 2, getHeight() - gap);
            bottomPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
            bottomPath.close();

            bottomPath.computeBounds(boundsF, true);
            bottomRegion.setPath(bottomPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));


            // The center is the turned square itself, drawn through the four corners without the
            // gap shift.
            centerPath = new Path();
            centerPath.moveTo(cx1, cy1);
            centerPath.lineTo(cx2, cy2);
            centerPath.lineTo(cx3, cy3);
            centerPath.lineTo(cx4, cy4);
            centerPath.close();

            centerPath.computeBounds(boundsF, true);
            centerRegion.setPath(centerPath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));
        }

        // Redraws with the new paths; setGap relies on this to show a gap change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until layoutFrames has built all five paths, and this also covers a
        // layout type outside 0 to 3.
        if (leftPath == null || topPath == null || rightPath == null || bottomPath == null || centerPath == null) {
            return;
        }

        // Each piece is drawn under its own clip between save and restore. A sticker larger than
        // its piece is cut to the piece's shape, and the clip does not carry into the next piece.
        canvas.save();
        canvas.clipPath(leftPath);
        if (frames[0] != null) {
            frames[0].draw(canvas, getContext());
        } else {
            canvas.drawPath(leftPath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(topPath);
        if (frames[1] != null) {
            frames[1].draw(canvas, getContext());
        } else {
            canvas.drawPath(topPath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(rightPath);
        if (frames[2] != null) {
            frames[2].draw(canvas, getContext());
        } else {
            canvas.drawPath(rightPath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(bottomPath);
        if (frames[3] != null) {
            frames[3].draw(canvas, getContext());
        } else {
            canvas.drawPath(bottomPath, boundaryPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(centerPath);
        if (frames[4] != null) {
            frames[4].draw(canvas, getContext());
        } else {
            canvas.drawPath(centerPath, boundaryPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The paths are rebuilt on every layout pass before any reload, because each new sticker
        // is placed at its region's top-left and sized from the region's bounds.
        layoutFrames();
        Bitmap bitmap;
        if (needsReload) {
            if (loadAllFrames) {
                // Slots are read in order from 0 and empty ones are skipped. A frame that already
                // shows its image keeps it, with its edits, unless it is the clicked one whose URI
                // was just set.
                for (int i = 0; i < frameUris.length; i++) {
                    if (frameUris[i] != null && (frames[i] == null || i == clickedFrameIndex)) {
                        try {
                            // Decoding requests half the display's pixel size.
                            bitmap = ImageUtils.loadSampledBitmap(getContext(), frameUris[i], (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
                        } catch (IOException e) {
                            // An image that cannot be read is skipped like one that cannot be
                            // decoded, and its frame keeps what it shows.
                            bitmap = null;
                        }
                        BitmapStickerView stickerView;
                        float scaleXY;//scale to frame ratio, so that frame is full
                        // A failed decode leaves the slot as it was, and the loop moves on to the
                        // next URI.
                        if (bitmap == null) {
                            continue;
                        } else if (i == 0) { //left
                            int dX = leftRegion.getBounds().left;
                            int dY = leftRegion.getBounds().top;
                            stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                            // scaleXY is the larger of the width ratio and the height ratio, so
                            // the image covers the whole bounding box of its piece and overflows
                            // on the other axis. Example: bounds of 192 x 800 and a 400 x 300
                            // bitmap give max(0.48, 2.667) = 2.667, for a display size of 1066.7 x
                            // 800.
                            scaleXY = Math.max((float) (leftRegion.getBounds().right - leftRegion.getBounds().left) / (float) bitmap.getWidth(),
                                    (float) (leftRegion.getBounds().bottom - leftRegion.getBounds().top) / (float) bitmap.getHeight());
                            stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                            stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                            // The display size and the scale setters receive the same values, so
                            // the sticker starts at the covering size; updateCorners then follows
                            // the size change, as it does in setZoom.
                            stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                            stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                            stickerView.updateCorners();
                            frames[i] = stickerView;
                        } else if (i == 1) { //top
                            int dX = topRegion.getBounds().left;
                            int dY = topRegion.getBounds().top;
                            stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                            scaleXY = Math.max((float) (topRegion.getBounds().right - topRegion.getBounds().left) / (float) bitmap.getWidth(),
                                    (float) (topRegion.getBounds().bottom - topRegion.getBounds().top) / (float) bitmap.getHeight());
                            stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                            stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                            stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                            stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                            stickerView.updateCorners();
                            frames[i] = stickerView;
                        } else if (i == 2) {//right
                            int dX = rightRegion.getBounds().left;
                            int dY = rightRegion.getBounds().top;
                            stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                            scaleXY = Math.max((float) (rightRegion.getBounds().right - rightRegion.getBounds().left) / (float) bitmap.getWidth(),
                                    (float) (rightRegion.getBounds().bottom - rightRegion.getBounds().top) / (float) bitmap.getHeight());
                            stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                            stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                            stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                            stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                            stickerView.updateCorners();
                            frames[i] = stickerView;
                        } else if (i == 3) { //bottom
                            int dX = bottomRegion.getBounds().left;
                            int dY = bottomRegion.getBounds().top;
                            stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                            scaleXY = Math.max((float) (bottomRegion.getBounds().right - bottomRegion.getBounds().left) / (float) bitmap.getWidth(),
                                    (float) (bottomRegion.getBounds().bottom - bottomRegion.getBounds().top) / (float) bitmap.getHeight());
                            stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                            stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                            stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                            stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                            stickerView.updateCorners();
                            frames[i] = stickerView;
                        } else if (i == 4) { //center
                            int dX = centerRegion.getBounds().left;
                            int dY = centerRegion.getBounds().top;
                            stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                            scaleXY = Math.max((float) (centerRegion.getBounds().right - centerRegion.getBounds().left) / (float) bitmap.getWidth(),
                                    (float) (centerRegion.getBounds().bottom - centerRegion.getBounds().top) / (float) bitmap.getHeight());
                            stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                            stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                            stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                            stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                            stickerView.updateCorners();
                            frames[i] = stickerView;
                        }
                    } else {
                        continue;
                    }
                }
            } else {
                // The single-frame reload decodes only imageUri and places it in the slot picked
                // by clickedFrameIndex. When that index is -1, no branch matches and the decoded
                // bitmap is not stored anywhere.
                try {
                    bitmap = ImageUtils.loadSampledBitmap(getContext(), imageUri, (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
                } catch (IOException e) {
                    bitmap = null;
                }
                BitmapStickerView stickerView;
                float scaleXY;//scale to frame ratio, so that frame is full
                if (bitmap == null) {
                    // Nothing to place: the frame keeps what it shows.
                } else if (clickedFrameIndex == 0) { //left
                    int dX = leftRegion.getBounds().left;
                    int dY = leftRegion.getBounds().top;
                    stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                    scaleXY = Math.max((float) (leftRegion.getBounds().right - leftRegion.getBounds().left) / (float) bitmap.getWidth(),
                            (float) (leftRegion.getBounds().bottom - leftRegion.getBounds().top) / (float) bitmap.getHeight());
                    stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                    stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                    stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                    stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                    stickerView.updateCorners();
                    frames[clickedFrameIndex] = stickerView;
                } else if (clickedFrameIndex == 1) { //top
                    int dX = topRegion.getBounds().left;
                    int dY = topRegion.getBounds().top;
                    stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                    scaleXY = Math.max((float) (topRegion.getBounds().right - topRegion.getBounds().left) / (float) bitmap.getWidth(),
                            (float) (topRegion.getBounds().bottom - topRegion.getBounds().top) / (float) bitmap.getHeight());
                    stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                    stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                    stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                    stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                    stickerView.updateCorners();
                    frames[clickedFrameIndex] = stickerView;
                } else if (clickedFrameIndex == 2) {//right
                    int dX = rightRegion.getBounds().left;
                    int dY = rightRegion.getBounds().top;
                    stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                    scaleXY = Math.max((float) (rightRegion.getBounds().right - rightRegion.getBounds().left) / (float) bitmap.getWidth(),
                            (float) (rightRegion.getBounds().bottom - rightRegion.getBounds().top) / (float) bitmap.getHeight());
                    stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                    stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                    stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                    stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                    stickerView.updateCorners();
                    frames[clickedFrameIndex] = stickerView;
                } else if (clickedFrameIndex == 3) { //bottom
                    int dX = bottomRegion.getBounds().left;
                    int dY = bottomRegion.getBounds().top;
                    stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                    scaleXY = Math.max((float) (bottomRegion.getBounds().right - bottomRegion.getBounds().left) / (float) bitmap.getWidth(),
                            (float) (bottomRegion.getBounds().bottom - bottomRegion.getBounds().top) / (float) bitmap.getHeight());
                    stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                    stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                    stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                    stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                    stickerView.updateCorners();
                    frames[clickedFrameIndex] = stickerView;
                } else if (clickedFrameIndex == 4) { //center
                    int dX = centerRegion.getBounds().left;
                    int dY = centerRegion.getBounds().top;
                    stickerView = new BitmapStickerView(getContext(), dX, dY, bitmap, false);

                    scaleXY = Math.max((float) (centerRegion.getBounds().right - centerRegion.getBounds().left) / (float) bitmap.getWidth(),
                            (float) (centerRegion.getBounds().bottom - centerRegion.getBounds().top) / (float) bitmap.getHeight());
                    stickerView.setDisplayWidth(bitmap.getWidth() * scaleXY);
                    stickerView.setDisplayHeight(bitmap.getHeight() * scaleXY);
                    stickerView.setWidthScale(bitmap.getWidth() * scaleXY);
                    stickerView.setHeightScale(bitmap.getHeight() * scaleXY);
                    stickerView.updateCorners();
                    frames[clickedFrameIndex] = stickerView;
                }
            }
            // Cleared even when decoding failed, so a failed image is not retried on later layouts
            // until setImage is called again.
            needsReload = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees the event first, so on a second tap's DOWN the double-tap handler sets
        // clickedFrameIndex before the hit test below runs again.
        gestureDetector.onTouchEvent(event);

        touchX = event.getX();
        touchY = event.getY();

        // The event goes to the sticker of the slot selected before this event, so a DOWN reaches
        // the previously selected sticker ahead of the new hit test.
        if (clickedFrameIndex >= 0 && frames[clickedFrameIndex] != null) {
            frames[clickedFrameIndex].handleTouch(event);
        }

        // DOWN resets the start points, picks the slot under the finger, and uses the handle boxes
        // to decide which mode the rest of the gesture takes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startX = downX;
            startY = downY;

            //set focus and clickedFrameIndex
            if (leftRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedFrameIndex = 0;
            } else if (topRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedFrameIndex = 1;
            } else if (rightRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedFrameIndex = 2;
            } else if (bottomRegion.contains((int) event.getX(), (int) event.getY())) {
                clickedFrameIndex = 3;
            } else {
                clickedFrameIndex = centerRegion.contains((int) event.getX(), (int) event.getY()) ? 4 : -1;
            }

            // A touch outside every piece, or on an empty piece, consumes the event without
            // touching the mode flags.
            if (clickedFrameIndex < 0) {
                return true;
            }

            if (frames[clickedFrameIndex] == null) {
                return true;
            }

            // isTouchInside tests the sticker's own area, not the region, so a touch inside the
            // piece but off the sticker deselects the sticker and stops here.
            if (!frames[clickedFrameIndex].isTouchInside(downX, downY)) {
                frames[clickedFrameIndex].setSelected(false);
                invalidate();
                return true;
            } else {
                frames[clickedFrameIndex].setSelected(true);
            }

            // The delete handle becomes the fixed point for scaling, and the rotation at DOWN is
            // the base that rotating adds to.
            anchorX = frames[clickedFrameIndex].getDeleteHandleX();
            anchorY = frames[clickedFrameIndex].getDeleteHandleY();

            startAngle = frames[clickedFrameIndex].getRotation();

            // Each handle test is a square box with side 2 * handleRadius around the handle.
            // Example: with handleRadius 30 px and a handle at (400, 300), x from 370 to 430 and y
            // from 270 to 330 are accepted. More than one flag is set if the handle boxes overlap.
            if (downX <= (frames[clickedFrameIndex].getDeleteHandleX() + handleRadius) &&
                    downX >= (frames[clickedFrameIndex].getDeleteHandleX() - handleRadius) &&
                    downY <= (frames[clickedFrameIndex].getDeleteHandleY() + handleRadius) &&
                    downY >= (frames[clickedFrameIndex].getDeleteHandleY() - handleRadius)
                    ) {
                deleting = true;
            } else {
                deleting = false;
            }

            if (downX <= (frames[clickedFrameIndex].getRotateHandleX() + handleRadius) &&
                    downX >= (frames[clickedFrameIndex].getRotateHandleX() - handleRadius) &&
                    downY <= (frames[clickedFrameIndex].getRotateHandleY() + handleRadius) &&
                    downY >= (frames[clickedFrameIndex].getRotateHandleY() - handleRadius)
                    ) {
                rotating = true;
            } else {
                rotating = false;
            }

            if (downX <= (frames[clickedFrameIndex].getScaleHandleX() + handleRadius) &&
                    downX >= (frames[clickedFrameIndex].getScaleHandleX() - handleRadius) &&
                    downY <= (frames[clickedFrameIndex].getScaleHandleY() + handleRadius) &&
                    downY >= (frames[clickedFrameIndex].getScaleHandleY() - handleRadius)
                    ) {
                scaling = true;
            } else {
                scaling = false;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // moveX/moveY is the step since the previous handled event, because downX/downY are
            // moved to the current point at the end of each handled move.
            float moveX = touchX - downX;
            float moveY = touchY - downY;

            // Moves with no selected sticker, or with a locked one, only redraw. They also skip
            // the downX update, so the next delta is measured from the last handled point.
            if (clickedFrameIndex < 0) {
                invalidate();
                return true;
            }

            if (frames[clickedFrameIndex] == null) {
                invalidate();
                return true;
            } else if (frames[clickedFrameIndex].locked) {
                invalidate();
                return true;
            }


            // A sticker that is not editable ignores the gesture, but downX/downY still advance.
            if (frames[clickedFrameIndex].isEditable()) {
                if (scaling) {
                    // Scaling keeps the delete handle (anchor) fixed as the opposite corner. The
                    // sticker's new corner and top-left are rebuilt from the midpoint of the
                    // anchor and the finger, rotated by the sticker's starting angle.
                    float midX = (anchorX + touchX) / 2;
                    float midY = (anchorY + touchY) / 2;

                    float halfDiagonalLength = (float) Math.sqrt(Math.pow((touchX - anchorX), 2) + Math.pow((touchY - anchorY), 2)) / 2;

                    double startOffsetX = Math.sin(startAngle * -0.017453293) * halfDiagonalLength;
                    double startOffsetY = Math.cos(startAngle * -0.017453293) * halfDiagonalLength;

                    double phi = ImageUtils.angleBetween(midX - (float) startOffsetX, midY - (float) startOffsetY, touchX, touchY, midX, midY);
                    phi = 180 - Math.toDegrees(phi);

                    double cornerAngle = startAngle + 180 + phi;

                    double cornerOffsetX = Math.sin(cornerAngle * -0.017453293) * halfDiagonalLength;
                    double cornerOffsetY = Math.cos(cornerAngle * -0.017453293) * halfDiagonalLength;

                    float cornerX = midX - (float) cornerOffsetX;
                    float cornerY = midY - (float) cornerOffsetY;

                    float heightDiagonal = (float) Math.sqrt(Math.pow((anchorX - cornerX), 2) + Math.pow((anchorY - cornerY), 2));
                    float widthDiagonal = (float) Math.sqrt(Math.pow((touchX - cornerX), 2) + Math.pow((touchY - cornerY), 2));

                    double originAngle = -phi * -0.017453293;

                    float newAnchorX = midX - (float) (Math.sin(originAngle) * halfDiagonalLength);
                    float newAnchorY = midY - (float) (Math.cos(originAngle) * halfDiagonalLength);

                    // Width and height each change only when the new diagonal exceeds the current
                    // display size, so a drag that would make the sticker smaller than that
                    // changes nothing.
                    if (widthDiagonal > frames[clickedFrameIndex].getDisplayWidth()) {
                        frames[clickedFrameIndex].setWidthScale(widthDiagonal);

                        frames[clickedFrameIndex].setX(newAnchorX);
                        frames[clickedFrameIndex].setY(newAnchorY);
                    }

                    if (heightDiagonal > frames[clickedFrameIndex].getDisplayHeight()) {
                        frames[clickedFrameIndex].setHeightScale(heightDiagonal);

                        frames[clickedFrameIndex].setX(newAnchorX);
                        frames[clickedFrameIndex].setY(newAnchorY);
                    }
                } else if (rotating) {
                    // The rotation pivot is the sticker's center, taken from its position and
                    // size. The angle from the DOWN point to the current point around that center
                    // is treated as radians, and its degrees are added to the rotation at DOWN;
                    // both values are truncated to whole degrees.
                    int centerX = (int) (frames[clickedFrameIndex].getX() + frames[clickedFrameIndex].getWidth() / 2f);
                    int centerY = (int) (frames[clickedFrameIndex].getY() + frames[clickedFrameIndex].getHeight() / 2f);
                    double angle = ImageUtils.angleBetween(startX, startY, touchX, touchY, centerX, centerY);
                    int rotateBy = (int) Math.toDegrees(angle);
                    frames[clickedFrameIndex].setRotation((int) startAngle + rotateBy);
                } else if (deleting) {
                    // deletion stays armed only while the pointer remains on the delete handle
                    deleting = touchX <= (frames[clickedFrameIndex].getDeleteHandleX() + handleRadius) &&
                            touchX >= (frames[clickedFrameIndex].getDeleteHandleX() - handleRadius) &&
                            touchY <= (frames[clickedFrameIndex].getDeleteHandleY() + handleRadius) &&
                            touchY >= (frames[clickedFrameIndex].getDeleteHandleY() - handleRadius);
                } else {// dragging
                    // Dragging adds the step to the sticker's position; the piece's clip in onDraw
                    // still hides anything pushed outside the piece.
                    frames[clickedFrameIndex].setX(frames[clickedFrameIndex].getX() + moveX);
                    frames[clickedFrameIndex].setY(frames[clickedFrameIndex].getY() + moveY);
                }
            }
            downX = touchX;
            downY = touchY;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (clickedFrameIndex < 0) {
                return true;
            } else if (frames[clickedFrameIndex] == null) {
                return true;
            }

            // deleting is still true only if the finger stayed on the delete handle for the whole
            // gesture. Emptying the slot makes isFull false again, and dropping its URI keeps a
            // later reload from bringing the image back.
            if (deleting) {
                frames[clickedFrameIndex] = null;
                frameUris[clickedFrameIndex] = null;
            }

            // Resetting here makes the next gesture start with no mode; startAngle is read again
            // at the next DOWN on a sticker.
            startAngle = 0;
            deleting = false;
            scaling = false;
            rotating = false;
        }


        // Every event that reaches this point is consumed and triggers a redraw.
        invalidate();
        return true;
    }

    /**
     * Changes only the placeholder fill. Pieces already showing a sticker draw no fill, so they
     * look the same.
     */
    public void setBoundaryColor(int boundaryColor) {
        boundaryPaint.setColor(boundaryColor);
        invalidate();
    }

    /**
     * Must be -1 or 0 to 4, because onTouchEvent, setImage and setZoom index the five-slot arrays
     * with it whenever it is not negative.
     */
    public void setClickedFrameIndex(int clickedFrameIndex) {
        this.clickedFrameIndex = clickedFrameIndex;
    }

    public void setGap(float gap) {
        // The argument is halved, converted from dp and clamped to at least minGap, and then the
        // paths are rebuilt. Example: setGap(4) asks for 2 dp, below the 5 dp floor, so gap
        // becomes minGap; setGap(30) gives 15 dp. Stickers already placed keep their positions and
        // sizes.
        float val = ImageUtils.dpToPx(gap / 2f, getContext());
        if (val >= minGap) {
            this.gap = val;
        } else {
            this.gap = minGap;
        }

        layoutFrames();
    }

    public void setOnImagePickListener(GestureListener pickListener) {
        // Must be set before the first double tap, since the detector calls this listener without
        // a null check.
        this.pickListener = pickListener;
    }

    public void setZoom(float scale) {
        // Resizes the selected sticker from its current display size by the factor scale / 200: a
        // positive scale grows it and a negative one shrinks it. Example: scale 50 gives a factor
        // of 0.25, so a sticker 400 wide gets a width scale of 500. With no sticker selected, only
        // a redraw happens.
        if (clickedFrameIndex >= 0 && frames[clickedFrameIndex] != null) {
            float factor = scale / 200f;
            frames[clickedFrameIndex].setWidthScale(frames[clickedFrameIndex].getDisplayWidth() + frames[clickedFrameIndex].getDisplayWidth() * factor);
            frames[clickedFrameIndex].setHeightScale(frames[clickedFrameIndex].getDisplayHeight() + frames[clickedFrameIndex].getDisplayHeight() * factor);
            frames[clickedFrameIndex].updateCorners();
        }
        invalidate();
    }

}
