/*
 * A horizontal slider made of two nine-patch track images and a thumb bitmap, which reports the
 * thumb position as a percentage through a ValueListener. While attached, the view is its own
 * touch listener. Touches move thumbX, the thumb center in pixels, and onDraw uses it to split the
 * track and place the thumb. setThumb only stores a percentage; the next layout with a nonzero
 * size turns it into thumbX.
 */
package com.dallatra.photopencilsketchfree.photocollage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallatra.photopencilsketchfree.ResourceIds;

import ui.listeners.ValueListener;

public class PopUpSliderView extends View implements View.OnTouchListener {
	
	private NinePatchDrawable leftDrawable, rightDrawable; 
	private Bitmap thumbBitmap;
	/**
	 * Thumb center in view pixels. Touches keep it between half the thumb width and the width
	 * minus half the thumb width.
	 */
	private int thumbX;
	private ValueListener positionListener;
	
	private void initResources(Context context) {
		leftDrawable = (NinePatchDrawable) getResources().getDrawable(ResourceIds.sliderLeft);
		rightDrawable = (NinePatchDrawable) getResources().getDrawable(ResourceIds.sliderRight);
		
		thumbBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.sliderThumb);
		// Starts at the left end of the track, half a thumb width in from the edge.
		thumbX = thumbBitmap.getWidth() >> 1; 
	}
	
	public void setOnPositionChangeListener(ValueListener listener) {
		this.positionListener = listener;
	}

	public PopUpSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		setOnTouchListener(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		setOnTouchListener(null);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (leftDrawable != null) {
			// The right image spans the whole track and is centered vertically. The left image is
			// drawn over it from the track start to the thumb center, and the thumb is drawn last
			// so it sits on top.
			rightDrawable.setBounds(thumbBitmap.getWidth() >> 1,
					(getMeasuredHeight() - rightDrawable.getMinimumHeight()) >> 1,
					getMeasuredWidth() - (thumbBitmap.getWidth() >> 1),
					((getMeasuredHeight() - rightDrawable.getMinimumHeight()) >> 1) + rightDrawable.getMinimumHeight());
			rightDrawable.draw(canvas);
			
			leftDrawable.setBounds(thumbBitmap.getWidth() >> 1,
					(getMeasuredHeight() - leftDrawable.getMinimumHeight()) >> 1,
					thumbX, 
					((getMeasuredHeight() - leftDrawable.getMinimumHeight()) >> 1) + leftDrawable.getMinimumHeight());
			leftDrawable.draw(canvas);
			
			canvas.drawBitmap(thumbBitmap, null, 
					new Rect(thumbX - (thumbBitmap.getWidth() >> 1), 
							(getMeasuredHeight() - thumbBitmap.getHeight() >> 1),
							(thumbX - (thumbBitmap.getWidth() >> 1)) + thumbBitmap.getWidth(),
							((getMeasuredHeight() - thumbBitmap.getHeight() >> 1)) + thumbBitmap.getHeight()
							), null);
		}
	}
	
	private float pendingPosition;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// if position is specified and bounds are measured
		if (right - left > 0 && bottom - top > 0 && pendingPosition > 0)
		{
			// This is the inverse of the touch mapping. For width 300 and a 40 pixel thumb, a
			// pending 50 gives 260 * 50 / 100 + 20 = 150. A pending value of 0 counts as none, so
			// setThumb(0) never moves the thumb.
			thumbX = (int) (((getMeasuredWidth() - thumbBitmap.getWidth()) * pendingPosition) / 100) +
					(thumbBitmap.getWidth() >> 1);
			pendingPosition = 0;
			invalidate();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Touches outside the track leave thumbX unchanged, but a position is still reported.
			if (event.getX() >= (thumbBitmap.getWidth() >> 1) && event.getX() <= (getMeasuredWidth() - (thumbBitmap.getWidth() >> 1)))
			{
				thumbX = (int) event.getX();
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (event.getX() >= (thumbBitmap.getWidth() >> 1) && event.getX() <= (getMeasuredWidth() - (thumbBitmap.getWidth() >> 1)))
			{
				thumbX = (int) event.getX();
			}
		}
		
		// map position to 0-100 (percents)
		float pos = (float) (thumbX - (thumbBitmap.getWidth() >> 1)) / (getMeasuredWidth() - thumbBitmap.getWidth());
		// For width 300 and a 40 pixel thumb, thumbX 150 gives (150 - 20) / 260 * 100 = 50. Every
		// touch event reports a value, up events included, so the listener must be set before the
		// first touch.
		pos *= 100;
		positionListener.onValueChanged(pos);
		invalidate();
		return true;
	}

	public void setThumb(float position) {
		this.pendingPosition = position;
	}

}
