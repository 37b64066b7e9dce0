/*
 * Stacks three children vertically. Child 0 sits at the top and child 1 at the bottom, both at
 * full width. Child 2 is measured and placed to fill the height left between them. With fewer than
 * three children, onMeasure and onLayout skip the children entirely, and children after index 2
 * are ignored.
 */
package com.dallatra.photopencilsketchfree.photocollage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CropViewGroup extends ViewGroup {
  public CropViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if(getChildCount() > 2)
    {
      // top child
      View child = getChildAt(0);
      // Placement uses the heights measured in onMeasure, so the two passes must agree on which
      // index is top, bottom and middle.
      child.layout(0, 0, getMeasuredWidth(), child.getMeasuredHeight());

      // bottom child
      child = getChildAt(1);
      child.layout(0, getMeasuredHeight() - child.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());

      // middle child fills the space between top and bottom
      child = getChildAt(2);
      child.layout(0, getChildAt(0).getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight() - getChildAt(1).getMeasuredHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super.onMeasure sets this group's own measured size first, and the remaining height below is
    // computed from it.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(getChildCount() > 2)
    {
      // top child
      View child = getChildAt(0);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      // bottom child
      child = getChildAt(1);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      // middle child gets the remaining height
      child = getChildAt(2);
      // Example: a height of 1000 with a top of 100 and a bottom of 150 leaves 750 for the middle
      // child. The parent's height mode is kept.
      int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - (getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight()), MeasureSpec.getMode(heightMeasureSpec));
      measureChild(child, widthMeasureSpec, heightSpec);
    }
  }
}
