/*
 * Draws a color swatch as a colored ring on a fixed 100 by 100 pixel view, with a selection
 * overlay image behind it while selected. The color comes from a layout attribute at construction
 * or from setColor, and setSelected switches the overlay and repaints.
 */
package com.dallatra.photopencilsketchfree.photocollage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dallatra.photopencilsketchfree.AttrIds;
import com.dallatra.photopencilsketchfree.ResourceIds;

public class DialogSelectColorView extends View {
	
	private int color;
	private Paint paint = new Paint();
	private BitmapDrawable selectedDrawable;
	private boolean selected;
	
	/**
	 * Reads the color attribute from the layout. With no attribute set, or a result of 0, the
	 * color ends as opaque black, so a fully transparent 0 cannot be kept this way.
	 */
	private void initAttributes(AttributeSet attrs) {
		paint.setAntiAlias(true);
		// init attributes
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.colorViewAttrs);
	        int n = a.getIndexCount();
	        for (int i = 0; i < n; i++) {
	            int attr = a.getIndex(i);
	            if (attr == AttrIds.colorAttr) color = a.getColor(AttrIds.colorAttr, Color.BLACK);
	            Log.d("DEBUG", "init " + attr);
	        }
	        a.recycle();
		}
        
        if (color == 0) color = Color.BLACK;
        
	}
	
	public DialogSelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(attrs);
	}

	public int getColor() {
		return color;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (selected)
		{
			// The overlay is loaded on the first selected draw and reused after that.
			if (selectedDrawable == null) {
				selectedDrawable = (BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.selectedOverlay);
			}
			selectedDrawable.setBounds(0, 0, getWidth(), getHeight());
			selectedDrawable.draw(canvas);
		}

		paint.setColor(color);
		// The sizes come from integer division. At the fixed 100 pixel width the colored circle
		// has radius 33 and the white circle drawn over it has radius 25, which leaves an 8 pixel
		// ring.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3, paint);
		
		paint.setColor(Color.WHITE);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 4, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The requested measure specs are ignored; the parent always gets 100 by 100 pixels.
		setMeasuredDimension(100, 100);
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

}
