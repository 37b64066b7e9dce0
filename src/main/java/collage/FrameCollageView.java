/*
 * Builds a three-part collage from one entry of VARIANTS. onLayout scales the polygons to the view
 * size as paths and regions, then decodes any requested image into a BitmapStickerView that covers
 * its frame. onDraw clips each sticker to its path inside an offscreen layer and erases a stroke
 * along every edge to open the gap. A touch picks the frame under the finger, then drags, scales
 * or rotates its sticker, or arms its deletion; a double tap selects the frame and asks the
 * listener for an image. selectedIndex links these: setImage, the loader and the touch handlers
 * all act on the frame it names.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import app.imageutil.ImageUtils;
import ui.listeners.GestureListener;
import ui.swatch.BitmapStickerView;

/**
 * A view with three polygon frames whose shapes are chosen by variant (0 to 25). Each frame holds
 * at most one BitmapStickerView, which can be dragged, scaled, rotated or removed through its
 * corner handles, as in CollageView2. The gap is cleared along the frame edges, so the
 * background shows through it.
 */
public class FrameCollageView extends View {
    /**
     * Per variant, three polygons as x,y pairs in fractions of the view's width and height.
     */
    private static final float[][][] VARIANTS = {
            {{0f, 0f, 0.25f, 0f, 0.42f, 1f, 0f, 1f}, {0.25f, 0f, 0.58f, 0f, 0.75f, 1f, 0.42f, 1f}, {0.58f, 0f, 1f, 0f, 1f, 1f, 0.75f, 1f}},
            {{0f, 0f, 0.42f, 0f, 0.25f, 1f, 0f, 1f}, {0.42f, 0f, 0.75f, 0f, 0.58f, 1f, 0.25f, 1f}, {0.75f, 0f, 1f, 0f, 1f, 1f, 0.58f, 1f}},
            {{0f, 0f, 0.25f, 0f, 0.42f, 1f, 0f, 1f}, {0.25f, 0f, 0.75f, 0f, 0.58f, 1f, 0.42f, 1f}, {0.75f, 0f, 1f, 0f, 1f, 1f, 0.58f, 1f}},
            {{0f, 0f, 0.42f, 0f, 0.25f, 1f, 0f, 1f}, {0.42f, 0f, 0.58f, 0f, 0.75f, 1f, 0.25f, 1f}, {0.58f, 0f, 1f, 0f, 1f, 1f, 0.75f, 1f}},
            {{1f, 0f, 1f, 0.25f, 0f, 0.42f, 0f, 0f}, {1f, 0.25f, 1f, 0.58f, 0f, 0.75f, 0f, 0.42f}, {1f, 0.58f, 1f, 1f, 0f, 1f, 0f, 0.75f}},
            {{1f, 0f, 1f, 0.42f, 0f, 0.25f, 0f, 0f}, {1f, 0.42f, 1f, 0.75f, 0f, 0.58f, 0f, 0.25f}, {1f, 0.75f, 1f, 1f, 0f, 1f, 0f, 0.58f}},
            {{1f, 0f, 1f, 0.25f, 0f, 0.42f, 0f, 0f}, {1f, 0.25f, 1f, 0.75f, 0f, 0.58f, 0f, 0.42f}, {1f, 0.75f, 1f, 1f, 0f, 1f, 0f, 0.58f}},
            {{1f, 0f, 1f, 0.42f, 0f, 0.25f, 0f, 0f}, {1f, 0.42f, 1f, 0.58f, 0f, 0.75f, 0f, 0.25f}, {1f, 0.58f, 1f, 1f, 0f, 1f, 0f, 0.75f}},
            {{0f, 0f, 0.5f, 0f, 0.5f, 0.5f, 0f, 1f}, {0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 0.5f}, {0f, 1f, 0.5f, 0.5f, 1f, 1f}},
            {{1f, 0f, 1f, 0.5f, 0.5f, 0.5f, 0f, 0f}, {1f, 0.5f, 1f, 1f, 0f, 1f, 0.5f, 0.5f}, {0f, 0f, 0.5f, 0.5f, 0f, 1f}},
            {{1f, 1f, 0.5f, 1f, 0.5f, 0.5f, 1f, 0f}, {0.5f, 1f, 0f, 1f, 0f, 0f, 0.5f, 0.5f}, {1f, 0f, 0.5f, 0.5f, 0f, 0f}},
            {{0f, 1f, 0f, 0.5f, 0.5f, 0.5f, 1f, 1f}, {0f, 0.5f, 0f, 0f, 1f, 0f, 0.5f, 0.5f}, {1f, 1f, 0.5f, 0.5f, 1f, 0f}},
            {{0f, 0f, 1f, 0f, 1f, 1f}, {0f, 0f, 0.5f, 0.5f, 0f, 1f}, {0f, 1f, 0.5f, 0.5f, 1f, 1f}},
            {{1f, 0f, 1f, 1f, 0f, 1f}, {1f, 0f, 0.5f, 0.5f, 0f, 0f}, {0f, 0f, 0.5f, 0.5f, 0f, 1f}},
            {{1f, 1f, 0f, 1f, 0f, 0f}, {1f, 1f, 0.5f, 0.5f, 1f, 0f}, {1f, 0f, 0.5f, 0.5f, 0f, 0f}},
            {{0f, 1f, 0f, 0f, 1f, 0f}, {0f, 1f, 0.5f, 0.5f, 1f, 1f}, {1f, 1f, 0.5f, 0.5f, 1f, 0f}},
            {{0f, 0f, 1f, 0f, 1f, 0.6f, 0f, 0.4f}, {0f, 0.4f, 0.55f, 0.51f, 0.45f, 1f, 0f, 1f}, {0.55f, 0.51f, 1f, 0.6f, 1f, 1f, 0.45f, 1f}},
            {{1f, 0f, 0f, 0f, 0f, 0.6f, 1f, 0.4f}, {1f, 0.4f, 0.45f, 0.51f, 0.55f, 1f, 1f, 1f}, {0.45f, 0.51f, 0f, 0.6f, 0f, 1f, 0.55f, 1f}},
            {{1f, 1f, 0f, 1f, 0f, 0.4f, 1f, 0.6f}, {1f, 0.6f, 0.45f, 0.49f, 0.55f, 0f, 1f, 0f}, {0.45f, 0.49f, 0f, 0.4f, 0f, 0f, 0.55f, 0f}},
            {{0f, 1f, 1f, 1f, 1f, 0.4f, 0f, 0.6f}, {0f, 0.6f, 0.55f, 0.49f, 0.45f, 0f, 0f, 0f}, {0.55f, 0.49f, 1f, 0.4f, 1f, 0f, 0.45f, 0f}},
            {{0f, 0f, 0.5f, 0f, 0.5f, 0.2f, 0.2f, 0.5f, 0.5f, 0.8f, 0.5f, 1f, 0f, 1f}, {0.5f, 0.2f, 0.8f, 0.5f, 0.5f, 0.8f, 0.2f, 0.5f}, {0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 1f, 0.5f, 0.8f, 0.8f, 0.5f, 0.5f, 0.2f}},
            {{1f, 0f, 1f, 0.5f, 0.8f, 0.5f, 0.5f, 0.2f, 0.2f, 0.5f, 0f, 0.5f, 0f, 0f}, {0.8f, 0.5f, 0.5f, 0.8f, 0.2f, 0.5f, 0.5f, 0.2f}, {1f, 0.5f, 1f, 1f, 0f, 1f, 0f, 0.5f, 0.2f, 0.5f, 0.5f, 0.8f, 0.8f, 0.5f}},
            {{0f, 0f, 0.5f, 0f, 0.5f, 0.2f, 0.3f, 0.3f, 0.3f, 0.7f, 0.5f, 0.8f, 0.5f, 1f, 0f, 1f}, {0.5f, 0.2f, 0.7f, 0.3f, 0.7f, 0.7f, 0.5f, 0.8f, 0.3f, 0.7f, 0.3f, 0.3f}, {0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 1f, 0.5f, 0.8f, 0.7f, 0.7f, 0.7f, 0.3f, 0.5f, 0.2f}},
            {{1f, 0f, 1f, 0.5f, 0.8f, 0.5f, 0.7f, 0.3f, 0.3f, 0.3f, 0.2f, 0.5f, 0f, 0.5f, 0f, 0f}, {0.8f, 0.5f, 0.7f, 0.7f, 0.3f, 0.7f, 0.2f, 0.5f, 0.3f, 0.3f, 0.7f, 0.3f}, {1f, 0.5f, 1f, 1f, 0f, 1f, 0f, 0.5f, 0.2f, 0.5f, 0.3f, 0.7f, 0.7f, 0.7f, 0.8f, 0.5f}},
            {{0f, 0f, 1f, 0f, 1f, 0.2f, 0.5f, 0.4f, 0f, 0.2f}, {0f, 0.2f, 0.5f, 0.4f, 1f, 0.2f, 1f, 0.55f, 0.5f, 0.75f, 0f, 0.55f}, {0f, 0.55f, 0.5f, 0.75f, 1f, 0.55f, 1f, 1f, 0f, 1f}},
            {{1f, 0f, 1f, 1f, 0.8f, 1f, 0.6f, 0.5f, 0.8f, 0f}, {0.8f, 0f, 0.6f, 0.5f, 0.8f, 1f, 0.45f, 1f, 0.25f, 0.5f, 0.45f, 0f}, {0.45f, 0f, 0.25f, 0.5f, 0.45f, 1f, 0f, 1f, 0f, 0f}}
    };

