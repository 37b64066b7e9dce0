/*
 * Runs the collage editor: the "collageType" intent extra chooses a free-form ManualCollageView or
 * a grid or single-view layout picked from a table of layout specs, and each build stacks the
 * background sticker layer, the collage and the foreground sticker layer in collageContainer.
 * Toolbar tabs swap panels and give the ViewPager a new SwatchPagerAdapter whose selection
 * callback rebuilds the layout, recolours it, adds a sticker or sets a background. Image picks go
 * out through the gallery or camera with a request code, and onActivityResult uses that code with
 * the background and sticker flags to route the result to cropping, the current single-view
 * collage, the background layer or one grid frame. imageUris keeps the picked Uri per frame and is
 * saved with the instance state, so rebuilt layouts and a recreated Activity can refill frames.
 * Saving deselects everything, captures the container as a bitmap, writes it to the gallery and
 * then shares it or offers follow-up actions.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.MainActivity;
import com.dallatra.photopencilsketchfree.ResourceIds;
import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.photocollage.viewgroups.ThreeLayoutViewGroup;
import com.dallatra.photopencilsketchfree.photocollage.views.DialogSelectColorView;
import com.dallatra.photopencilsketchfree.photocollage.views.MyCustomTextView;
import com.dallatra.photopencilsketchfree.photocollage.views.PopUpSliderView;
import com.dallatra.photopencilsketchfree.photocollage.views.SingleImageCollageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import collage.CollageView;
import collage.CollageView2;
import collage.CropView;
import collage.FrameCollageView;
import collage.ImageCropView;
import collage.ManualCollageView;
import collage.StickerOverlayView;

import layouts.FiveFrameCollageLayout;
import layouts.FourFrameCollageLayout;
import layouts.SingleFrameCollageLayout;
import layouts.SixFrameCollageLayout;
import layouts.ThreeFrameCollageLayout;
import layouts.TwoFrameCollageLayout;

import ui.listeners.ColorPickListener;
import ui.listeners.GestureListener;
import ui.listeners.OnItemSelectListener;
import ui.listeners.ValueListener;

import ui.swatch.AdRequestFactory;
import ui.swatch.SwatchPagerAdapter;
import ui.swatch.TextStickerView;

import util.AppConstants;
import app.imageutil.ImageUtils;
import util.PreferenceHelper;
import util.UriListener;

import java.io.File;
import java.util.Vector;

/**
 * The fields below are shared state between the click listeners, the two layout builders and
 * onActivityResult.
 */
public class EditCollageActivity extends Activity {
	/**
	 * Foreground layer for stickers and text; every build adds it to collageContainer last, so it
	 * draws and takes touches above the collage, and the same object survives layout rebuilds.
	 */
	private StickerOverlayView stickerOverlay;
	/**
	 * When true, the next successful result goes into this overlay's background instead of being
	 * routed by request code; the popup and the manual pick buttons reset it to false.
	 */
	private boolean pickingSticker;
	/**
	 * Frame count of the current layout, written by both builders; addFramesToCollage creates
	 * exactly this many frames and grids resize imageUris to it.
	 */
	private int frameCount;
	/**
	 * Variant within the current frame count; onCreate reads its initial 0 to build the first
	 * grid.
	 */
	private int layoutVariant;
	/**
	 * The pick popup now on screen, kept so a second double tap closes the first before opening a
	 * new one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Holds either the grid of SingleImageCollageView frames or a SingleFrameCollageLayout
	 * wrapping one single-view collage; the slider, readiness check, release step and frame
	 * lookups all walk its children.
	 */
	private ViewGroup collageGroup;
	private ImageView layoutTab,borderTab,colorTab,stickerTab,backgroundTab,adjustTab,textTab;
	private ImageView cornersButton,gapButton;
	/**
	 * isCameraPic tells startCrop and onActivityResult to read the image from cameraFile instead
	 * of the result Intent; pickingBackground sends the next result to cropping as a background.
	 */
	private boolean isCameraPic,pickingBackground;
	/**
	 * Background layer, added first to collageContainer so it sits under the collage; while it
	 * holds a background sticker the collage colour is made transparent so it shows through.
	 */
	private StickerOverlayView backgroundOverlay;
	/**
	 * Adapter now in viewPager; each swatch tab and category builds a new one whose listener
	 * decides what a selected position does.
	 */
	private SwatchPagerAdapter swatchAdapter;
	/**
	 * The corners or gap button sets exactly one of the first two, choosing what the slider edits;
	 * adjustingSpace is cleared alongside them.
	 */
	private boolean adjustingCorners,adjustingGap,adjustingSpace;
	/**
	 * Last slider value for corners and for gap, put back into the slider when the user switches
	 * between the two.
	 */
	private float cornersThumb,gapThumb;
	private ImageView sliderIcon;
	/**
	 * Target file handed to the camera; its path is kept in the saved state so the result can
	 * still be found after recreation.
	 */
	private File cameraFile;
	/**
	 * Picked image Uri per frame position, with null for an empty frame; rebuilt layouts read it
	 * to refill frames, and it is saved as a Uri array.
	 */
	private Vector imageUris = new Vector();
	/**
	 * Index of the grid frame last touched, written on touch down.
	 */
	private int clickedFrameIndex = -1;
	/**
	 * Two-element entries are {frameCount, layout} and go to setupPredefinedCollage. Three-element
	 * entries are {frameCount, variant, 1} and go to setupCollageView. In both cases the second
	 * value is passed as layoutVariant.
	 */
	private Vector layoutSpecs=new Vector();
	/**
	 * Subset of layoutSpecs shown on the layout page, in layoutSpecs order; a selected swatch
	 * position i is used directly as an index into it, so it has to line up with the icon array
	 * given to the adapter.
	 */
	private Vector filteredLayouts=new Vector();
	private LinearLayout categoryAll,categoryTwo,categoryThree,categoryFour,categoryFive,categorySix;
	private Button aspectButton0,aspectButton1,aspectButton2,aspectButton3,aspectButton4,aspectButton5;
	/**
	 * Font and colour positions last found selected by the text dialog's OK button; they are
	 * copied into the sticker so a later edit can reselect them.
	 */
	private int selectedFontIndex;
	private int selectedColorIndex;
	private ThreeLayoutViewGroup aspectLayout;
	float defaultCorners=0,defaultGap=1;
	
