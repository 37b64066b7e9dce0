/*
 * Arranges three children. Child 0 is pinned top-left, child 2 runs along the bottom edge, and
 * child 1 is centred. onMeasure gives child 1 the height left between the other two and the full
 * width, shrunk to the aspect ratio chosen by aspectMode. setAspectRatio changes that mode and
 * requests a new measure and layout. Children 0, 1 and 2 are used whenever at least one child
 * exists.
 */
package com.dallatra.photopencilsketchfree.photocollage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ThreeLayoutViewGroup extends ViewGroup {

  /**
   * Modes: 0 keeps the free area, 1 is square, 2 is 4:3, 3 is 3:4, 4 is 16:9, 5 is 9:16, and 6
   * uses ratioWidth:ratioHeight, 3:2.
   */
  private int aspectMode = 0;
  /**
   * Used only in mode 6.
   */
  private int ratioWidth = 3, ratioHeight = 2;

  public ThreeLayoutViewGroup(Context context, AttributeSet attrs) {
	  
    super(context, attrs);
    
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if(getChildCount() > 0)
    {
      // top child at the origin, middle child centered, bottom child at the bottom
      View child0 = getChildAt(0);
      View child1 = getChildAt(1);
      View child2 = getChildAt(2);
      
      child0.layout(0, 0, child0.getMeasuredWidth(), child0.getMeasuredHeight());
      // Shifting right by 1 halves the value, which centres the child. Example: a parent 1080 wide
      // and a child 720 wide give left 180 and right 900.
      child1.layout((getMeasuredWidth() - child1.getMeasuredWidth()) >> 1,(getMeasuredHeight() - child1.getMeasuredHeight()) >> 1,
    		   	   (getMeasuredWidth() + child1.getMeasuredWidth()) >> 1, (getMeasuredHeight() + child1.getMeasuredHeight()) >> 1);
      // A bottom child narrower than this view is centred horizontally. Otherwise it is stretched
      // to the full width. In both cases its bottom edge is getMeasuredHeight().
      if( child2.getMeasuredWidth() < getWidth()){
    	  
      child2.layout((getWidth() - child2.getMeasuredWidth()) / 2,
      		getMeasuredHeight() - child2.getMeasuredHeight(),
      			(getWidth() - child2.getMeasuredWidth()) / 2 + child2.getMeasuredWidth(),
      				getMeasuredHeight() - child2.getMeasuredHeight() + child2.getMeasuredHeight());
     }
     else{      
      child2.layout( 0,
    			getMeasuredHeight() - child2.getMeasuredHeight(),
    			      getWidth(),
    			getMeasuredHeight() - child2.getMeasuredHeight() + child2.getMeasuredHeight());      
     }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(getChildCount() > 0)
    {
      // measure the top child
      View child = getChildAt(0);      
      // Children 0 and 2 are measured first because the middle child's space depends on their
      // heights.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
           
      // measure the bottom child
      child = getChildAt(2);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
            
      // The height left for the middle child, while the width is the full measured width.
      int h = getMeasuredHeight() - (getChildAt(0).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
      int w = getMeasuredWidth();
      int heightSpec;
    
      if(aspectMode == 6){
    	float width = w;
    	float height = h;
        Log.d("width height", width + "   " + height);
    	
    	// Largest scale that fits both sides. Example: 1080x1200 at 3:2 gives scale = min(360, 600) =
    	// 360, so the result is 1080x720.
    	float scale = Math.min(width / ratioWidth, height / ratioHeight);
    	
    	// Both specs keep the parent's measure modes; only the sizes come from the ratio.
    	widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratioWidth * scale),
    			MeasureSpec.getMode(widthMeasureSpec));
        heightSpec = MeasureSpec.makeMeasureSpec((int) (ratioHeight * scale),
        		MeasureSpec.getMode(heightMeasureSpec));
    	  
      }
      else{
    	  // Square mode uses the smaller side for both dimensions. With w 1080 and h 1200, h
    	  // becomes 1080. With h below w, the width spec takes h.
    	  if(aspectMode == 1){
    		  // square: the smaller of width and height
    		  if(h >= w){
    			  h = w;
    		  }
    		  widthMeasureSpec = MeasureSpec.makeMeasureSpec(h,
    				  MeasureSpec.getMode(widthMeasureSpec));
    	  }
    	  else{
    		  if(aspectMode == 2){
    			  float r;
    			  // 4:3 mode. With w 1080 and h 1200, r is 1600. w is not above r, so h becomes
    			  // 810, giving 1080x810.
    			  r = h * 1.3333334F;
    			  if(w > r){
    				  w = (int) r;
    			  }else{
    				  h = (int) (w * 0.75F);
    			  }
    		  }
    		  else if(aspectMode == 3){
    			  // 3:4 mode. With w 1080 and h 1200, r is 1440. h is not above r, so w becomes
    			  // 900, giving 900x1200.
    			  float r;
    			  r = w * 1.3333334F;
    			  if(h > r){
    				  h = (int) r;
    			  }else{
    				  w = (int) (h * 0.75F);
    			  }
    		  }else if(aspectMode == 4){
    			  // 16:9 mode. With w 1080 and h 1200, r is about 2133, so h becomes 607 (1080 *
    			  // 0.5625 = 607.5, truncated), giving 1080x607.
    			  float r;
    			  r = h * 1.7777778F;
    			  if(w > r){
    				  w = (int) r;
    			  }else{
    				  h = (int) (w * 0.5625F);
    			  }
    		  }else if(aspectMode == 5){
    			  // 9:16 mode. With w 1080 and h 1200, r is 1920. h is not above r, so w becomes
    			  // 675, giving 675x1200.
    			  float r;
    			  r = w * 1.7777778F;
    			  if(h > r){
    				  h = (int) r;
    			  }else{
    				  w = (int) (h * 0.5625F);
    			  }
    		  }
    		  // Mode 0 and any mode not handled above keep the full remaining w and h.
    		  widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,
    				  MeasureSpec.getMode(widthMeasureSpec));
    	  }
    	  
    	  heightSpec = MeasureSpec.makeMeasureSpec(h,
    			  MeasureSpec.getMode(heightMeasureSpec));
      }
      // measure the middle child with the aspect-constrained size
      child = getChildAt(1);
      measureChild(child, widthMeasureSpec, heightSpec);
    }
  }
  
  /**
   * requestLayout schedules a new measure, so the new mode takes effect there. forceLayout marks
   * this view for layout as well. postInvalidate asks for a redraw and can be called from outside
   * the UI thread.
   */
  public void setAspectRatio(int mode) {

		aspectMode = mode;
		requestLayout();
		forceLayout();
		postInvalidate();
	}
}