    /**
     * The three polygons of the chosen variant, taken from VARIANTS by reference, not copied.
     */
    private final float[][] polygons;
    /**
     * Rebuilt by layoutFrames on every layout; null until the first layout, which onDraw checks
     * for.
     */
    private final Path[] framePaths = new Path[3];
    private final Region[] frameRegions = {new Region(), new Region(), new Region()};
    private final BitmapStickerView[] frames = new BitmapStickerView[3];
    private final Uri[] uris = new Uri[3];
    /**
     * -1 means no frame is selected; otherwise it indexes frames and uris.
     */
    private int selectedIndex = -1;
    /**
     * Set by setImage and cleared by onLayout, so each request is loaded once.
     */
    private boolean needsLoad;
    private boolean multipleImages;
    private float gap;
    private float minGap;
    private float touchSlop;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics = new DisplayMetrics();
    private GestureListener pickListener;
    private GestureDetector gestureDetector;
    /**
     * Which handle the current gesture started on; set on ACTION_DOWN and reset on ACTION_UP.
     */
    private boolean scaling, rotating, deleting;
    /**
     * handleX/handleY hold the delete handle's position at ACTION_DOWN, which is the fixed corner
     * while scaling. downX/downY follow the last event, and startX/startY stay at the ACTION_DOWN
     * point for rotation.
     */
    private float handleX, handleY, downX, downY, startX, startY, startRotation;