	/**
	 * Colour used when no colour view is selected at OK time.
	 */
	int defaultTextColor=Color.BLACK;
	/**
	 * Panels the tabs toggle: mainPanel is hidden while toolPanel shows one sub-panel at a time.
	 */
	private LinearLayout mainPanel,toolPanel,categoryPanel,layoutPanel,borderPanel,adjustPanel,sliderPanel;
	private LinearLayout predefinedPanel;
	private ImageView cancelButton,sliderDoneButton;
	private ViewPager viewPager;
	private PopUpSliderView slider;
	private InterstitialAd interstitialAd;
	private View collageView;
	private RelativeLayout collageContainer;
	/**
	 * Read from the "collageType" intent extra; "mannualCollage" selects the free-form view,
	 * "predefinedCollage" the grid or single-view layouts, and most handlers branch on these two
	 * strings.
	 */
	private String collageType;
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
		 outState.putBoolean("isCameraPic", isCameraPic);
		 // cameraFile stays null until a camera pick starts, so before that the key is absent and
		 // onCreate leaves the field null.
		 if(cameraFile!=null)
			 outState.putString("cameraFilePath", cameraFile.getAbsolutePath());
		 // toArray fills this array because it is already the right size, keeping null entries in
		 // position, so onCreate restores the same index-to-frame mapping.
		 Uri[] uris=new Uri[imageUris.size()];
		 outState.putParcelableArray("imageUris", (Uri[]) imageUris.toArray(uris));
		 super.onSaveInstanceState(outState);
	 }


    /**
     * ACTION_PICK on the shared images collection; the request code comes back unchanged in
     * onActivityResult, which uses it to decide where the image goes.
     */
    private void startGallery(int requestCode) {
        Log.d("DEBUG", "startGallery "+requestCode);
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, requestCode);
    }

 
    /**
     * Adds frameCount new SingleImageCollageView children in order, so frame i is the i-th child
     * added here; setFrameImage and isCollageReady rely on that order.
     */
    private void addFramesToCollage(final ViewGroup layout) {
        Log.d("onCreate", "addFrramesToCollage");
    	for (int i = 0; i < frameCount; i++) {

            SingleImageCollageView frameView = new SingleImageCollageView(this);

            layout.addView(frameView);
            // An empty imageUris leaves every frame blank; otherwise frame i gets entry i if there
            // is one, and null entries left by setSize stay blank.
            if(imageUris.size()>0) 
            if(i < imageUris.size() && imageUris.get(i) != null){
            	Uri uri=(Uri)imageUris.get(i);
            	if(uri!=null)
            	frameView.setImagePath(uri);

            }
	
            // Loop index copied for the listener. A double tap passes it as the request code, so
            // the picked image reaches the last branch of onActivityResult and lands in this
            // frame.
            final int index = i;
            frameView.setOnImagePickListener(new GestureListener() {

                @Override
                public void onTouchDown() {
                    // Records which frame was touched.
                    clickedFrameIndex = index;
                }

				@Override
				public void onDoubleTap(float x, float y) {
					
					// The tap coordinates are relative to the collage; showPickPopup adds the
					// container's position to place the popup.
					showPickPopup(collageGroup, x, y, index);
				}
            });
        }

        // Asks for a new layout pass so the added frames get measured, then redraws the container.
        layout.requestLayout();
        collageContainer.invalidate();
    }
    
    
  
    
    
    /**
     * Changes the aspect ratio, then rebuilds the background layer 1000 ms later, after
     * the resize has been laid out.
     */
    private void applyAspectRatio(int which) {
    	// Passes the button index, 0 to 5, through to aspectLayout.
    	aspectLayout.setAspectRatio(which);
    	
         	// postDelayed only borrows the overlay's message queue; the runnable runs on the main
         	// thread.
         	stickerOverlay.postDelayed(new Runnable() {

                @Override
                public void run() {
                	backgroundOverlay.createBackgroundFromBitmap();

                }
            }, 1000);

    }

    /**
     * This rebuilds the container from scratch in the same stack order: background layer, grid,
     * sticker layer. Bitmaps of the previous layout are released first. frameCount selects the
     * grid class (2 to 6) and layoutVariant the layout within it.
     */
    private void setupPredefinedCollage(int frameCount, int layoutVariant) {
        // Must run before the views are removed, because releaseBitmaps walks the children of the
        // old collageGroup.
        releaseBitmaps();
        // The grid's frames decide readiness, not a single-view collage shown before it.
        collageView = null;
        // This also removes both overlays. They are re-added below as the same objects, so their
        // stickers and background survive the rebuild.
        collageContainer.removeAllViews();
        collageContainer.addView(backgroundOverlay);      
        this.frameCount = frameCount;
        this.layoutVariant=layoutVariant;
        // Each count from 2 to 6 has its own grid class that takes the variant; any other count
        // adds no grid and leaves collageGroup pointing at the previous group.
        if (frameCount == 2) {

            collageGroup =new TwoFrameCollageLayout(this, layoutVariant);
            addFramesToCollage(collageGroup);
            collageContainer.addView(collageGroup);
        } else if (frameCount == 3) {

            collageGroup = new ThreeFrameCollageLayout(this, layoutVariant);
            addFramesToCollage(collageGroup);
            collageContainer.addView(collageGroup);
        } else if (frameCount == 4) {
            collageGroup =new FourFrameCollageLayout(this, layoutVariant);
            addFramesToCollage(collageGroup);
            collageContainer.addView(collageGroup);
        } else if (frameCount == 5) {
            collageGroup =new FiveFrameCollageLayout(this, layoutVariant);
            addFramesToCollage(collageGroup);
            collageContainer.addView(collageGroup);
        } else if (frameCount == 6) {
            collageGroup = new SixFrameCollageLayout(this, layoutVariant);
            addFramesToCollage(collageGroup);
            collageContainer.addView(collageGroup);

        }
    
        // Added last so stickers stay above the new grid.
        collageContainer.addView(stickerOverlay);
      // White unless the background layer holds a sticker; then 0, fully transparent, lets that
      // layer show through.
      collageGroup.setBackgroundColor(backgroundOverlay.hasBackgroundSticker() ? 0 : Color.WHITE);
        // Vector.setSize truncates or pads with null, keeping one entry per frame. For example,
        // four stored Uris and a two-frame layout keep entries 0 and 1 and drop 2 and 3. The
        // frames were filled above, before this resize.
        imageUris.setSize(frameCount);
        
    }

    /**
     * This builds a single-view collage inside a SingleFrameCollageLayout. frameCount selects the
     * view class (1 to 5) and layoutVariant its variant. Picks from these views use request code
     * 2000.
     */
    private void setupCollageView(int frameCount, int layoutVariant) {

        // Same release-then-clear order as the grid builder; unlike it, this sets collageView and
        // does not resize imageUris.
        releaseBitmaps();
        collageContainer.removeAllViews();
      collageContainer.addView(backgroundOverlay);    
        this.frameCount = frameCount;
        this.layoutVariant=layoutVariant;
        // Count 1 uses ImageCropView, 2 CropView, 3 FrameCollageView, 4 CollageView2 and 5
        // CollageView, each inside a new SingleFrameCollageLayout.
        if (frameCount == 1) {
          collageGroup = new SingleFrameCollageLayout(this);
        	
         // Its double tap always uses request code 2000 and passes no frame index;
         // onActivityResult then hands the image to whichever single-view class is current.
         collageView = new ImageCropView(this, layoutVariant);
            ((ImageCropView) collageView).setOnImagePickListener(new GestureListener() {

                @Override
                public void onTouchDown() {
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    showPickPopup(collageContainer, x, y,2000);
                }
            });
         
          
            // The view goes into the wrapper, and the wrapper goes into the container above the
            // background layer.
            collageGroup.addView(collageView);
            collageContainer.addView(collageGroup);
            // Replays stored Uris into the new view. For each stored entry i below frameCount it
            // first selects frame i, then sets the image with true, while fresh picks pass false.
            // Six stored Uris in a three-frame view fill frames 0 to 2 only.
            for(int i=0;i<frameCount;i++)
           	 if(imageUris.size()>0)
           	 if(i<imageUris.size())
           	 if(imageUris.get(i)!=null){
           		 ((ImageCropView)collageView).setClickedFrameIndex(i);
               	Uri tmp=(Uri)imageUris.get(i);
               	if(tmp!=null)
            		((ImageCropView)collageView).setImage(tmp,true);

               }
        } else if (frameCount == 2) {
           collageGroup=new SingleFrameCollageLayout(this);
            // Same pattern as count 1, but CropView's setter is setImageUri.
            collageView = new CropView(this, layoutVariant);
            ((CropView) collageView).setOnImagePickListener(new GestureListener() {

                @Override
                public void onTouchDown() {
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    showPickPopup(collageContainer, x, y,2000);
                }
            });
            
         
            
            collageGroup.addView(collageView);
            collageContainer.addView(collageGroup);
             // Same replay as above, through CropView's setters.
             for(int i=0;i<frameCount;i++)
            	 if(imageUris.size()>0)
            	 if(i<imageUris.size())
            	 if(imageUris.get(i)!=null){
            		 ((CropView) collageView).setClickedFrameIndex(i);
                	Uri tmp=(Uri)imageUris.get(i);
                	if(tmp!=null)
                	 ((CropView) collageView).setImageUri(tmp,true);

                }
        } else if (frameCount == 3) {
            collageGroup =new SingleFrameCollageLayout(this);
            // FrameCollageView case, built and wired like the count-1 case.
            collageView = new FrameCollageView(this, layoutVariant);
           
            ((FrameCollageView) collageView).setOnImagePickListener(new GestureListener() {
              
                @Override
                public void onTouchDown() {
                    
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    showPickPopup(collageContainer, x, y,2000);
                }
            });
         
            
           
            collageGroup.addView(collageView);
            collageContainer.addView(collageGroup);
            for(int i=0;i<frameCount;i++)
           	 if(imageUris.size()>0)
           	 if(i<imageUris.size())
           	 if(imageUris.get(i)!=null){
           		 ((FrameCollageView)collageView).setClickedFrameIndex(i);
               	Uri tmp=(Uri)imageUris.get(i);
               	if(tmp!=null)
               		((FrameCollageView)collageView).setImage(tmp,true);
               	
               }
        } else if (frameCount == 4) {
            collageGroup =new SingleFrameCollageLayout(this);
            // CollageView2 case, whose setter is setImageUri like CropView's.
            collageView = new CollageView2(this, layoutVariant);
           
            ((CollageView2) collageView).setOnImagePickListener(new GestureListener() {

                @Override
                public void onTouchDown() {
                    
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    showPickPopup(collageContainer, x, y,2000);
                }
            });
           
            
         
            collageGroup.addView(collageView);
            collageContainer.addView(collageGroup);
            for(int i=0;i<frameCount;i++)
           	 if(imageUris.size()>0)
           	 if(i<imageUris.size())
           	 if(imageUris.get(i)!=null){
           		 ((CollageView2) collageView).setClickedFrameIndex(i);
               	Uri tmp=(Uri)imageUris.get(i);
               	if(tmp!=null)
               		((CollageView2) collageView).setImageUri(tmp,true);

               }
        } else if (frameCount == 5) {
            collageGroup =new SingleFrameCollageLayout(this);
            // CollageView case, whose setter is setImage.
            collageView = new CollageView(this, layoutVariant);
            
            ((CollageView)collageView).setOnImagePickListener(new GestureListener() {

                @Override
                public void onTouchDown() {
                   
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    showPickPopup(collageContainer, x, y,2000);
                }
            });
          
            
        
            collageGroup.addView(collageView);
            collageContainer.addView(collageGroup);
            for(int i=0;i<frameCount;i++)
           	 if(imageUris.size()>0)
           	 if(i<imageUris.size())
           	 if(imageUris.get(i)!=null){
           	 ((CollageView) collageView).setClickedFrameIndex(i);
               	Uri tmp=(Uri)imageUris.get(i);
               	if(tmp!=null)
               		((CollageView) collageView).setImage(tmp,true);

               }
        }
      
        // Stickers go on top, as in the grid builder.
        collageContainer.addView(stickerOverlay);
			// Same colour rule as the grid builder: white without a background sticker,
			// transparent with one.
			if (!backgroundOverlay.hasBackgroundSticker()) {
				collageGroup.setBackgroundColor(Color.WHITE);
			} else {
				collageGroup.setBackgroundColor(0);
			}
    	
    }
    
    
    

  
    
  

    /**
     * The path comes from a font view's tag; createFromAsset reads it from the app's assets on
     * every call, so each OK press loads the typeface again.
     */
    private Typeface loadTypeface(String assetPath) {
        return Typeface.createFromAsset(getAssets(), assetPath);
    }

 
    /**
     * Appends 103 entries: 53 two-element grid entries, then 50 three-element single-view entries.
     * This order is the swatch order on the "All" page and has to match the icon array used there.
     * onCreate calls this once; a second call would append duplicates.
     */
    private void initLayoutSpecs(){
    	//Two
    	layoutSpecs.add(new int[]{2,0});			
    	// {2,0} and {2,1} build TwoFrameCollageLayout variants 0 and 1.
    	layoutSpecs.add(new int[]{2,1});	
    	
    	//Three
    	layoutSpecs.add(new int[]{3,0});
    	layoutSpecs.add(new int[]{3,1});
    	layoutSpecs.add(new int[]{3,2});
    	layoutSpecs.add(new int[]{3,3});
    	layoutSpecs.add(new int[]{3,4});
    	layoutSpecs.add(new int[]{3,5});
    	layoutSpecs.add(new int[]{3,6});
    	layoutSpecs.add(new int[]{3,7});
    	layoutSpecs.add(new int[]{3,8});
    	layoutSpecs.add(new int[]{3,9});
    	
    	//Four
    	layoutSpecs.add(new int[]{4,0});
    	layoutSpecs.add(new int[]{4,1});
    	layoutSpecs.add(new int[]{4,2});
    	layoutSpecs.add(new int[]{4,3});
    	layoutSpecs.add(new int[]{4,4});
    	layoutSpecs.add(new int[]{4,5});
    	layoutSpecs.add(new int[]{4,6});
    	layoutSpecs.add(new int[]{4,7});
    	layoutSpecs.add(new int[]{4,8});
    	
    	//Five
    	layoutSpecs.add(new int[]{5,0});
    	// Five-frame grids have 22 variants, numbered 0 to 21.
    	layoutSpecs.add(new int[]{5,1});
    	layoutSpecs.add(new int[]{5,2});
    	layoutSpecs.add(new int[]{5,3});
    	layoutSpecs.add(new int[]{5,4});
    	layoutSpecs.add(new int[]{5,5});
    	layoutSpecs.add(new int[]{5,6});
    	layoutSpecs.add(new int[]{5,7});
    	layoutSpecs.add(new int[]{5,8});
    	layoutSpecs.add(new int[]{5,9});
    	layoutSpecs.add(new int[]{5,10});
    	layoutSpecs.add(new int[]{5,11});
    	layoutSpecs.add(new int[]{5,12});
    	layoutSpecs.add(new int[]{5,13});
    	layoutSpecs.add(new int[]{5,14});
    	layoutSpecs.add(new int[]{5,15});
    	layoutSpecs.add(new int[]{5,16});
    	layoutSpecs.add(new int[]{5,17});
    	layoutSpecs.add(new int[]{5,18});
    	layoutSpecs.add(new int[]{5,19});
    	layoutSpecs.add(new int[]{5,20});
    	layoutSpecs.add(new int[]{5,21});
    	
    	//Six
    	layoutSpecs.add(new int[]{6,0});
    	layoutSpecs.add(new int[]{6,1});
    	layoutSpecs.add(new int[]{6,2});
    	layoutSpecs.add(new int[]{6,3});
    	layoutSpecs.add(new int[]{6,4});
    	layoutSpecs.add(new int[]{6,5});
    	layoutSpecs.add(new int[]{6,6});
    	layoutSpecs.add(new int[]{6,7});
    	layoutSpecs.add(new int[]{6,8});
    	layoutSpecs.add(new int[]{6,9});
    	
    	  	
    	//two
    	layoutSpecs.add(new int[]{2,0,1});
    	// The trailing 1 marks these as single-view entries; filterLayouts and the selection
    	// listeners test only the array length and never read that value.
    	layoutSpecs.add(new int[]{2,1,1});
    	layoutSpecs.add(new int[]{2,2,1});
    	layoutSpecs.add(new int[]{2,3,1});
    	layoutSpecs.add(new int[]{2,4,1});
    	
    	//Single
    	layoutSpecs.add(new int[]{1,0,1});
    	// Count-1 entries build ImageCropView variants 0 to 7; the "Two" category lists them too.
    	layoutSpecs.add(new int[]{1,1,1});
    	layoutSpecs.add(new int[]{1,2,1});
    	layoutSpecs.add(new int[]{1,3,1});
    	layoutSpecs.add(new int[]{1,4,1});
    	layoutSpecs.add(new int[]{1,5,1});
    	layoutSpecs.add(new int[]{1,6,1});
    	layoutSpecs.add(new int[]{1,7,1});
    	   	
    	//three
    	layoutSpecs.add(new int[]{3,0,1});
    	layoutSpecs.add(new int[]{3,1,1});
    	layoutSpecs.add(new int[]{3,2,1});
    	layoutSpecs.add(new int[]{3,3,1});
    	layoutSpecs.add(new int[]{3,4,1});
    	layoutSpecs.add(new int[]{3,5,1});
    	layoutSpecs.add(new int[]{3,6,1});
    	layoutSpecs.add(new int[]{3,7,1});
    	layoutSpecs.add(new int[]{3,8,1});
    	layoutSpecs.add(new int[]{3,9,1});
    	layoutSpecs.add(new int[]{3,10,1});
    	layoutSpecs.add(new int[]{3,11,1});
    	layoutSpecs.add(new int[]{3,12,1});
    	layoutSpecs.add(new int[]{3,13,1});
    	layoutSpecs.add(new int[]{3,14,1});
    	layoutSpecs.add(new int[]{3,15,1});
    	layoutSpecs.add(new int[]{3,16,1});
    	layoutSpecs.add(new int[]{3,17,1});
    	layoutSpecs.add(new int[]{3,18,1});
    	layoutSpecs.add(new int[]{3,19,1});
    	layoutSpecs.add(new int[]{3,20,1});
    	layoutSpecs.add(new int[]{3,21,1});
    	layoutSpecs.add(new int[]{3,22,1});
    	layoutSpecs.add(new int[]{3,23,1});
    	layoutSpecs.add(new int[]{3,24,1});
    	layoutSpecs.add(new int[]{3,25,1});
    	   	
    	//four
    	layoutSpecs.add(new int[]{4,0,1});
    	layoutSpecs.add(new int[]{4,1,1});
    	layoutSpecs.add(new int[]{4,2,1});
    	layoutSpecs.add(new int[]{4,3,1});
    	layoutSpecs.add(new int[]{4,4,1});
    	layoutSpecs.add(new int[]{4,5,1});
    	layoutSpecs.add(new int[]{4,6,1});
    	layoutSpecs.add(new int[]{4,7,1});
    	 	
    	//five
    	layoutSpecs.add(new int[]{5,0,1});
    	layoutSpecs.add(new int[]{5,1,1});
    	layoutSpecs.add(new int[]{5,2,1});
    	
    }
    
  
    
    /**
     * Rebuilds filteredLayouts from layoutSpecs and keeps its order. Type 0 keeps every entry.
     * Type 2 keeps entries starting with 2 and also the count-1 single-view entries. Any other
     * type keeps entries whose first value equals it.
     */
    private void filterLayouts(int type){
    	filteredLayouts.removeAllElements();
    	
    	// Each entry passes at most one test, because no entry starts with 0 and a count-1 entry
    	// never starts with 2, so nothing is added twice. Resulting sizes: type 0 gives 103, 2
    	// gives 15, 3 gives 36, 4 gives 17, 5 gives 25 and 6 gives 10.
    	for(int i=0;i<layoutSpecs.size(); i++){
    		if(((int[])layoutSpecs.get(i))[0]==type)
    			filteredLayouts.add(((int[])layoutSpecs.get(i)));
    		// For type 2 the result is {2,0} and {2,1}, then {2,0,1} to {2,4,1}, then the eight
    		// {1,n,1} entries, in that order.
    		if(type==2 && ((int[])layoutSpecs.get(i)).length==3 && ((int[])layoutSpecs.get(i))[0]==1){
    			filteredLayouts.add(((int[])layoutSpecs.get(i)));
    		}
    		if(type==0){
    			filteredLayouts.add(((int[])layoutSpecs.get(i)));
    		}
    	}
    }

    /**
     * Needs setContentView to have run, and must come before setupClickListeners, which attaches
     * listeners to these fields.
     */
    private void findViews() {
        layoutPanel=(LinearLayout)findViewById(ViewIds.layoutPanel);
        mainPanel=(LinearLayout)findViewById(ViewIds.mainPanel);
    	collageContainer=(RelativeLayout)findViewById(ViewIds.collageContainer);
    	toolPanel=(LinearLayout)findViewById(ViewIds.toolPanel);
    	categoryPanel=(LinearLayout)findViewById(ViewIds.categoryPanel);
        borderPanel=(LinearLayout)findViewById(ViewIds.borderPanel);
        sliderPanel=(LinearLayout)findViewById(ViewIds.sliderPanel);
        predefinedPanel=(LinearLayout)findViewById(ViewIds.predefinedPanel);
    	layoutTab=(ImageView)findViewById(ViewIds.layoutTab);
        borderTab=(ImageView)findViewById(ViewIds.borderTab);
        colorTab=(ImageView)findViewById(ViewIds.colorTab);
        adjustTab=(ImageView)findViewById(ViewIds.adjustTab);
        stickerTab=(ImageView)findViewById(ViewIds.stickerTab);
        backgroundTab=(ImageView)findViewById(ViewIds.backgroundTab);
        textTab=(ImageView)findViewById(ViewIds.textTab);
        cornersButton=(ImageView)findViewById(ViewIds.cornersButton);
        aspectLayout=(ThreeLayoutViewGroup)findViewById(ViewIds.aspectLayout);
        categoryAll=(LinearLayout)findViewById(ViewIds.categoryAll);
        categoryTwo=(LinearLayout)findViewById(ViewIds.categoryTwo);
        categoryThree=(LinearLayout)findViewById(ViewIds.categoryThree);
        categoryFour=(LinearLayout)findViewById(ViewIds.categoryFour);
        categoryFive=(LinearLayout)findViewById(ViewIds.categoryFive);
        categorySix=(LinearLayout)findViewById(ViewIds.categorySix);
        slider=(PopUpSliderView)findViewById(ViewIds.slider);
        viewPager=(ViewPager)findViewById(ViewIds.viewPager);
        sliderIcon=(ImageView)findViewById(ViewIds.sliderIcon);
        aspectButton0=(Button)findViewById(ViewIds.aspectButton0);
        aspectButton1=(Button)findViewById(ViewIds.aspectButton1);
        aspectButton2=(Button)findViewById(ViewIds.aspectButton2);
        aspectButton3=(Button)findViewById(ViewIds.aspectButton3);
        aspectButton4=(Button)findViewById(ViewIds.aspectButton4);
        aspectButton5=(Button)findViewById(ViewIds.aspectButton5);
        adjustPanel=(LinearLayout)findViewById(ViewIds.adjustPanel);
        gapButton=(ImageView)findViewById(ViewIds.gapButton);
        sliderDoneButton=(ImageView)findViewById(ViewIds.sliderDoneButton);
        cancelButton=(ImageView)findViewById(ViewIds.cancelButton);

       
    }

    /**
     * Wires the editor's controls once, from onCreate. Tab handlers hide mainPanel and show
     * toolPanel with one sub-panel visible. The layout, colour, sticker and background tabs and
     * each category install a new SwatchPagerAdapter whose listener carries the action.
     */
    private void setupClickListeners() {
        layoutTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				layoutPanel.setVisibility(View.VISIBLE);
				categoryPanel.setVisibility(View.VISIBLE);
				borderPanel.setVisibility(View.GONE);
				sliderPanel.setVisibility(View.GONE);
				adjustPanel.setVisibility(View.GONE);
				// Opening the layout tab always resets to the "All" category, which matches the
				// filterLayouts(0) call below.
				categoryAll.setBackgroundResource(ResourceIds.categorySelected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				// The 10 dp left, top and right and 0 dp bottom padding is set after the
				// backgrounds, because setting a background resource can replace a view's padding
				// with the drawable's own.
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				// filteredLayouts is refilled before the adapter is built, since adapter positions
				// index into it.
				filterLayouts(0);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.allLayoutIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
 
					@Override
					public void onItemSelected(int i) {
						
					   // A two-element entry builds a grid from {count, variant}; a three-element
					   // one builds a single-view collage from its first two values.
					   // filteredLayouts is read at selection time, and it stays consistent
					   // because every category click refilters and installs a fresh adapter
					   // together.
					   if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // The border tab shows only the panel holding the corners and gap buttons.
        borderTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				categoryPanel.setVisibility(View.GONE);
				borderPanel.setVisibility(View.VISIBLE);
				sliderPanel.setVisibility(View.GONE);
				layoutPanel.setVisibility(View.GONE);
				adjustPanel.setVisibility(View.GONE);
			}
		});
        
        colorTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				categoryPanel.setVisibility(View.VISIBLE);
				borderPanel.setVisibility(View.GONE);
				sliderPanel.setVisibility(View.GONE);
				layoutPanel.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.colorSwatches,AppConstants.colorSwatches,false);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					// For a single-view collage the colour lands on its SingleFrameCollageLayout
					// wrapper, because collageType stays "predefinedCollage".
					@Override
					public void onItemSelected(int color) {
						// Colour swatches report the colour value itself.
						if(collageType.equals("mannualCollage"))
							collageView.setBackgroundColor(color);
						else if(collageType.equals("predefinedCollage"))
							collageGroup.setBackgroundColor(color);
					}
				});
				viewPager.setAdapter(swatchAdapter);
			}
		});        
        
        adjustTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				categoryPanel.setVisibility(View.GONE);
				borderPanel.setVisibility(View.GONE);
				sliderPanel.setVisibility(View.GONE);
				layoutPanel.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.VISIBLE);
			}
		});
        
        
        stickerTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				categoryPanel.setVisibility(View.VISIBLE);
				borderPanel.setVisibility(View.GONE);
				sliderPanel.setVisibility(View.GONE);
				layoutPanel.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this, null, AppConstants.stickerIcons, null, false);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int stickerId) {
						Log.d("DEBUG", "ON CLick To set Frame");
						// The swatch reports the icon id, which is passed straight to the
						// foreground overlay's addSticker.
						stickerOverlay.addSticker(stickerId);
					}
				});
				viewPager.setAdapter(swatchAdapter);
			}
		});        
        
        backgroundTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mainPanel.setVisibility(View.INVISIBLE);
				toolPanel.setVisibility(View.VISIBLE);
				layoutPanel.setVisibility(View.GONE);
				categoryPanel.setVisibility(View.VISIBLE);
				borderPanel.setVisibility(View.GONE);
				sliderPanel.setVisibility(View.GONE);
                 adjustPanel.setVisibility(View.GONE);
                 swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.backgroundIcons,null,false);
				swatchAdapter.setListener(new OnItemSelectListener() {
				
					
					@Override
					public void onItemSelected(int iconId) {
												
						// Swatch icon ids are compared with ResourceIds constants. The rest of
						// the icon list are background images chosen by icon id.
						if(iconId==ResourceIds.backgroundNone || iconId==ResourceIds.backgroundClear){
							// Both the "none" and the "clear" icon reset the background layer.
							backgroundOverlay.resetBackground(true);
							
						}else if(iconId==ResourceIds.backgroundCamera){
							// The flag is set before launching with code 1, so onActivityResult
							// sends the image to cropping; the crop then returns with code 100.
							pickingBackground=true;
							startCamera(1);
						}else if(iconId==ResourceIds.backgroundGallery){
							pickingBackground=true;
							startGallery(1); 
						}else{
							// Any other icon id becomes a built-in background on the lower layer,
							// and the collage colour goes transparent so it shows.
							backgroundOverlay.setBackground(null, iconId, true);
                             if(collageType.equals("mannualCollage"))  
                            	 collageView.setBackgroundColor(0);
                            else if(collageType.equals("predefinedCollage"))
                                 collageGroup.setBackgroundColor(0);
                            
                         
                        }
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
                
				
			}
		}); 
        
       

        
        textTab.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
            	
				// Unlike the other tabs, this leaves mainPanel as it is and opens the text dialog
				// for a new sticker by passing null.
				categoryPanel.setVisibility(View.VISIBLE);
				borderPanel.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                showTextDialog(null);
                
				
			}
		});        
        
        
      
        // Acts only on ACTION_UP, so a tap switches modes once; returning true for every event
        // claims the gesture, which is what lets the ACTION_UP arrive here.
        cornersButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					adjustingCorners=true;
					adjustingGap=false;
					adjustingSpace=false;
					borderPanel.setVisibility(View.INVISIBLE);
					sliderPanel.setVisibility(View.VISIBLE);
					sliderIcon.setImageResource(ResourceIds.cornersIcon);
					// The slider resumes at the last corner value.
					slider.setThumb(cornersThumb);
				}
				return true;
			}
		});
        
        gapButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					adjustingCorners=false;
					adjustingGap=true;
					adjustingSpace=false;
					borderPanel.setVisibility(View.INVISIBLE);
					sliderPanel.setVisibility(View.VISIBLE);
					sliderIcon.setImageResource(ResourceIds.gapIcon);
					// The slider resumes at the last gap value.
					slider.setThumb(gapThumb);
				}
				return true;
			}
		});
        
        // Stores the value for the active mode and applies it, directly to the manual view or to
        // each child of collageGroup. If neither flag is set, the value is ignored.
        slider.setOnPositionChangeListener(new ValueListener() {

			@Override
			public void onValueChanged(float value) {
				
				if(adjustingCorners){
					cornersThumb=value;
                    if(collageType.equals("mannualCollage")) {
                        if (collageView instanceof ManualCollageView) {
                            ((ManualCollageView) collageView).setCornersRadius(value);


                        }
                    }else{
                        // Corner radius reaches only grid frames; a single-view collage child gets
                        // no corner change.
                        for(int i=0;i<collageGroup.getChildCount();i++){
                            if(collageGroup.getChildAt(i) instanceof SingleImageCollageView){
                                ((SingleImageCollageView)collageGroup.getChildAt(i)).setCornersRadius(value);
                            }
                        }
                    }
					
					
				}else if(adjustingGap){
					gapThumb=value;
                    if(collageType.equals("mannualCollage")) {
                        if (collageView instanceof ManualCollageView)
                            ((ManualCollageView)collageView).setGap(value);
                    }else{
                        // Gap reaches every frame type: each grid frame, or the one single-view
                        // collage inside its wrapper.
                        for(int i=0;i<collageGroup.getChildCount();i++){
                            if(collageGroup.getChildAt(i) instanceof SingleImageCollageView){
                                ((SingleImageCollageView)collageGroup.getChildAt(i)).setGap(value);
                            }else if(collageGroup.getChildAt(i) instanceof ImageCropView){
                                ((ImageCropView)collageGroup.getChildAt(i)).setGap(value);
                            }else if(collageGroup.getChildAt(i) instanceof CropView){
                                ((CropView)collageGroup.getChildAt(i)).setGap(value);
                            }else if(collageGroup.getChildAt(i) instanceof FrameCollageView){
                                ((FrameCollageView)collageGroup.getChildAt(i)).setGap(value);
                            }else if(collageGroup.getChildAt(i) instanceof CollageView2){
                                ((CollageView2)collageGroup.getChildAt(i)).setGap(value);
                            }else if(collageGroup.getChildAt(i) instanceof CollageView){
                                ((CollageView)collageGroup.getChildAt(i)).setGap(value);
                            }
                        }
                    }
					
				}
				
			}
		});
        
        
        // Returns from the slider to the border panel; the last value stays applied.
        sliderDoneButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					borderPanel.setVisibility(View.VISIBLE);
					sliderPanel.setVisibility(View.GONE);
				}
				return true;
			}
		});
        
        // Closes the tool panel and brings back the main tabs.
        cancelButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					toolPanel.setVisibility(View.GONE);
					mainPanel.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
        
        // The "All" category does the same reset as opening the layout tab.
        categoryAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categorySelected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(0);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.allLayoutIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // Position i of twoFrameIcons selects entry i of the 15 filtered entries, so that icon
        // array has to keep the same order.
        categoryTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryTwo.setBackgroundResource(ResourceIds.categorySelected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(2);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.twoFrameIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // 36 entries: ten three-frame grids, then 26 FrameCollageView variants.
        categoryThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categorySelected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(3);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.threeFrameIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // 17 entries: nine four-frame grids, then eight CollageView2 variants.
        categoryFour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categorySelected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(4);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.fourFrameIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // 25 entries: 22 five-frame grids, then three CollageView variants.
        categoryFive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categorySelected);
				categorySix.setBackgroundResource(ResourceIds.categoryUnselected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(5);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.fiveFrameIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // Ten six-frame grids; no single-view entry starts with 6.
        categorySix.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAll.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryTwo.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryThree.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFour.setBackgroundResource(ResourceIds.categoryUnselected);
				categoryFive.setBackgroundResource(ResourceIds.categoryUnselected);
				categorySix.setBackgroundResource(ResourceIds.categorySelected);
				
				categoryAll.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryTwo.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryThree.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFour.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categoryFive.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this),(int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				categorySix.setPadding((int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(10, EditCollageActivity.this), (int)ImageUtils.dpToPx(0, EditCollageActivity.this));
				filterLayouts(6);
				swatchAdapter = new SwatchPagerAdapter(EditCollageActivity.this,null,AppConstants.sixFrameIcons,null,true);
				swatchAdapter.setListener(new OnItemSelectListener() {
					
					@Override
					public void onItemSelected(int i) {
						
					  if(((int[])filteredLayouts.get(i)).length==2){
						    setupPredefinedCollage(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }else if(((int[])filteredLayouts.get(i)).length==3){
						   setupCollageView(((int[])filteredLayouts.get(i))[0], ((int[])filteredLayouts.get(i))[1]);
					   }
						
					}
				});
				viewPager.setAdapter(swatchAdapter);
				
			}
		});
        
        // Each of the six aspect buttons passes its own index, 0 to 5.
        aspectButton0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(0);
				
			}
		});
        
        aspectButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(1);
				
			}
		});
        
        aspectButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(2);
				
			}
		});
        
        aspectButton3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(3);
				
			}
		});
        
        aspectButton4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(4);
				
			}
		});
        
        aspectButton5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyAspectRatio(5);
				
			}
		});

		
	}


    
    /**
     * Marks only the selected index; an out-of-range value leaves every view unselected, and OK
     * then falls back to defaultTextColor.
     */
    private void selectColorView(DialogSelectColorView[] colorViews,int selected){
		for(int i=0;i<colorViews.length;i++)
		if(i==selected){
			colorViews[i].setSelected(true);
		}else{
			colorViews[i].setSelected(false);
		}
	}
    
    /**
     * Same rule for fonts; with none selected, OK leaves font null and the typeface is not
     * changed.
     */
    private void selectFontView(MyCustomTextView[] fontViews, int selected){
    	for(int i=0;i<fontViews.length;i++)
    	if(i==selected){
    		fontViews[i].setSelected(true);
    	}else{
    		fontViews[i].setSelected(false);
    	}
    }


   
    
	/**
	 * Builds a fresh dialog on each call. With null, OK creates a new text sticker; with a
	 * sticker, the dialog preloads its text, font and colour and edits it in place.
	 */
	private void showTextDialog(final TextStickerView textSticker){
		// Fullscreen translucent theme without a title bar.
		final Dialog textDialog =new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View dialogContent=LayoutInflater.from(this).inflate(LayoutIds.textDialog, null);
		textDialog.setContentView(dialogContent);
		final MyCustomTextView robotoThin=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoThin);
		final MyCustomTextView robotoLight=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLight);
		final MyCustomTextView robotoRegular=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoRegular);
		final MyCustomTextView robotoMedium=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoMedium);
		final MyCustomTextView robotoBold=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoBold);
		final MyCustomTextView robotoItalic=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoItalic);
		final MyCustomTextView robotoJosefin=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoJosefin);
		final MyCustomTextView robotoFive=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoFive);
		final MyCustomTextView robotoLora=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLora);
		final MyCustomTextView robotoLobster=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLobster);
		final MyCustomTextView robotoLemonadaLight=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaLight);
		final MyCustomTextView robotoLemonadaBold=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaBold);
		final MyCustomTextView robotoLemonadaRegular=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaRegular);
		final MyCustomTextView robotoLemonadaLight2=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaLight2);
		final MyCustomTextView robotoLemonadaBold2=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaBold2);
		final MyCustomTextView robotoLemonadaRegular2=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaRegular2);
		final MyCustomTextView robotoLemonadaLight3=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaLight3);
		final MyCustomTextView robotoLemonadaBold3=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaBold3);
		final MyCustomTextView robotoLemonadaRegular3=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaRegular3);
		final MyCustomTextView robotoLemonadaLight4=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaLight4);
		final MyCustomTextView robotoLemonadaBlack=(MyCustomTextView)dialogContent.findViewById(ViewIds.robotoLemonadaBlack);
		final MyCustomTextView fontPickPreview=(MyCustomTextView)dialogContent.findViewById(ViewIds.fontPickPreview);
		// 21 font views; a sticker stores its position in this array, and each view's tag holds
		// the font asset path.
		final MyCustomTextView[] fontViews=new MyCustomTextView[]{robotoThin,robotoLight,robotoRegular,robotoMedium,robotoBold,robotoItalic,robotoJosefin,robotoFive,robotoLora,robotoLobster,robotoLemonadaLight,robotoLemonadaBold,robotoLemonadaRegular,robotoLemonadaLight2,robotoLemonadaBold2,robotoLemonadaRegular2,robotoLemonadaLight3,robotoLemonadaBold3,robotoLemonadaRegular3,robotoLemonadaLight4,robotoLemonadaBlack};
		// Defaults to the first font and, below, the first colour; an edited sticker then
		// overrides both.
		selectFontView(fontViews,0);
		final DialogSelectColorView black=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorBlack);
		final DialogSelectColorView blue=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorBlue);
		final DialogSelectColorView green=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorGreen);
		final DialogSelectColorView orange=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorOrange);
		final DialogSelectColorView purple=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorPurple);
		final DialogSelectColorView red=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorRed);
		final DialogSelectColorView white=(DialogSelectColorView)dialogContent.findViewById(ViewIds.colorWhite);
		final EditText text=(EditText)dialogContent.findViewById(ViewIds.textInput);
		// Seven colours; stickers store positions in this array the same way as font positions.
		final DialogSelectColorView[] colorViews=new DialogSelectColorView[]{black,blue,green,orange,purple,red,white};
		selectColorView(colorViews,0);
		
		if(textSticker!=null){
			fontPickPreview.setText(textSticker.getText());
			// A sticker keeps its colour index in colorIndex and its font index in
			// fontIndex, both written by the OK button below. They are read back here as
			// positions in colorViews and fontViews. They must stay below 7 and 21, and reordering
			// either array changes how existing stickers reopen.
			fontPickPreview.setTextColor(colorViews[textSticker.getColorIndex()].getColor());
            selectColorView(colorViews, textSticker.getColorIndex());
            fontPickPreview.setFontType((String)fontViews[textSticker.getFontIndex()].getTag());
			selectFontView(fontViews, textSticker.getFontIndex());
			text.setText(textSticker.getText());
			// Puts the cursor after the existing text.
			text.setSelection(textSticker.getText().length());
		}
		
		// Only onTextChanged is used; it makes the preview mirror every edit.
		text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fontPickPreview.setText(s.toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// A font view's click shows its tag's font in the preview and selects it, leaving exactly
		// one font selected.
		for(int i=0;i<fontViews.length;i++){
			final int index=i;
			fontViews[i].
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fontPickPreview.setFontType((String)fontViews[index].getTag());
					selectFontView(fontViews, index);
					
				}
			});
		}
		
		// A colour click likewise updates the preview colour and the selection.
		for(int i=0;i<colorViews.length;i++){
			final int index=i;
			colorViews[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fontPickPreview.setTextColor(colorViews[index].getColor());
					selectColorView(colorViews, index);
					
				}
			});
		}

		
		LinearLayout okButton=(LinearLayout)dialogContent.findViewById(ViewIds.textOkButton);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("DEBUG", "Adding Text");
				// Scans for the selected colour and font. The select helpers leave at most one of
				// each selected, so the scan finds that one; if none is selected, the index fields
				// keep their old values.
				int color=defaultTextColor;
				for(int i=0;i<colorViews.length;i++){
					if(colorViews[i].isSelected()){
						 selectedColorIndex=i;
						 color=colorViews[i].getColor();
					}
				}
				
				String font=null;
				for(int i=0;i<fontViews.length;i++){
					if(fontViews[i].isSelected()){
						 selectedFontIndex=i;
						font=(String)fontViews[i].getTag();
					}
				}
				
				// Empty text closes the dialog with no change, so editing a sticker down to empty
				// leaves it as it was.
				if(!TextUtils.isEmpty(text.getText().toString())){
					if(textSticker==null){
						Log.d("DEBUG", "Adding new Text object");
						// The new sticker gets the overlay's current width and height.
						TextStickerView t=new TextStickerView(text.getText().toString(), stickerOverlay.getWidth(), stickerOverlay.getHeight(), EditCollageActivity.this);
						if(font!=null)
							t.setTypeface(loadTypeface(font));
						// The font index is stored in the fontIndex field and the colour
						// index in colorIndex. The real text colour is set separately with
						// setTextColor.
						t.setFontIndex(selectedFontIndex);
						t.setColorIndex(selectedColorIndex);
						t.setTextColor(color);
						stickerOverlay.addText(t);
					}else{
						Log.d("DEBUG", "Setting text to previous ");
						textSticker.setText(text.getText().toString());
						if(font!=null)
							textSticker.setTypeface(loadTypeface(font));
						textSticker.setFontIndex(selectedFontIndex);
						textSticker.setColorIndex(selectedColorIndex);
						textSticker.setTextColor(color);
						// The sticker was changed in place, so only a redraw is needed.
						stickerOverlay.invalidate();
					}
				}else{
					Log.d("DEBUG", "Empty Text");
				}
				textDialog.dismiss();
				
			}
		});
		// Cancel drops every choice made in the dialog.
		LinearLayout cancelButton=(LinearLayout)dialogContent.findViewById(ViewIds.textCancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textDialog.dismiss();
				
			}
		});
		textDialog.show();

    }

    
    
    /**
     * requestCode is passed to the gallery or camera launch, so the result goes back to
     * the frame or collage that was touched.
     */
    private void showPickPopup(ViewGroup parent, float x, float y, final int requestCode) {
        // Closes any earlier popup before building a new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(this, null, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(this).inflate(LayoutIds.pickPopup, parent, false);
        // Measuring with UNSPECIFIED gives the content's natural width before it is shown; that
        // width is needed to centre it.
        contentView.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(100, MeasureSpec.UNSPECIFIED));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets outside touches close the window; some older platform
        // versions do this only when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        popupWindow.setOutsideTouchable(true);
        
        // The left edge is tap x plus the container's X minus half the measured width: a tap at x
        // 300, a container at X 0 and a 120-pixel popup give 240. The top edge is tap y plus the
        // container's Y.
        popupWindow.showAtLocation(collageContainer, Gravity.NO_GRAVITY, ((int)(x+collageContainer.getX())-(contentView.getMeasuredWidth()>>1)), ((int)(y+collageContainer.getY()))); 
        
        ImageView fromGallery = (ImageView) contentView.findViewById(ViewIds.pickFromGallery);
        fromGallery.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing both flags lets onActivityResult route the image by requestCode alone.
                pickingSticker = false;
                pickingBackground= false;
                EditCollageActivity.this.startGallery(requestCode);
                popupWindow.dismiss();

            }
        });

        ImageView fromCamera = (ImageView) contentView.findViewById(ViewIds.pickFromCamera);
        fromCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	  pickingSticker = false;
                  pickingBackground= false;
                EditCollageActivity.this.startCamera(requestCode);
                popupWindow.dismiss();
                
                
            }
        });

    }

    /**
     * The camera writes a timestamped JPEG under the public Pictures directory in
     * PhotoSketch_PhotoEditor/CameraPics, and mkdirs creates those folders if needed. Setting
     * isCameraPic makes the result handlers read this file.
     */
    private void startCamera(int requestCode) {

        isCameraPic = true;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+"PhotoSketch_PhotoEditor"+ File.separator + "CameraPics" + File.separator+ImageUtils.currentTimestamp()+".jpg");
        cameraFile.getParentFile().mkdirs();
        // The camera app receives a FileProvider content Uri, whose authority has to match the
        // provider declared for the app.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", cameraFile));
        startActivityForResult(cameraIntent, requestCode);
    }

    /**
     * Forwards an image to CropActivity and uses requestCode as the code its result comes back
     * with. Camera images come from cameraFile. Gallery images come from data; a null data shows a
     * toast and starts no crop.
     */
    public void startCrop(int requestCode,Intent data) {

        if(isCameraPic){
            Intent intent = new Intent(getApplicationContext(), CropActivity.class);
            // From API 33 (TIRAMISU) on, the crop screen receives a content Uri; below that, a
            // file path string.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
           	 intent.putExtra("image", FileProvider.getUriForFile(this,
                        "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", cameraFile));
            else
           	 intent.putExtra("image", cameraFile.getAbsolutePath());
            startActivityForResult(intent, requestCode);
            // Cleared so a later gallery pick is not read from cameraFile.
            isCameraPic=false;
        }else {
            if (data == null) {
               	
            	Toast.makeText(this,"Unable to load image",Toast.LENGTH_LONG).show();
                return;
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
          	  Intent intent = new Intent(getApplicationContext(), CropActivity.class);
          	  Uri selectedImageUri = data.getData();
          	  intent.putExtra("image", selectedImageUri);
          	  startActivityForResult(intent, requestCode);
            }else {
           	   
           	   // Below API 33 the picked Uri is turned into a file path through the MediaStore
           	   // DATA column.
           	   String[] filePath = { MediaStore.Images.Media.DATA };
             Cursor cursor = getContentResolver().query(data.getData(),filePath,null,null,null);
           // No row or no path column gives a null path, which CropActivity reports as unloadable.
           String picturePath = cursor.moveToFirst() && cursor.getColumnIndex(filePath[0]) >= 0 ? cursor.getString(cursor.getColumnIndex(filePath[0])) : null;
           cursor.close();
           Intent intent = new Intent(getApplicationContext(), CropActivity.class);
           intent.putExtra("image", picturePath);
           startActivityForResult(intent, requestCode );
             
            }
        }
    }
 
    /**
     * Public with a View parameter so a layout can bind it; onBackPressed passes null. The
     * confirmation cannot be dismissed by back or by an outside touch.
     */
    public void back(View v){
    	
    	final Dialog dialog=new Dialog(this);
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(LayoutIds.exitDialog);
       
       
        ImageButton yesButton=(ImageButton)dialog.findViewById(ViewIds.exitYesButton);
        yesButton.setOnClickListener(new OnClickListener() {
  
			@Override
            public void onClick(View v) {
				 dialog.dismiss();
                 // The interstitial is shown only if one has loaded; the Activity then finishes.
                 if(interstitialAd!=null)
                     interstitialAd.show(EditCollageActivity.this);
                 EditCollageActivity.this.finish();
            }
        });
        ImageButton noButton=(ImageButton)dialog.findViewById(ViewIds.exitNoButton);
        noButton.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
            	dialog.dismiss();
				
			}
		});
        dialog.show();
    }
 
    
    
    /**
     * Routes a result by checking, in order: code 1000, the background flag, the sticker flag,
     * code 2000, code 100, code 200, and then any other code as a grid frame index. Code 200 hands
     * the manual view the crop result, read from CropActivity's static croppedBitmap and
     * savedPath, not from data. Because the flags are checked before most codes, they have to be
     * cleared before any pick that should be routed by code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	// Code 1000 comes from the manual view's double tap and from its camera and gallery
        	// buttons; the cropped image comes back as 200.
        	if(requestCode==1000){
        		startCrop(200,data);
        	}else if (pickingBackground) {
        		// startCrop hands CropActivity the image in the form it reads on this API level.
        		startCrop(100,data);

                // Cleared so that the crop's own result, code 100, reaches its branch below.
                pickingBackground = false;

            } else if(pickingSticker){
                // Turns the Uri into a path and puts that image into the foreground overlay's
                // background.
                stickerOverlay.setBackground(ImageUtils.getPathFromUri(this, data.getData()), 0, false);
                pickingSticker = false;
            }else if(requestCode==2000){
            	
            	// Code 2000 comes from the single-view collages. For a camera pick the image is in
            	// cameraFile, so its Uri is rebuilt from that file; the instanceof chain calls the
            	// setter of whichever single-view class is current.
            	if(isCameraPic){
            		Uri camUri= FileProvider.getUriForFile(this,
                            "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", cameraFile);
                     if(collageView instanceof ImageCropView){
                       
                    	((ImageCropView)collageView).setImage(camUri,false);
                   }else if(collageView instanceof CropView){
                   	((CropView) collageView).setImageUri(camUri,false);
                   }else if(collageView instanceof FrameCollageView){
                   	((FrameCollageView) collageView).setImage(camUri,false);
                   }else if(collageView instanceof CollageView2){
                   	((CollageView2) collageView).setImageUri(camUri,false);
                   }else if(collageView instanceof CollageView){
                   	((CollageView)collageView).setImage(camUri,false);
                   }
                   isCameraPic=false;
                   // Appended rather than placed at an index; setupCollageView replays entries in
                   // append order.
                   imageUris.add(camUri);
            	}else{
                    if(collageView instanceof ImageCropView){
                        
                    	((ImageCropView)collageView).setImage(data.getData(),false);
                    }else if(collageView instanceof CropView){
                    	((CropView) collageView).setImageUri(data.getData(),false);
                    }else if(collageView instanceof FrameCollageView){
                    	((FrameCollageView) collageView).setImage(data.getData(),false);
                    }else if(collageView instanceof CollageView2){
                    	((CollageView2) collageView).setImageUri(data.getData(),false);
                    }else if(collageView instanceof CollageView){
                    	((CollageView)collageView).setImage(data.getData(),false);
                    }
            		// Gallery picks are appended the same way.
            		imageUris.add(data.getData());
            	}
            }else if (requestCode == 100) {
                // Code 100 is the crop result of a background pick. The lower layer's
                // setBackground is called with no path and id 0, and the collage colour is cleared
                // so that layer shows.
                backgroundOverlay.setBackground(null, 0, false);
                if(collageType.equals("mannualCollage"))
                     collageView.setBackgroundColor(0);
                else if(collageType.equals("predefinedCollage"))
                    collageGroup.setBackgroundColor(0);
                
            }else if(requestCode==200){
            	
            	((ManualCollageView) collageView).setCroppedImage(CropActivity.croppedBitmap,CropActivity.savedPath);
            }else 
                {
                	
                // Any other code is a grid frame index from addFramesToCollage; the picked image
                // goes to that child and replaces that slot in imageUris.
                Log.d("onCreate", "requestCode "+requestCode);
                if (isCameraPic) {

                    Uri camUri = FileProvider.getUriForFile(this,
                            "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", cameraFile);

                     setFrameImage(requestCode, camUri);
                       // Remove then insert keeps the slot in place: with [a, b, null] and frame
                       // 1, removal leaves [a, null] and insertion gives [a, new, null].
                       // setupPredefinedCollage sized the Vector to frameCount, so frame indexes
                       // are normally below its size.
                       if(requestCode<imageUris.size())
                    	   imageUris.remove(requestCode);
                       imageUris.insertElementAt(camUri, requestCode);
                    isCameraPic = false;
                } else {

                    if (data != null) {
                        // Any exception while setting the frame is caught and dropped, and
                        // imageUris stays unchanged.
                        try {
                            Uri uri = data.getData();
                            if (uri != null) {
                                setFrameImage(requestCode, uri);
                                if(requestCode<imageUris.size())
                             	   imageUris.remove(requestCode);
                                      imageUris.insertElementAt(uri, requestCode);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                Log.d("onCreate", "imageUriLength "+imageUris.size());
            }
        } else {
        	// A cancelled background pick restores the white collage colour unless the lower layer
        	// already holds a background sticker.
        	if(pickingBackground){
        	if(!backgroundOverlay.hasBackgroundSticker()){
                if(collageType.equals("mannualCollage"))
                    collageView.setBackgroundColor(Color.WHITE);
                else if(collageType.equals("predefinedCollage"))
                    collageGroup.setBackgroundColor(Color.WHITE);
                
            }
        }
        	
        }
        // Cleared on every result, including a cancel, so a later gallery pick is not read from
        // cameraFile.
        isCameraPic=false;
    }

    /**
     * The child must be a SingleImageCollageView; the frames addFramesToCollage adds are of that
     * type.
     */
    private void setFrameImage(int frameIndex, Uri uri) {
        ((SingleImageCollageView) collageGroup.getChildAt(frameIndex)).setImagePath(uri);
    }

    /**
     * Back first closes an open tool panel; otherwise it asks whether to exit.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onBackPressed() {
        if(toolPanel.getVisibility()==View.VISIBLE){
    		toolPanel.setVisibility(View.GONE);
    		mainPanel.setVisibility(View.VISIBLE);
    	}else
    		back(null);
    }

    /**
     * Returns whether the collage has its images and shows a toast when it returns false for
     * either known type. Grids check every SingleImageCollageView child, single-view collages ask
     * their own view, and the manual view needs at least one image.
     */
    private boolean isCollageReady() {

        boolean filled = true;
        if(collageType.equals("predefinedCollage")) {

            // A single-view wrapper has one child, so this loop runs only for grids.
            // setupPredefinedCollage nulls collageView, so the check below runs only for
            // single-view collages.
            if (collageGroup.getChildCount() > 1) {
                for (int i = 0; i < collageGroup.getChildCount(); i++) {

                    if (((SingleImageCollageView) collageGroup.getChildAt(i)).getImage() == null)
                        filled = false;
                }
            }
            if (collageView != null) {


                if (collageView instanceof ImageCropView) {
                    filled = ((ImageCropView) collageView).hasImage();
                } else if (collageView instanceof CropView) {
                    filled = ((CropView) collageView).hasAllImages();
                } else if (collageView instanceof FrameCollageView) {
                    filled = ((FrameCollageView) collageView).hasImage();
                } else if (collageView instanceof CollageView2) {
                    filled = ((CollageView2) collageView).allFramesFilled();
                } else if (collageView instanceof CollageView) {
                    filled = ((CollageView) collageView).isFull();
                }
            }
            // Example: a three-frame grid with frame 2 empty sets filled to false and falls
            // through to the toast.
            if(filled)
            return true;
        }else if(collageType.equals("mannualCollage")){
        	if(collageView==null)
        		return false;
        	int count=((ManualCollageView) collageView).getCollageImagesCount();
        	if(count>0)
        		return true;
        }else{
        	// An unknown collage type returns false without a toast.
        	return false;
        }

        Toast.makeText(this, StringIds.selectAllImages, Toast.LENGTH_SHORT).show();
        return false;
    }

    
   

    /**
     * Layout-bound handlers for the manual view's camera and gallery tools; both use code 1000, so
     * the image goes through cropping.
     */
    public void onCameraClick(View v){
		pickingSticker=false;
		pickingBackground=false;
		startCamera(1000);
	}
	
	public void onGalleryClick(View v){
		pickingSticker=false;
		pickingBackground=false;
		startGallery(1000);
	}

	/**
	 * Restores pick state, wires the controls, fills the layout tables and then builds the collage
	 * named by the intent. findViews has to come before setupClickListeners, and collageType has
	 * to be read before the overlays are built, because their callbacks use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityEditCollage);
		
		Log.d("onCreateEdit", "onCreateEdit");
		   // Restored Uris, nulls included, are added in saved order so the first build can refill
		   // the same frames.
		   if (savedInstanceState != null) {
	            isCameraPic = savedInstanceState.getBoolean("isCameraPic");
	            String cameraFilePath = savedInstanceState.getString("cameraFilePath");
	            if (cameraFilePath != null)
	                cameraFile = new File(cameraFilePath);

	            Parcelable[] savedUris = savedInstanceState.getParcelableArray("imageUris");
	            if (savedUris != null)
	            for(Parcelable uri:savedUris)
	            {
	            	if(uri!=null){
	            		Log.d("onCreateEdit", "uri "+uri.toString());
	            		imageUris.add((Uri)uri);
	            	}else 
	            		imageUris.add(null);
	            	
	            }
	        }
		   
		   findViews();
		   setupClickListeners();
           // The slider starts at 0, which matches the initial corner and gap thumbs.
           slider.setThumb(0);
           // The table is filled before the first filter; filterLayouts(0) then holds all 103
           // entries.
           initLayoutSpecs();
           filterLayouts(0);
           viewPager.setOffscreenPageLimit(2);
           // Padding and margin here are raw pixels, not dp.
           viewPager.setPadding(20, 5, 20, 5);
           viewPager.setPageMargin(10);
          collageType=getIntent().getStringExtra("collageType");
			// Foreground overlay, subclassed so that pressing an item sends a synthetic
			// ACTION_DOWN at (0,0) to the collage beneath; the event is recycled once it has been
			// dispatched.
			stickerOverlay = new StickerOverlayView(this){
                
				@Override
				public void onItemPressed() {
					MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 5363534);
					if(collageType.equals("mannualCollage")){
                        collageView.dispatchTouchEvent(event);
			             event.recycle();
			             collageView.postInvalidate();
                    }else if(collageType.equals("predefinedCollage")){
                        collageGroup.dispatchTouchEvent(event);
			             event.recycle();
			             collageGroup.postInvalidate();
                    }
					
				}
			};
			// Choosing to edit a text sticker reopens the dialog with that sticker.
			stickerOverlay.setOnTextEditListener(new ColorPickListener() {
				
				@Override
				public void onTextEdit(TextStickerView sticker) {
					showTextDialog(sticker);
					
				}
			});
			// Plain lower layer that holds backgrounds.
			backgroundOverlay=new StickerOverlayView(this);
			// Manual collage: background layer, then the free-form view, then stickers, in drawing
			// order.
			if(collageType.equals("mannualCollage")){
                predefinedPanel.setVisibility(View.GONE);
                collageContainer.addView(backgroundOverlay);

                collageView = new ManualCollageView(this);
                collageView.setBackgroundColor(Color.WHITE);
                collageContainer.addView(collageView);
                collageContainer.addView(stickerOverlay);
                if(!backgroundOverlay.hasBackgroundSticker())
                    collageView.setBackgroundColor(Color.WHITE);
                ((ManualCollageView)collageView).setOnImagePickListener(
						new GestureListener() {
	
							@Override
							public void onTouchDown() {
								
								
							}
	
							@Override
							public void onDoubleTap(float x, float y) {
								// The manual view's double tap uses code 1000, so picks go through
								// cropping.
								showPickPopup(collageContainer,x,y,1000);
								
							}
	
						});
            }else if(collageType.equals("predefinedCollage")){
                predefinedPanel.setVisibility(View.VISIBLE);
                // layoutVariant is still 0 here, so the grid starts as two-frame layout 0, the first
                // layoutSpecs entry.
                setupPredefinedCollage(2,layoutVariant);
                // Grids do not use the manual camera and gallery tools.
                findViewById(ViewIds.manualCameraTool).setVisibility(View.GONE);
                findViewById(ViewIds.manualGalleryTool).setVisibility(View.GONE);
            }
				
			// An image passed in from another screen fills frame 0 of the first grid or goes to
			// the manual view through getStringExtra; it is also appended to imageUris.
			if(getIntent().getBooleanExtra("from editor", false)){
				imageUris.add((Uri)getIntent().getParcelableExtra("image"));
                 if(collageType.equals("predefinedCollage"))
                      setFrameImage(0,(Uri)getIntent().getParcelableExtra("image"));
                 else
                      ((ManualCollageView)collageView).setImagePath(getIntent().getStringExtra("image"));
                     
			}
            // Shows help only the first time; the flag is stored right after.
            if(!(Boolean) PreferenceHelper.get(this, PreferenceHelper.helpCollageKey)){
                showHelp(null);
                PreferenceHelper.put(this, PreferenceHelper.helpCollageKey, true);
            }

        // Ads load only while ads have not been removed.
        if (!PreferenceHelper.hasRemovedAds(this)) {
         addBannerAd();
        loadInterstitialAd();
        }


	}
	/**
	 * Adds a banner that stays hidden until it loads, so no empty slot is shown.
	 */
	private void addBannerAd() {

        final LinearLayout adContainer = findViewById(ViewIds.adContainer);
        final AdView adView = new AdView(this);

        adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
        adView.setAdSize(ImageUtils.getAdSize(this));
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }

        });
        AdRequest adRequest = AdRequestFactory.createAdRequest(this);

        adView.loadAd(adRequest);

        adContainer.addView(adView);
    }
	
	/**
	 * Loads one interstitial and keeps it in the field. The field is cleared after the ad is
	 * dismissed or fails to show, so a used ad is not shown again.
	 */
	private void loadInterstitialAd(){
		
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                    	EditCollageActivity.this.interstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                        EditCollageActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                EditCollageActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                EditCollageActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i("Ads", adError.getMessage());
                        // After a failed load the field is null, and the exit paths skip the ad.
                        interstitialAd = null;
                    }
                });
	}
	
    /**
     * Layout-bound save button; saves without sharing.
     */
    public void save(View v) {
		
		saveCollage(false);
	}
	
	/**
	 * Opens the store app when it is installed and its website otherwise. app true opens this
	 * app's page, named by MainActivity's package; false opens a publisher search.
	 */
	private void openStore(boolean app) {
		String url;
		try {
			// getPackageInfo throws when the store package is missing, which selects the web
			// address.
			getPackageManager().getPackageInfo("com.android.vending", 0);
			url = app ? "market://details?id=" + MainActivity.class.getPackage().getName() : "market://search?q=pub:Sample+Studio";
		} catch (Exception e) {
			url = app ? "https://play.google.com/store/apps/details?id=" + MainActivity.class.getPackage().getName() : "http://play.google.com/store/search?q=pub:Sample+Studio";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Opens as a new task and document, outside this Activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		startActivity(intent);
	}

	/**
	 * Frees the image memory of every child of the current collageGroup, calling each view type's
	 * own release method; a null collageGroup, as on the first build, is skipped.
	 */
	private void releaseBitmaps() {

		if(collageGroup!=null)
		for (int i = 0; i < collageGroup.getChildCount(); i++) {

			if (collageGroup.getChildAt(i) instanceof SingleImageCollageView) {
				((SingleImageCollageView) collageGroup.getChildAt(i)).releaseImage();
			} else if (collageGroup.getChildAt(i) instanceof ImageCropView) {
				((ImageCropView) collageGroup.getChildAt(i)).recycleFrames();
			} else if (collageGroup.getChildAt(i) instanceof CropView) {
				((CropView) collageGroup.getChildAt(i)).recycleBitmaps();
			} else if (collageGroup.getChildAt(i) instanceof FrameCollageView) {
				((FrameCollageView) collageGroup.getChildAt(i)).recycleFrames();
			} else if (collageGroup.getChildAt(i) instanceof CollageView2) {
				((CollageView2) collageGroup.getChildAt(i)).recycleFrames();
			} else if (collageGroup.getChildAt(i) instanceof CollageView) {
				((CollageView)collageGroup.getChildAt(i)).releaseBitmaps();
			}
		}
	}

	/**
	 * Layout-bound share button; saves and then opens a share chooser.
	 */
	public void share(View v) {
		saveCollage(true);

	}
	/**
	 * Deselects, checks readiness, then after 300 ms captures collageContainer with both layers
	 * into a bitmap and saves it through ImageUtils, which reports the saved Uri.
	 */
	private void saveCollage(final boolean share){
		// A synthetic touch outside the views clears any active selection before capture
		MotionEvent event;
		if(collageType.equals("mannualCollage")){
			// The press lands at (-200, -500), outside every view, and goes to both the collage
			// and the sticker layer.
			event = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -200, -500, 5363534);
			collageView.dispatchTouchEvent(event);
			stickerOverlay.dispatchTouchEvent(event);
            event.recycle();
            collageContainer.postInvalidate();
		}else if(collageType.equals("predefinedCollage")){
			event = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -200, -500, 5363534);
			collageGroup.dispatchTouchEvent(event);
			stickerOverlay.dispatchTouchEvent(event);
            event.recycle();
            collageContainer.postInvalidate();
		}
        	
        
		// Nothing is saved until isCollageReady passes; otherwise it has already shown its toast.
		if (isCollageReady()) {
            final ProgressDialog dialog = new ProgressDialog(this, 0);
			dialog.setCancelable(true);
            dialog.setMessage(getResources().getString(StringIds.savingMessage));
            dialog.show();

			// The 300 ms delay lets the deselected state be drawn before the capture.
			collageContainer.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The drawing cache is turned on only for this capture and off again right
                    // after.
                    collageContainer.setDrawingCacheEnabled(true);
                    Bitmap savedCollage = Bitmap.createBitmap(collageContainer.getDrawingCache());
                    collageContainer.setDrawingCacheEnabled(false);

					// Every share reuses one fixed file name, while each save gets a timestamped
					// name.
					ImageUtils.saveImageToGallery("PhotoSketch_PhotoEditor",share?"MyCollage__last_shared.jpeg":"MyCollage_" + ImageUtils.currentTimestamp() + ".jpeg",savedCollage, getApplicationContext(), new UriListener() {
						
						@Override
						public void onUriReady(final Uri filePathUri) {
							
							// runOnUiThread keeps the dialog and activity calls on the main
							// thread, whatever thread calls the listener.
							runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Share: dismisses the progress dialog after launching the
                                    // chooser.
                                    if(share){
                                        Intent shareIntent = new Intent();
                					    shareIntent.setAction(Intent.ACTION_SEND);
                					    shareIntent.putExtra(Intent.EXTRA_STREAM, filePathUri);
                					    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                					    shareIntent.setType("image/jpeg");
                					    startActivity(Intent.createChooser(shareIntent,getResources().getString(StringIds.shareChooserTitle)));
                					    
                                   dialog.dismiss();
                                    }else{
                                    	 
                                         // Save: replaces the progress dialog with a
                                         // non-cancelable dialog offering share, rate, more apps
                                         // and exit.
                                         final Dialog savedDialog=new Dialog(EditCollageActivity.this);
                                        
                                         savedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                         savedDialog.setCancelable(false);
                                         savedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                         savedDialog.setContentView(LayoutIds.savedDialog);
                                        
                                        
                                         ImageButton shareButton=(ImageButton)savedDialog.findViewById(ViewIds.savedShareButton);
                                         shareButton.setOnClickListener(new OnClickListener() {
                                   
                                 			 @Override
                                             public void onClick(View v) {
                                             	
                                             	Intent shareIntent = new Intent();
                         					    shareIntent.setAction(Intent.ACTION_SEND);
                         					    shareIntent.putExtra(Intent.EXTRA_STREAM, filePathUri);
                         					    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                         					    shareIntent.setType("image/jpeg");
                         					   savedDialog.dismiss();
                         					    startActivity(Intent.createChooser(shareIntent,getResources().getString(StringIds.shareChooserTitle)));
                                             }
                                         });
                                         ImageButton rateButton=(ImageButton)savedDialog.findViewById(ViewIds.savedRateButton);
                                         rateButton.setOnClickListener(new OnClickListener() {
                                 			
                                 			@Override
                                 			public void onClick(View v) {
                                             	openStore(true);
                                 				
                                 			}
                                 		});
                                         ImageButton moreButton=(ImageButton)savedDialog.findViewById(ViewIds.savedMoreButton);
                                         moreButton.setOnClickListener(new OnClickListener() {
                                 			
                                 			@Override
                                 			public void onClick(View v) {
                                             	openStore(false);
                                 				
                                 			}
                                 		});
                                         // Exit closes this dialog and shows an interstitial if
                                         // one has loaded; the editor stays open.
                                         ImageButton exitButton=(ImageButton)savedDialog.findViewById(ViewIds.savedExitButton);
                                         exitButton.setOnClickListener(new OnClickListener() {
                                 			
                                 			@Override
                                 			public void onClick(View v) {
                                                 if(interstitialAd!=null)
                                                     interstitialAd.show(EditCollageActivity.this);
                                             	savedDialog.dismiss();
                                 				
                                 			}
                                 		});
                                        dialog.dismiss();
                                         savedDialog.show();
                                        
                                    }
                                    
                                    
                                }
                            });

                        }
                    });
                }
            }, 300);
        }
    }
	
	


	/**
	 * Layout-bound help button; onCreate also calls it with null on first use.
	 */
	public void showHelp(View v) {

        Intent intent = new Intent(this, HelpActivity.class);
       
            startActivity(intent);
    }
}
