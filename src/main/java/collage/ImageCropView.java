/*
 * Shows one image clipped to a shape chosen by an integer code and lets the user move, scale,
 * rotate and delete it by touch. updatePath builds an outer and an inner path centred on the view
 * from its width and the gap fields, and stores the inner one in clipRegion, which both hit tests
 * and image placement read. setImage only records the URI and asks for layout; onLayout then
 * rebuilds the paths and decodes the bitmap into a BitmapStickerView sized to cover clipRegion.
 * onTouchEvent edits that frame through handle flags set on ACTION_DOWN, and onDraw fills the
 * outer path white before drawing the frame inside the inner path.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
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

public class ImageCropView extends View {
	/**
	 * Area of the inner path, clipped to its own bounds; touches inside it select the frame, and
	 * its bounds give the image's start position and cover size.
	 */
	private Region clipRegion;
	/**
	 * Selected slot: 0 when the last down or double tap fell inside clipRegion, -1 otherwise;
	 * setImage, setZoom and the touch code all read it.
	 */
	private int clickedFrameIndex;
	private GestureDetector gestureDetector;
	private boolean isDeleting;
	/**
	 * Shape code read by updatePath, which handles 0 to 7; any other value leaves both paths null,
	 * so onDraw draws nothing.
	 */
	private int shape;
	/**
	 * One slot only, so 0 is the sole valid index into frames and frameUris.
	 */
	private BitmapStickerView[] frames;
	private Uri[] frameUris;
	/**
	 * Previous touch point; each MOVE replaces it, so dx and dy there are increments, not totals.
	 */
	private float downX;
	private float downY;
	private float touchX;
	private float touchY;
	/**
	 * Down point kept for the whole gesture, so rotation is measured from where the finger first
	 * landed.
	 */
	private float gestureStartX;
	private float gestureStartY;
	/**
	 * Half the side of the square hit box around each handle, 10dp.
	 */
	private float touchSlop;
	private Paint boundaryPaint;
	private Paint overlayPaint;
	private Path innerPath;
	private Path outerPath;
	private boolean multipleImages;
	private DisplayMetrics displayMetrics;
	private WindowManager windowManager;

	private Uri imageUri;
	private GestureListener pickListener;
	private boolean pendingLoad;
	/**
	 * Inset of the outer path from the view edges; minGap is both its lower limit and the extra
	 * inset of the inner path, so the white band between the two paths is minGap wide.
	 */
	private float gap;
	private float minGap;
	/**
	 * Delete handle position captured at ACTION_DOWN; scaling keeps this point fixed as the corner
	 * opposite the finger.
	 */
	private float anchorX;
	private float anchorY;
	/**
	 * Frame rotation in degrees at ACTION_DOWN, the base for both rotating and scaling.
	 */
	private float startAngle;
	private boolean isRotating;
	private boolean isScaling;

	public boolean hasImage() {
		return frames[0] != null;
	}

	/**
	 * Releases each bitmap but keeps the frame objects, so hasImage still returns true afterwards.
	 */
	public void recycleFrames() {
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] != null && frames[i].getBitmap() != null) {
				frames[i].getBitmap().recycle();
				frames[i].setBitmap(null);
			}
		}
	}

	public ImageCropView(Context context, int shape) {
		super(context);
		this.shape=shape;
		initView();
	}


	private void initView() {
		clipRegion = new Region();
		clickedFrameIndex = -1;
		// A single frame; frameUris must have the same length because onLayout walks both with one
		// index.
		frames = new BitmapStickerView[1];
		frameUris = new Uri[frames.length];
		displayMetrics = new DisplayMetrics();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Screen size, used by onLayout to cap the decoded bitmap at half the display.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		// gap starts at its minimum, 5dp, which setGap never goes below.
		gap = minGap = ImageUtils.dpToPx(5, getContext());
		touchSlop = ImageUtils.dpToPx(10, getContext());
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.WHITE);
		overlayPaint.setAntiAlias(true);

		boundaryPaint = new Paint();
		boundaryPaint.setAntiAlias(true);
		// Alpha 0x77 black, filled over the inner shape while no image is loaded; setBoundaryColor
		// replaces it.
		boundaryPaint.setColor(0x77000000);
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				// setOnImagePickListener must be called before a double tap can arrive, since the
				// listener is used unchecked here. Only the second tap's UP calls it, once per
				// double tap.
				if (e.getAction() == MotionEvent.ACTION_UP) {
					pickListener.onDoubleTap(e.getX(), e.getY());
				}
				// Runs on each event of the second tap, so the selection follows where the double
				// tap lands; setImage reads it to store the URI.
				clickedFrameIndex = clipRegion.contains((int) e.getX(), (int) e.getY()) ? 0 : -1;
				return super.onDoubleTapEvent(e);
			}
		});
	}

	public void setImage(Uri imageUri, boolean multiple) {
		this.multipleImages = multiple;
		this.imageUri = imageUri;
		// onLayout checks and clears this flag, so each call here leads to one decode, not one per
		// layout pass.
		this.pendingLoad=true;

		// In multiple mode onLayout reads only frameUris, which gets the URI here only while a
		// slot is selected.
		if (clickedFrameIndex >= 0) {
			frameUris[clickedFrameIndex] = imageUri;
		}

		requestLayout();
	}

	/**
	 * Needs a laid-out view, since all sizes come from getWidth and getHeight; onLayout and setGap
	 * call it. Radii use the width only: at width 1000px with gap 10 and minGap 10 the outer
	 * radius is 490 and the inner 480, both centred on the view.
	 */
	public void updatePath() {
		if(shape==0){
			outerPath = PathFactory.createStarPath( getWidth() >> 1, getHeight() >> 1,
					(getWidth() - gap * 2) / 2, (getWidth() - gap * 2) / 4);
			innerPath = PathFactory.createStarPath(getWidth() >> 1, getHeight() >> 1,
					(getWidth() - gap * 2 - minGap * 2) / 2, (getWidth() - gap * 2 - minGap * 2) / 4);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			// The region is the inner path clipped to its bounds truncated to whole pixels; those
			// bounds later fix where and how large the image starts.
			clipRegion.setPath(innerPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

		}
		else if(shape==1){
			outerPath = PathFactory.createBubblePath((int)((getWidth() - gap * 2) / 2),new Point(getWidth() >> 1, getHeight() >> 1));
			innerPath = PathFactory.createBubblePath( (int)((getWidth() - gap * 2 - minGap * 2) / 2),new Point(getWidth() >> 1, getHeight() >> 1));
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==2){
			// Shapes 2 to 6 differ only in the last two arguments given to createRadialPath.
			outerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2) / 2,30,60);
			innerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2 - minGap * 2) / 2,30,60);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==3){
			outerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2) / 2,0,60);
			innerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2 - minGap * 2) / 2,0,60);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==4){
			outerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2) / 2,30,120);
			innerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2 - minGap * 2) / 2,30,120);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==5){
			outerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2) / 2,90,120);
			innerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2 - minGap * 2) / 2,90,120);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==6){
			outerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2) / 2,0,90);
			innerPath = PathFactory.createRadialPath(new PointF(getWidth()/2, getHeight()/2),
					(getWidth() - gap * 2 - minGap * 2) / 2,0,90);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		else if(shape==7){
			outerPath =new Path();
			outerPath.addCircle(getWidth()/2, getHeight()/2,
					(getWidth() - gap * 2) / 2, Path.Direction.CW);
			innerPath =new Path();
			innerPath.addCircle(getWidth()/2, getHeight()/2,
					(getWidth() - gap * 2 - minGap * 2) / 2, Path.Direction.CW);
			RectF rectF = new RectF();
			innerPath.computeBounds(rectF, true);
			clipRegion.setPath(innerPath, new Region((int)(rectF.left), (int)(rectF.top), (int)(rectF.right), (int)(rectF.bottom)));
		}
		// Redraws even when the shape matched no branch and the paths stay as they were.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until updatePath has built the inner path.
		if (innerPath == null) return;
		canvas.save();
		if (outerPath != null) {
			// The white fill is clipped to the outer shape; the restore and save then reset the
			// clip so the inner clip below starts from the full canvas.
			canvas.clipPath(outerPath);
			canvas.drawPath(outerPath, overlayPaint);
			canvas.restore();
			canvas.save();
		}
		// Everything below is limited to the inner shape, leaving the white outer band visible
		// around it.
		canvas.clipPath(innerPath);
			if(frames[0]!=null) {
				frames[0].draw(canvas, getContext());
			}
			else {
				canvas.drawPath(innerPath,boundaryPaint);
			}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Paths and clipRegion are rebuilt first so the bitmap below is placed against the current
		// bounds.
		updatePath();

		if(pendingLoad){
			// Bitmaps are decoded at half the screen size. An image that cannot be read leaves
			// bitmap null, like one that cannot be decoded, and the frame keeps what it shows.
			Bitmap bitmap=null;

			if (multipleImages) {
				// Stops at the first empty URI; with one slot only index 0 is ever loaded.
				for (int i = 0; i < frameUris.length && frameUris[i] != null; i++) {
					try {
						bitmap = ImageUtils.loadSampledBitmap( getContext(), frameUris[i],
								(int) (displayMetrics.widthPixels*0.5f), (int) (displayMetrics.heightPixels*0.5f));
					} catch (IOException e) {
						bitmap = null;
					}
					if (bitmap != null && i == 0) {
						frames[i] = new BitmapStickerView(getContext(), clipRegion.getBounds().left, clipRegion.getBounds().top, bitmap, false);
						// Taking the larger of the two ratios makes the image cover the whole
						// region. For a 480x480 region and a 960x640 bitmap the ratios are 0.5 and
						// 0.75, so the image shows at 720x480 and overflows sideways.
						float widthScale=(float) (clipRegion.getBounds().right-clipRegion.getBounds().left)/bitmap.getWidth();
						float heightScale=(float) (clipRegion.getBounds().bottom-clipRegion.getBounds().top)/bitmap.getHeight();
						float maxScale=Math.max(widthScale, heightScale);
						// Display size and scale both start at the cover size; touch scaling later
						// edits the scale values and compares them with the display size.
						frames[i].setDisplayWidth(bitmap.getWidth()*maxScale);
						frames[i].setDisplayHeight(bitmap.getHeight()*maxScale);
						frames[i].setWidthScale(bitmap.getWidth() * maxScale);
						frames[i].setHeightScale(bitmap.getHeight() * maxScale);
						frames[i].updateCorners();
					}
				}
			} else {
				try {
					bitmap = ImageUtils.loadSampledBitmap( getContext(), imageUri,
							(int) (displayMetrics.widthPixels*0.5f), (int) (displayMetrics.heightPixels*0.5f));
				} catch (IOException e) {
					bitmap = null;
				}
				// Single-image mode fills the slot only while it is selected; otherwise the
				// decoded bitmap is dropped.
				if (bitmap != null && clickedFrameIndex == 0) {
					frames[clickedFrameIndex] = new BitmapStickerView(getContext(), clipRegion.getBounds().left, clipRegion.getBounds().top, bitmap, false);
					float widthScale=(float) (clipRegion.getBounds().right-clipRegion.getBounds().left)/bitmap.getWidth();
					float heightScale=(float) (clipRegion.getBounds().bottom-clipRegion.getBounds().top)/bitmap.getHeight();
					float maxScale=Math.max(widthScale, heightScale);
					frames[clickedFrameIndex].setDisplayWidth(bitmap.getWidth()*maxScale);
					frames[clickedFrameIndex].setDisplayHeight(bitmap.getHeight() * maxScale);
					frames[clickedFrameIndex].setWidthScale(bitmap.getWidth()*maxScale);
					frames[clickedFrameIndex].setHeightScale(bitmap.getHeight()*maxScale);
					frames[clickedFrameIndex].updateCorners();
				}
			}
			// Cleared even when nothing was decoded, so a failed load is not retried on the next
			// layout.
			pendingLoad=false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so double taps are found even when the code below
		// returns early.
		gestureDetector.onTouchEvent(event);
		touchX = event.getX();
		touchY = event.getY();
		if(clickedFrameIndex==0)
		{
			if (frames[clickedFrameIndex] != null) {
				// The frame gets the raw event under the selection left from the previous event,
				// before ACTION_DOWN below recomputes it.
				frames[clickedFrameIndex].handleTouch(event);
			}}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			gestureStartX = downX;
			gestureStartY = downY;
			// Selection follows clipRegion only; a touch outside the shape deselects even where
			// the image extends beyond it.
			clickedFrameIndex=clipRegion.contains((int)event.getX(), (int)event.getY())?0:-1;
			if(clickedFrameIndex<0){
				return true;
			}
			if (frames[clickedFrameIndex] == null) {
				return true;
			}
			if (frames[clickedFrameIndex] != null) {
				if (frames[clickedFrameIndex].isTouchInside(downX, downY)) {
					frames[clickedFrameIndex].setSelected(true);
					anchorX=frames[clickedFrameIndex].getDeleteHandleX();
					anchorY=frames[clickedFrameIndex].getDeleteHandleY();
					startAngle= frames[clickedFrameIndex].getRotation();
					// Each handle flag is set when the down point lies in a square of ±touchSlop
					// around that handle. Several can be true at once; MOVE checks isScaling,
					// then isRotating, then isDeleting.
					if (downX <= frames[clickedFrameIndex].getDeleteHandleX() + touchSlop
							&& downX >= frames[clickedFrameIndex].getDeleteHandleX() - touchSlop
							&& downY <= frames[clickedFrameIndex].getDeleteHandleY() + touchSlop
							&& downY >= frames[clickedFrameIndex].getDeleteHandleY() - touchSlop) {
						isDeleting=true;
					} else {
						isDeleting=false;
					}
					if (downX <= frames[clickedFrameIndex].getScaleHandleX() + touchSlop
							&& downX >= frames[clickedFrameIndex].getScaleHandleX() - touchSlop
							&& downY <= frames[clickedFrameIndex].getScaleHandleY() + touchSlop
							&& downY >= frames[clickedFrameIndex].getScaleHandleY() - touchSlop) {
						isScaling=true;
					} else {
						isScaling=false;
					}
					if (downX <= frames[clickedFrameIndex].getRotateHandleX() + touchSlop
							&& downX >= frames[clickedFrameIndex].getRotateHandleX() - touchSlop
							&& downY <= frames[clickedFrameIndex].getRotateHandleY() + touchSlop
							&& downY >= frames[clickedFrameIndex].getRotateHandleY() - touchSlop) {
						isRotating=true;
					} else {
						isRotating=false;
					}
				} else {
					frames[clickedFrameIndex].setSelected(false);
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Increments since the previous event, because downX and downY move to the touch point
			// at the end of each MOVE.
			float dx = touchX - downX;
			float dy = touchY - downY;
			if (clickedFrameIndex < 0) {
				invalidate();
				return true;
			}
			EditableItem item = frames[clickedFrameIndex];
			if (item == null) {
				invalidate();
				return true;
			}
			// Locked frames return before downX and downY advance; frames that are not editable
			// skip the edits below but still advance them.
			if (item.locked) {
				invalidate();
				return true;
			}
			if (item.isEditable()) {
				if(isScaling){
					// Treats the fixed anchor and the finger as opposite corners of the frame: mx,
					// my is their midpoint and halfDiag half their distance. -0.017453293 is minus
					// pi/180, turning degrees into radians with the sign flipped.
					float mx = (anchorX + touchX) / 2f;
					float my = (anchorY + touchY) / 2f;
					float halfDiag = (float) Math.sqrt(Math.pow(touchX - anchorX, 2) + Math.pow(touchY - anchorY, 2)) / 2f;

					float cx = mx - (float) (halfDiag * Math.sin(startAngle * -0.017453293));
					float cy = my - (float) (halfDiag * Math.cos(startAngle * -0.017453293));

					double angleChange = 180 - Math.toDegrees(ImageUtils.angleBetween(cx, cy,
							touchX, touchY, mx, my));
					double currentAngle = startAngle + 180 + angleChange;
					// This point lies halfDiag from the midpoint, so it sits on the circle whose
					// diameter joins anchor and finger; the angle there is a right angle, making
					// newHeight and newWidth perpendicular sides whose diagonal is the
					// anchor-to-finger line.
					float currentCx = mx - (float) (halfDiag * Math.sin(currentAngle * -0.017453293));
					float currentCy = my - (float) (halfDiag * Math.cos(currentAngle * -0.017453293));
					float newHeight = (float) Math.sqrt(Math.pow(anchorX-currentCx, 2) + Math.pow(anchorY-currentCy, 2));
					float newWidth = (float) Math.sqrt(Math.pow(touchX-currentCx, 2) + Math.pow(touchY-currentCy, 2));
					float newCx = mx - (float) (halfDiag * Math.sin(-angleChange * -0.017453293));
					float newCy = my - (float) (halfDiag * Math.cos(-angleChange * -0.017453293));
					// Width and height follow the handle, inward too, but never drop below the
					// size set at load, the one that covers the shape.
					if(newWidth>frames[clickedFrameIndex].getDisplayWidth()) {
						frames[clickedFrameIndex].setWidthScale(newWidth);
						frames[clickedFrameIndex].setX(newCx);
						frames[clickedFrameIndex].setY(newCy);
					}
					if(newHeight>frames[clickedFrameIndex].getDisplayHeight()) {
						frames[clickedFrameIndex].setHeightScale(newHeight);
						frames[clickedFrameIndex].setX(newCx);
						frames[clickedFrameIndex].setY(newCy);
					}
				}
				else if(isRotating){
					// Rotation is about the frame's centre; the angle from the gesture's first
					// point to the finger is added to the start angle, each truncated to whole
					// degrees, so the result is absolute for the gesture rather than cumulative.
					int cx = (int) (frames[clickedFrameIndex].getX() + frames[clickedFrameIndex].getWidth() / 2f);
					int cy = (int) (frames[clickedFrameIndex].getY() + frames[clickedFrameIndex].getHeight() / 2f);
					double angleChange = ImageUtils.angleBetween(gestureStartX, gestureStartY, touchX, touchY, cx, cy);
					frames[clickedFrameIndex].setRotation((int) startAngle + (int) Math.toDegrees(angleChange));

				}
				else if(isDeleting){
					// Stays true only while the finger is within touchSlop of the delete handle;
					// once it leaves, later moves fall through to dragging.
					isDeleting=touchX <= frames[clickedFrameIndex].getDeleteHandleX() + touchSlop && touchX >= frames[clickedFrameIndex].getDeleteHandleX() - touchSlop &&
							touchY <= frames[clickedFrameIndex].getDeleteHandleY() + touchSlop && touchY >= frames[clickedFrameIndex].getDeleteHandleY() - touchSlop;
				}
				else if (clickedFrameIndex==0) {
					// Drags by the increment since the last event.
					frames[clickedFrameIndex].setX(frames[clickedFrameIndex].getX() + dx);
					frames[clickedFrameIndex].setY(frames[clickedFrameIndex].getY() + dy);
				}
			}
			downX = touchX;
			downY = touchY;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (clickedFrameIndex < 0) {
				return true;
			}
			if (frames[clickedFrameIndex] == null) {
				return true;
			}
			// released while still on the anchor handle: drop the image and its URI
			if (isDeleting) {
				frames[clickedFrameIndex] = null;
				frameUris[clickedFrameIndex] = null;
			}
			// Reset so the next gesture starts with no handle active; clickedFrameIndex stays, so
			// setZoom and setImage still act on the frame.
			startAngle = 0;
			isDeleting =false;
			isRotating = false;
			isScaling = false;
		}
		invalidate();
		return true;
	}

	public void setBoundaryColor (int color) {
		boundaryPaint.setColor(color);
		invalidate();
	}

	/**
	 * Only 0 or a negative value fits: the arrays have one slot, and a positive value would index
	 * past it.
	 */
	public void setClickedFrameIndex(int clickedFrameIndex) {
		this.clickedFrameIndex = clickedFrameIndex;
	}

	public void setGap(float gap) {
		// Takes half the given value as dp and clamps it at minGap. setGap(4) gives 2dp, below
		// 5dp, so gap becomes minGap; setGap(20) gives 10dp. The image keeps its size and
		// position.
		float newGap = ImageUtils.dpToPx(gap / 2, getContext());
		if (newGap >= minGap) {
			this.gap = newGap;
		} else {
			this.gap = minGap;
		}
		updatePath();
	}

	public void setOnImagePickListener(GestureListener listener) {
		pickListener = listener;
	}


	public void setZoom(float zoom) {
		if (clickedFrameIndex >= 0) {
			if (frames[clickedFrameIndex] != null) {
				// Grows each scale by zoom/200 of its current value: zoom 20 turns a scale of 500
				// into 550, and a negative zoom shrinks it. Repeated calls compound.
				frames[clickedFrameIndex].setWidthScale(frames[clickedFrameIndex].getWidthScale() + frames[clickedFrameIndex].getWidthScale() * (zoom / 200f));
				frames[clickedFrameIndex].setHeightScale(frames[clickedFrameIndex].getHeightScale() + frames[clickedFrameIndex].getHeightScale() * (zoom / 200f));
				frames[clickedFrameIndex].updateCorners();
			}
		}
		invalidate();
	}
}