    public FrameCollageView(Context context, int variant) {
        super(context);
        // A variant outside 0 to 25 throws ArrayIndexOutOfBoundsException here.
        polygons = VARIANTS[variant];
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Gaps never shrink below 5 dp. touchSlop is the half-width of the square around each
        // handle that counts as touching it.
        minGap = ImageUtils.dpToPx(5, context);
        gap = minGap;
        touchSlop = ImageUtils.dpToPx(10, context);
        // Empty frames are shaded with translucent black.
        emptyPaint.setColor(0x77000000);
        // CLEAR with a stroke style erases a band along each frame edge instead of painting one,
        // and the miter join keeps the band's corners as sharp as the polygons'.
        gapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        gapPaint.setStyle(Paint.Style.STROKE);
        gapPaint.setStrokeJoin(Paint.Join.MITER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Only the second tap's UP opens the picker, once per double tap.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // The tapped frame is selected first, so a setImage made in answer to the
                    // listener stores its URI for that frame. Outside all frames this is -1, and
                    // that URI is dropped.
                    selectedIndex = frameAt(e.getX(), e.getY());
                    if (pickListener != null) {
                        pickListener.onDoubleTap(e.getX(), e.getY());
                    }
                }
                return super.onDoubleTapEvent(e);
            }
        });
    }

    /**
     * True when all three frames hold an image.
     */
    public boolean hasImage() {
        // A frame whose bitmap was recycled still counts, since only null stickers are checked.
        for (BitmapStickerView frame : frames) {
            if (frame == null) {
                return false;
            }
        }
        return true;
    }

    public void recycleFrames() {
        // The stickers stay in place with a null bitmap, so hasImage still returns true
        // afterwards.
        for (BitmapStickerView frame : frames) {
            if (frame != null && frame.getBitmap() != null) {
                frame.getBitmap().recycle();
                frame.setBitmap(null);
            }
        }
    }

    /**
     * Stores the request; the bitmap is decoded and placed on the next layout pass. With multiple
     * set, every stored URI is loaded into its own frame, except that a frame already showing its
     * image keeps it, with its edits, unless it is the selected one; otherwise the image goes to
     * the selected frame.
     */
    public void setImage(Uri uri, boolean multiple) {
        multipleImages = multiple;
        needsLoad = true;
        // With no frame selected the URI is not stored, though a load is still requested.
        if (selectedIndex >= 0) {
            uris[selectedIndex] = uri;
        }
        // Loading waits for onLayout because the sticker is sized from the frame's region, which
        // layoutFrames builds there.
        requestLayout();
    }

    public void setClickedFrameIndex(int index) {
        // Chooses the frame that the next setImage fills and that touch handling treats as
        // selected.
        selectedIndex = index;
    }

    /**
     * Half the amount, in dp, lies on each side of every frame edge, never less than minGap.
     */
    public void setGap(float amount) {
        // Amount 20 gives 10 dp on each side. Amount 4 gives 2 dp, which minGap raises to 5 dp.
        gap = Math.max(ImageUtils.dpToPx(amount / 2, getContext()), minGap);
        invalidate();
    }

    public void setOnImagePickListener(GestureListener listener) {
        pickListener = listener;
    }

    private void layoutFrames() {
        Rect bounds = new Rect();
        // At 1000 by 600 pixels, the first frame of variant 0 becomes (0,0), (250,0), (420,600),
        // (0,600).
        for (int i = 0; i < 3; i++) {
            float[] p = polygons[i];
            Path path = new Path();
            path.moveTo(p[0] * getWidth(), p[1] * getHeight());
            for (int j = 2; j < p.length; j += 2) {
                path.lineTo(p[j] * getWidth(), p[j + 1] * getHeight());
            }
            path.close();
            framePaths[i] = path;
            bounds.set(0, 0, getWidth(), getHeight());
            // Clipping to the view's rectangle turns the closed path into a pixel area that
            // frameAt and createFrame can query.
            frameRegions[i].setPath(path, new Region(bounds));
        }
    }

    private int frameAt(float x, float y) {
        // Frames are tried in index order, so a pixel shared by two regions goes to the lower
        // index. Coordinates are truncated to whole pixels, and -1 means no frame.
        for (int i = 0; i < 3; i++) {
            if (frameRegions[i].contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paths and regions follow the current size on every pass, before any image is placed
        // against them.
        layoutFrames();
        if (!needsLoad) {
            return;
        }
        // Cleared before loading so that a further layout pass does not load again.
        needsLoad = false;
        if (multipleImages) {
            for (int i = 0; i < 3; i++) {
                // For example, uris {a, null, c}, frames {X, null, null} and selectedIndex 0
                // reload frame 0 from a, leave frame 1 empty and fill frame 2 from c.
                if (uris[i] != null && (frames[i] == null || i == selectedIndex)) {
                    frames[i] = createFrame(i, uris[i]);
                }
            }
        } else if (selectedIndex >= 0) {
            frames[selectedIndex] = createFrame(selectedIndex, uris[selectedIndex]);
        }
    }

    /**
     * The image covers the frame's bounds (the larger of the two ratios), anchored at their
     * top-left; the clip hides the overflow. An image that cannot be read or decoded leaves the
     * frame as it is.
     */
    private BitmapStickerView createFrame(int index, Uri uri) {
        Bitmap image;
        try {
            // Decoding is bounded by half the screen size in each direction.
            image = ImageUtils.loadSampledBitmap(getContext(), uri, (int) (metrics.widthPixels * 0.5f), (int) (metrics.heightPixels * 0.5f));
        } catch (IOException e) {
            // Returning the current frame means the caller's assignment keeps it unchanged, or
            // keeps it empty.
            return frames[index];
        }
        if (image == null) {
            return frames[index];
        }
        Rect bounds = frameRegions[index].getBounds();
        BitmapStickerView sticker = new BitmapStickerView(getContext(), bounds.left, bounds.top, image, false);
        // Bounds of 300 by 600 and an image of 400 by 400 give scale max(0.75, 1.5) = 1.5. The
        // result is a 600 by 600 image whose right 300 pixels fall outside the frame.
        float scale = Math.max((float) bounds.width() / image.getWidth(), (float) bounds.height() / image.getHeight());
        sticker.setDisplayWidth(image.getWidth() * scale);
        sticker.setDisplayHeight(image.getHeight() * scale);
        sticker.setWidthScale(image.getWidth() * scale);
        sticker.setHeightScale(image.getHeight() * scale);
        sticker.updateCorners();
        return sticker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first layout has built the paths.
        if (framePaths[0] == null) {
            return;
        }
        // Drawing into an offscreen layer lets the CLEAR stroke erase only this view's own pixels,
        // so once the layer is restored the gaps are transparent and show whatever is behind the
        // view.
        int layer = canvas.saveLayer(null, null);
        for (int i = 0; i < 3; i++) {
            // Each image is clipped to its own polygon, and the save/restore pair keeps one
            // frame's clip from applying to the next.
            canvas.save();
            canvas.clipPath(framePaths[i]);
            if (frames[i] != null) {
                frames[i].draw(canvas, getContext());
            } else {
                canvas.drawPath(framePaths[i], emptyPaint);
            }
            canvas.restore();
        }
        // A stroke is centred on the edge, so twice the gap leaves the gap on each side.
        gapPaint.setStrokeWidth(gap * 2);
        for (Path path : framePaths) {
            canvas.drawPath(path, gapPaint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Inclusive square of ±touchSlop around the handle point.
     */
    private boolean near(float x, float y, float hx, float hy) {
        return x <= hx + touchSlop && x >= hx - touchSlop && y <= hy + touchSlop && y >= hy - touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so double taps are caught even while a sticker is
        // being edited.
        gestureDetector.onTouchEvent(event);
        float touchX = event.getX();
        float touchY = event.getY();
        if (selectedIndex >= 0 && frames[selectedIndex] != null) {
            // On ACTION_DOWN this is still the frame chosen by the previous gesture, since the new
            // selection is made below.
            frames[selectedIndex].handleTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = touchX;
            downY = touchY;
            startX = touchX;
            startY = touchY;
            // A touch outside every frame, or on an empty one, ends here after a redraw.
            selectedIndex = frameAt(touchX, touchY);
            if (selectedIndex < 0 || frames[selectedIndex] == null) {
                invalidate();
                return true;
            }
            BitmapStickerView frame = frames[selectedIndex];
            if (frame.isTouchInside(downX, downY)) {
                frame.setSelected(true);
                // The delete handle's position at this moment is the corner that stays fixed while
                // scaling.
                handleX = frame.getDeleteHandleX();
                handleY = frame.getDeleteHandleY();
                startRotation = frame.getRotation();
                // The three checks are independent. On ACTION_MOVE, scaling takes precedence over
                // rotating, and rotating over deleting.
                deleting = near(downX, downY, frame.getDeleteHandleX(), frame.getDeleteHandleY());
                rotating = near(downX, downY, frame.getRotateHandleX(), frame.getRotateHandleY());
                scaling = near(downX, downY, frame.getScaleHandleX(), frame.getScaleHandleY());
            } else {
                frame.setSelected(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A locked or non-editable sticker ignores the move, but downX/downY are still updated
            // below, so later deltas stay per event.
            if (selectedIndex >= 0 && frames[selectedIndex] != null && !frames[selectedIndex].locked
                    && frames[selectedIndex].isEditable()) {
                BitmapStickerView frame = frames[selectedIndex];
                if (scaling) {
                    // Same construction as CollageView2: the delete corner stays put and the
                    // finger becomes the opposite corner of the image.
                    float midX = (handleX + touchX) / 2;
                    float midY = (handleY + touchY) / 2;
                    float radius = (float) Math.hypot(touchX - handleX, touchY - handleY) / 2;
                    float px = midX - (float) (radius * Math.sin(startRotation * -0.017453293));
                    float py = midY - (float) (radius * Math.cos(startRotation * -0.017453293));
                    double angle = 180 - Math.toDegrees(ImageUtils.angleBetween(px, py, touchX, touchY, midX, midY));
                    double gamma = (startRotation + 180 + angle) * -0.017453293;
                    float cx = midX - (float) (radius * Math.sin(gamma));
                    float cy = midY - (float) (radius * Math.cos(gamma));
                    float height = (float) Math.hypot(handleX - cx, handleY - cy);
                    float width = (float) Math.hypot(touchX - cx, touchY - cy);
                    float x = midX - (float) (radius * Math.sin(-angle * -0.017453293));
                    float y = midY - (float) (radius * Math.cos(-angle * -0.017453293));
                    // A size is applied only when it exceeds getDisplayWidth or getDisplayHeight,
                    // which createFrame set to the covering size. With a display width of 600, a
                    // computed width of 550 is ignored and 700 is applied.
                    if (width > frame.getDisplayWidth()) {
                        frame.setWidthScale(width);
                        frame.setX(x);
                        frame.setY(y);
                    }
                    if (height > frame.getDisplayHeight()) {
                        frame.setHeightScale(height);
                        frame.setX(x);
                        frame.setY(y);
                    }
                } else if (rotating) {
                    int centerX = (int) (frame.getX() + frame.getWidth() / 2);
                    int centerY = (int) (frame.getY() + frame.getHeight() / 2);
                    // The angle is measured from the ACTION_DOWN point and added to the rotation
                    // held at ACTION_DOWN, so it does not drift over many moves. Both parts are
                    // truncated to whole degrees.
                    double angle = ImageUtils.angleBetween(startX, startY, touchX, touchY, centerX, centerY);
                    frame.setRotation((int) startRotation + (int) Math.toDegrees(angle));
                } else if (deleting) {
                    // Once the finger leaves the delete handle the flag stays off, and later moves
                    // in the same gesture drag the sticker instead.
                    deleting = near(touchX, touchY, frame.getDeleteHandleX(), frame.getDeleteHandleY());
                } else {
                    // Moves by the distance since the previous event.
                    frame.setX(frame.getX() + touchX - downX);
                    frame.setY(frame.getY() + touchY - downY);
                }
            }
            downX = touchX;
            downY = touchY;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing on the delete corner without leaving it empties the frame.
            if (selectedIndex >= 0 && deleting) {
                // The URI is cleared too, so a later multiple-image load does not refill this
                // frame.
                frames[selectedIndex] = null;
                uris[selectedIndex] = null;
            }
            startRotation = 0;
            deleting = false;
            scaling = false;
            rotating = false;
        }
        invalidate();
        return true;
    }
}
