/*
 * A text view that can take its typeface from a font asset path, given either as a layout
 * attribute or through setFontType. While selected, it paints an overlay image behind its text.
 */
package com.dallatra.photopencilsketchfree.photocollage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallatra.photopencilsketchfree.AttrIds;
import com.dallatra.photopencilsketchfree.ResourceIds;

public class MyCustomTextView extends TextView {
	
	private boolean selected;
	private BitmapDrawable selectedDrawable;
	
	/**
	 * Each index present in the styled attributes is checked against the font attribute. A null
	 * path keeps the default typeface.
	 */
	private void applyFontAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.fontViewAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == AttrIds.fontAttr)
            {
            	String fontPath = a.getString(AttrIds.fontAttr);
            	if (fontPath != null)
            		setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
            }
        }
        a.recycle();
	}
	
	public MyCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyFontAttributes(attrs);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The overlay is fetched on the first draw even when the view is not selected, and then
		// kept.
		if (selectedDrawable == null) {
			selectedDrawable = (BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.selectedOverlay);
		}
		
		if (selected)
		{
			// This is drawn before super.onDraw so that the text appears on top of the overlay.
			selectedDrawable.setBounds(0, 0, getWidth(), getHeight());
			selectedDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}
	
	public void setFontType(String fontPath) {
		// Null or empty paths are ignored and the current typeface stays.
		if (!TextUtils.isEmpty(fontPath))
		{
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
		}
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

}
