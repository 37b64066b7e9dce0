/*
 * Shows one image in a collage cell, clipped to a rectangle inset by the gap with rounded corners,
 * or a dimmed placeholder when the cell is empty. setImagePath only records the URI and requests
 * layout; layout then decodes the image and fits it to the cell. Each touch goes both to a gesture
 * detector, which reports single and double taps to the pick listener, and to handle logic that
 * drags, resizes, rotates or removes the BitmapStickerView. The down event records which handle
 * was hit, moves act on that choice, and up clears it.
 */
package com.dallatra.photopencilsketchfree.photocollage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dallatra.photopencilsketchfree.DrawableIds;

import java.io.IOException;

import ui.swatch.BitmapStickerView;

import ui.listeners.GestureListener;

import util.BitmapCache;
import app.imageutil.ImageUtils;

public class SingleImageCollageView extends View
{

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
	}

	private Path clipPath = new Path();
	private RectF frameRect;
	// pixel corners radius for corner rounding
	private float cornersRadiusPx;
	private float gapPx;
	private BitmapStickerView collageImage;
	private boolean pendingImageLoad;
	private Uri imageUri;
	private Paint boundaryPaint = new Paint();
	
	/**
	 * Recycles and detaches the bitmap but keeps the sticker, so onDraw keeps drawing the sticker
	 * rather than the placeholder.
	 */
	public void releaseImage()
	{
		if (collageImage != null && collageImage.getBitmap() != null)
		{
			collageImage.getBitmap().recycle();
			collageImage.setBitmap(null);
		}
	}
	
	public BitmapStickerView getImage() {
		return collageImage;
	}

	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private WindowManager windowManager;
	/**
	 * Both gesture callbacks call this listener with no null check, so it must be set before the
	 * view is tapped.
	 */
	public void setOnImagePickListener(GestureListener imagePickListener)
	{
		this.imagePickListener = imagePickListener;
	}
	
	public SingleImageCollageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize();
	}
	
	public SingleImageCollageView(Context context) 
	{
		super(context);
		initialize();
	}
	
	public float getCornersRadius() {
		return cornersRadiusPx;
	}

	/**
	 * currentX and currentY hold the latest event. downX and downY are set to them after each
	 * move, so each move works on the step since the previous event, while the start fields stay
	 * fixed from the down event.
	 */
	private float currentX;
	private float currentY;
	private float downX;
	private float downY;
	private float startImageX;
	private float startImageY;
	private float startTouchX;
	private float startTouchY;
	private float startRotation;
	private boolean resizing;
	private boolean rotating;
	private boolean onDeleteHandle;
	// touch tolerance around the image handles
	private float handleTolerance;
	private GestureListener imagePickListener;
	private GestureDetector gestureDetector;
	
	private Bitmap placeholderBitmap;
	
	private void initialize() 
	{
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The screen size is read once here and later sets the target size for decoding.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		boundaryPaint.setStyle(Paint.Style.STROKE);
		boundaryPaint.setStrokeWidth(2);
		
		DashPathEffect pathEffect = new DashPathEffect(new float[] {10, 5}, 0);
		boundaryPaint.setPathEffect(pathEffect);
		
		// convert dp to pixels
		gapPx = ImageUtils.dpToPx(0, getContext());
		handleTolerance = ImageUtils.dpToPx(10, getContext());
		// Gap and radius both start at 0 dp, so until setGap or setCornersRadius is called the
		// clip is the whole view with square corners.
		cornersRadiusPx = ImageUtils.dpToPx(0, getContext());
		
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				// The detector passes the down event of a confirmed single tap, so this branch
				// runs for each single tap.
				if (e.getAction() == MotionEvent.ACTION_DOWN)
				{
					imagePickListener.onTouchDown();
				}
				return super.onSingleTapConfirmed(e);
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP)
				{
					// Adding the view's own position turns the tap into coordinates in the
					// parent's space.
					imagePickListener.onDoubleTap(SingleImageCollageView.this.getX() + e.getX(), SingleImageCollageView.this.getY() + e.getY());
				}
				return super.onDoubleTapEvent(e);
			}
		});
		
		// with placeholder
		placeholderBitmap = BitmapCache.getBitmap(getContext(), DrawableIds.placeholder);
	}

	private void updateClipPath() 
	{
		// For a 400 by 300 view with gapPx 5 the frame is (5, 5, 395, 295).
		frameRect = new RectF(gapPx, gapPx, getWidth() - gapPx, getHeight() - gapPx);
		clipPath.reset();
		clipPath.addRoundRect(frameRect, cornersRadiusPx, cornersRadiusPx, Path.Direction.CW);
	}
	
	@Override
	public void layout(int l, int t, int r, int b) 
	{
		super.layout(l, t, r, b);

		// The clip path depends on the view size, so it is rebuilt on every layout pass.
		updateClipPath();

		if (pendingImageLoad)
		{
			Bitmap bmp = null;
			try {
				// Half the screen width and height are passed as the target decode size.
				bmp = ImageUtils.loadSampledBitmap(getContext(), imageUri, (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
				
			} catch (IOException e) {
				// An unreadable image leaves the cell as it was and is not tried again.
				pendingImageLoad = false;
			}
			
			if (bmp != null)
			{
				// prepare initial image position and scale
				collageImage = new BitmapStickerView(getContext(), frameRect.left, frameRect.top, bmp, false);
				// Taking the larger ratio makes the image cover the frame. For a 400 by 300 frame
				// and an 800 by 400 bitmap, the ratios are 0.5 and 0.75, so scale is 0.75. The
				// scales become 600 by 300 and the display size 300 by 150.
				float scale = Math.max((frameRect.right - frameRect.left) / bmp.getWidth(), (frameRect.bottom - frameRect.top) / bmp.getHeight());
				collageImage.setDisplayWidth(bmp.getWidth() * (scale / 2));
				collageImage.setDisplayHeight(bmp.getHeight() * (scale / 2));
				collageImage.setWidthScale(bmp.getWidth() * scale);
				collageImage.setHeightScale(bmp.getHeight() * scale);
				
				// fill out corner coordinates
				collageImage.updateCorners();

				// Cleared here after a successful decode; a null bitmap leaves it set, so that decode
				// is retried on the next layout.
				pendingImageLoad = false;
			}
		}
	}

	public void setCornersRadius(float diameterDp) 
	{
		// The argument is a diameter, so half of it becomes the radius: 20 dp gives a 10 dp
		// radius.
		cornersRadiusPx = ImageUtils.dpToPx(diameterDp/2, getContext());
		updateClipPath();
		invalidate();
	}

	public void setGap(float gapDp) 
	{
		// Half of gapDp is inset on each side, so two adjacent cells with the same setting leave a
		// total gap of gapDp.
		gapPx = ImageUtils.dpToPx(gapDp/2, getContext());
		updateClipPath();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		
		canvas.clipPath(clipPath);

		if (collageImage != null)
			collageImage.draw(canvas, getContext());
		else {
			// An empty cell gets a translucent black fill with the placeholder centered on it.
			canvas.drawColor(0x77000000);

			canvas.drawBitmap(placeholderBitmap, 
					(getMeasuredWidth() - placeholderBitmap.getWidth()) >> 1,
					(getMeasuredHeight() - placeholderBitmap.getHeight()) >> 1,
					null
					);
		}

		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("DEBUG", "onTouch SingleImageCollageView");
		// The detector sees every event, even in an empty cell, so taps still reach the pick
		// listener when there is no image.
		gestureDetector.onTouchEvent(event);

		if (collageImage == null) 
		{
			return true;
		}

		// The sticker handles the event before the handle checks below read its state.
		collageImage.handleTouch(event);
		
		currentX = event.getX();
		currentY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			downY = event.getY();

			startTouchX = downX;
			startTouchY = downY;

			// check handles only when touching inside the image
			if (collageImage.isTouchInside(startTouchX, startTouchY))
			{
				// A touch inside the image selects it. Each handle test is a square twice
				// handleTolerance wide, centered on the handle. The three tests are independent;
				// on move, resizing wins over rotating, rotating over delete, and delete over
				// dragging.
				collageImage.setSelected(true);
			
				// The delete handle position at down is the fixed end of the resize diagonal.
				startImageX = collageImage.getDeleteHandleX();
				startImageY = collageImage.getDeleteHandleY();

				startRotation = collageImage.getRotation();

				// check if we have touched the first handle
				if (downX <= collageImage.getDeleteHandleX() + handleTolerance && downX >= collageImage.getDeleteHandleX() - handleTolerance && downY <= collageImage.getDeleteHandleY() + handleTolerance && downY >= collageImage.getDeleteHandleY() - handleTolerance) 
				{
					onDeleteHandle = true;
				} else {
					onDeleteHandle = false;
				}

				// check edge rotation
				if (downX <= collageImage.getRotateHandleX() + handleTolerance && downX >= collageImage.getRotateHandleX() - handleTolerance && 
						downY <= collageImage.getRotateHandleY() + handleTolerance && downY >= collageImage.getRotateHandleY() - handleTolerance)
				{
					rotating = true;
					
				} else 
				{
					rotating = false;
				}
				
				// check corner resizing
				if (downX <= collageImage.getScaleHandleX() + handleTolerance && downX >= collageImage.getScaleHandleX() - handleTolerance && 
						downY <= collageImage.getScaleHandleY() + handleTolerance && downY >= collageImage.getScaleHandleY() - handleTolerance)
				{
					resizing = true;
				} else 
				{
					resizing = false;
				}
			} else
			{
				collageImage.setSelected(false);
			}
		
		} else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			float movementDistanceX = (currentX - downX);
			float movementDistanceY = (currentY - downY);
			
			
			// While the sticker is locked (two-finger gesture), moves only repaint.
			if (collageImage.locked) 
			{
				Log.d("DEBUG", "Down touch");
				invalidate();
				return true;
			}

			if (collageImage.isEditable()) {
				// The diagonal runs from that fixed point to the finger; its midpoint is the
				// center and half its length is the radius. The constant -0.017453293 is minus pi
				// over 180, which turns degrees into radians with the sign flipped.
				if (resizing) {
					// set the new x and y coordinates
					float centerX = (startImageX + currentX)/2;
					float centerY = (startImageY + currentY)/2;
					float radius = (float) Math.sqrt(Math.pow(currentX - startImageX, 2) + Math.pow(currentY - startImageY, 2))/2;
					
					//compute diagonal vector in rotated coordinates for first handle
					float x1 = centerX - (float) (Math.sin(startRotation * -0.017453293) * radius);
					float y1 = centerY - (float) (Math.cos(startRotation * -0.017453293) * radius);

					// compute angle to rotate corners
					double angleToRotate = 180.0 - Math.toDegrees(ImageUtils.angleBetween(x1, y1, currentX, currentY, centerX, centerY));

					//compute diagonal vector in rotated coordinates for the opposite handle
					x1 = centerX - (float) (Math.sin((startRotation+180+angleToRotate) * -0.017453293) * radius);
					y1 = centerY - (float) (Math.cos((startRotation+180+angleToRotate) * -0.017453293) * radius);

					//find new width and new height
					float newWidth = (float) Math.sqrt(Math.pow(startImageX - x1, 2) + Math.pow(startImageY - y1, 2));
					float newHeight = (float) Math.sqrt(Math.pow(currentX - x1, 2) + Math.pow(currentY - y1, 2));

					// x1 and y1 become the new top-left corner. The scales change only when the
					// new size is larger, so this handle can enlarge the image but never shrink
					// it.
					x1 = centerX - (float) (Math.sin(-angleToRotate * -0.017453293) * radius);
					y1 = centerY - (float) (Math.cos(-angleToRotate * -0.017453293) * radius);

					//adjust top left corner of image
					if (newHeight > collageImage.getWidthScale()) {
						collageImage.setWidthScale(newHeight);
						collageImage.setX(x1);
						collageImage.setY(y1);
					}
					if (newWidth > collageImage.getHeightScale()) {
						collageImage.setHeightScale(newWidth);
						collageImage.setX(x1);
						collageImage.setY(y1);
					}

				} else if (rotating) {
					// Rotation is about the image center. The angle swept from the down point to
					// the current point is added to the rotation at down, and both are cut to
					// whole degrees.
					float centerX = collageImage.getX() + collageImage.getWidth()/2;
					float centerY = collageImage.getY() + collageImage.getHeight()/2;
					double rotationAngle = ImageUtils.angleBetween(startTouchX, startTouchY, currentX, currentY, (int)centerX, (int)centerY);
					// rotate
					collageImage.setRotation((int)startRotation + (int) Math.toDegrees(rotationAngle));
				} else if (onDeleteHandle) {
					// keep the flag only while the touch stays on the first handle
					if (currentX <= collageImage.getDeleteHandleX() + handleTolerance && currentX >= collageImage.getDeleteHandleX() - handleTolerance && currentY <= collageImage.getDeleteHandleY() + handleTolerance && currentY >= collageImage.getDeleteHandleY() - handleTolerance) {
						onDeleteHandle = true;
					} else {
						onDeleteHandle = false;
					}
				} else {
					// For a plain drag, the image shifts by this event's step only.
					collageImage.setX(collageImage.getX() +  movementDistanceX);
					collageImage.setY(collageImage.getY() +  movementDistanceY);
				}
			}
			
			downX = currentX;
			downY = currentY;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// onDeleteHandle survives to up only if every move stayed on the first handle.
			// Releasing there removes the image from the cell.
			if (onDeleteHandle) collageImage = null;// delete image out of grid
			
			// All handle state is reset so the next down starts fresh.
			startRotation = 0;
			onDeleteHandle = false;
			resizing = false;
			rotating = false;
		}
		invalidate();
		return true;
	}

	public void setBoundaryColor(int color) {
		boundaryPaint.setColor(color);
		invalidate();
	}

	public void setImagePath(Uri uri) 
	{
		imageUri = uri;
		pendingImageLoad = true;
		
		// The decode happens in layout, so a layout pass is requested to run it.
		requestLayout();
		invalidate();
	}

	public void setZoom(float value) 
	{
		if (collageImage != null) {
			// value / 200 is added as a fraction of the current scale, so 20 grows both scales by
			// 10% and -20 shrinks them by 10%. Repeated calls compound.
			float zoomFactor = value / 200;
			collageImage.setWidthScale(collageImage.getWidthScale() + collageImage.getWidthScale() * zoomFactor);
			collageImage.setHeightScale(collageImage.getHeightScale() + collageImage.getHeightScale() * zoomFactor);
			collageImage.updateCorners();
		}
		invalidate();
	}
}
