/*
 * Shows a bitmap fitted and centred in the view, turned in 90 degree steps, and lets the user move
 * and resize a crop box over it by touch, then cuts that box out of the rotated bitmap. Measuring
 * and each turn run updateMatrix, which works out the on-screen image bounds (imageLeft, imageTop,
 * displayWidth, displayHeight) and the draw matrix, then recentres the box through initCropRect.
 * onTouch picks a mode on each press: moving the whole box or dragging one corner. The corner drag
 * methods accept a step only if the box stays inside those bounds and no smaller than minCropSize.
 * getCropB maps the box from view pixels back to bitmap pixels through the same fit scale.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dallatra.photopencilsketchfree.ResourceIds;
import app.imageutil.ImageUtils;

/**
 * Acts as its own touch listener, registered only while attached to a window, so every touch on
 * the view reaches onTouch.
 */
public class CropImageView extends View implements View.OnTouchListener {


    private Bitmap bitmap;
    private boolean draggingTopRight;      //To check if top right point is being dragged
    private boolean draggingBottomLeft;    //To check if bottom left point is being dragged
    private Matrix imageMatrix;            //Matrix for the imageView
    private float cropTop;                 //Top of the cropView
    private float cropRight;               //Right of the CropView
    private float cropBottom;              //Bottom of the CropView
    private float minCropSize;             //Minimum acceptable size of the cropView
    private int aspectRatioMode;           //1: corners move together scaled by aspectRatio, 0: free resize
    /**
     * The five drag flags are set on ACTION_DOWN from where the press lands and are all cleared on
     * ACTION_UP. movingCrop never shares a press with a corner flag, since its test needs the
     * touch more than touchRadius inside every edge.
     */
    private boolean draggingTopLeft;
    private boolean draggingBottomRight;//To check if Bottom right point is being dragged
    private boolean movingCrop;
    /**
     * Height over width of the view itself, not of the image, set by fitImageToView. In mode 1
     * each corner step changes the box height by this many times its width change, e.g. 1920/1080
     * ≈ 1.78.
     */
    private float aspectRatio;
    private float cropLeft;                //Left of the cropView
    /**
     * Half the side of the square hit area around each corner, and the margin a press must keep
     * from every edge to move the whole box.
     */
    private float touchRadius;
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Size of the bitmap as given, before any rotation; only fitImageToView reads these.
     */
    private float imageHeight,imageWidth;
    private float widthScale,heightScale;
    /**
     * On-screen size of the image after scaling and rotation, so at 90 or 270 degrees displayWidth
     * comes from the bitmap's height.
     */
    private float displayHeight,displayWidth;
    private float rotation;
    /**
     * imageLeft and imageTop give the view position of the displayed image's top-left corner; with
     * the display sizes they bound every crop box move.
     */
    private float imageTop;
    private float imageLeft;
    /**
     * Four decodes of one resource, so all handles share a size and onDraw places each by
     * topLeftHandle's width.
     */
    private Bitmap topLeftHandle,topRightHandle,bottomLeftHandle,bottomRightHandle;
    private Paint paint=new Paint();

    public CropImageView(final Context context, Bitmap bitmap, int rotation){
        super(context);
        this.bitmap = bitmap;
        this.aspectRatioMode=1;
        this.imageMatrix=new Matrix();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        this.rotation=rotation;
        imageHeight=this.bitmap.getHeight();
        imageWidth=this.bitmap.getWidth();
        // Converted from dp so the box and the hit areas keep their physical size across screen
        // densities.
        minCropSize= ImageUtils.dpToPx(100,context);
        touchRadius= ImageUtils.dpToPx(30,context);
        topLeftHandle=BitmapFactory.decodeResource(getResources(),ResourceIds.cropHandle);
        topRightHandle=BitmapFactory.decodeResource(getResources(),ResourceIds.cropHandle);
        bottomLeftHandle=BitmapFactory.decodeResource(getResources(),ResourceIds.cropHandle);
        bottomRightHandle=BitmapFactory.decodeResource(getResources(),ResourceIds.cropHandle);


        // getMeasuredWidth/Height are 0 until the view has been measured, so the rotated layout is
        // applied one second later, on the UI thread, where the view also draws and is touched.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the layout once the view is detached, since onDetachedFromWindow recycles
                // and drops the bitmap whose size updateMatrix reads.
                if(CropImageView.this.bitmap != null && !CropImageView.this.bitmap.isRecycled()) {
                    updateMatrix();
                }
            }
        }, 1000);
    }



    /**
     * Centres a minCropSize square in the view, so each relayout discards the user's box. The
     * halves use int division, e.g. a 1081 pixel width gives 540.
     */
    private void initCropRect() {
        cropLeft=(getMeasuredWidth()/2)-(minCropSize/2);
        cropTop=(getMeasuredHeight()/2)-(minCropSize/2);
        cropRight=cropLeft+minCropSize;
        cropBottom=cropTop+minCropSize;
    }

    private void dragBottomLeft(float x, float y) {
        // Deltas keep their fractions, since onTouch updates lastTouch after every move, so slow
        // moves of under one pixel per event still add up.
        float differenceX=x-lastTouchX;
        float differenceY=y-lastTouchY;

        // The dominant axis sets the step. A leftward move lowers the bottom, so both edges go
        // outward: with ratio 1.78 and dx = -10, the left moves 10 left and the bottom 17.8 down.
        if(aspectRatioMode== 1) {
            if(Math.abs(differenceX)>Math.abs(differenceY)) {
                if (cropLeft + differenceX >= imageLeft && cropLeft + differenceX <= cropRight - minCropSize && cropBottom - differenceX*aspectRatio >= cropTop + minCropSize && cropBottom - differenceX*aspectRatio < imageTop + displayHeight) {
                    cropLeft+=differenceX;
                    cropBottom-=differenceX*aspectRatio;

                }}else{
                // Here a downward move of dy pulls the left edge out by dy and the bottom down by
                // dy times aspectRatio.
                if (cropLeft -differenceY >= imageLeft && cropLeft - differenceY <= cropRight - minCropSize && cropBottom + differenceY*aspectRatio >= cropTop + minCropSize && cropBottom + differenceY*aspectRatio < imageTop + displayHeight) {
                    cropLeft-=differenceY;
                    cropBottom+=differenceY*aspectRatio;

                }}}
        else if(aspectRatioMode==0){
            // Each edge is tested and moved on its own, so a move blocked on one axis still
            // applies on the other.
            if ((cropLeft + differenceX) >= imageLeft && (cropLeft + differenceX) <= (cropRight - minCropSize)) {
                cropLeft += differenceX;
            }
            if (cropBottom + differenceY >= (cropTop + minCropSize) && (cropBottom + differenceY) <= imageTop + displayHeight) {
                cropBottom += differenceY;
            }
        }
    }

    private void dragBottomRight(float x, float y) {
        float differenceX=x-lastTouchX;
        float differenceY=y-lastTouchY;

        // Right and bottom both take the dominant axis's delta, so dragging outward along either
        // axis grows the box; the whole step is dropped if either edge would pass its limit.
        if(aspectRatioMode== 1){
            float delta;
            if(Math.abs(differenceX)>Math.abs(differenceY))
                delta=differenceX;
            else
                delta=differenceY;
            if (cropRight + delta >= cropLeft + minCropSize && cropRight + delta <= imageLeft + displayWidth &&
                    cropBottom + delta*aspectRatio >= cropTop + minCropSize && cropBottom + delta*aspectRatio < imageTop + displayHeight) {
                cropRight+=delta;
                cropBottom+=delta*aspectRatio;
            }
        }else if(aspectRatioMode== 0){
            if ((cropRight + differenceX) >= (cropLeft + minCropSize) && (cropRight + differenceX) <= imageLeft + displayWidth) {
                cropRight += differenceX;
            }
            if ((cropBottom + differenceY) >= (cropTop + minCropSize) && (cropBottom + differenceY) <= imageTop + displayHeight) {
                cropBottom += differenceY;
            }
        }
    }

    private void dragTopLeft(float x, float y) {
        float differenceX=x-lastTouchX;
        float differenceY=y-lastTouchY;

        // Same dominant-axis rule as dragBottomRight; a negative delta moves left and top outward
        // together.
        if(aspectRatioMode== 1){
            float delta;
            if(Math.abs(differenceX)>Math.abs(differenceY))
                delta=differenceX;
            else
                delta=differenceY;
            if (cropLeft + delta >= imageLeft && cropLeft + delta <= cropRight - minCropSize &&
                    cropTop + delta*aspectRatio >= imageTop && cropTop + delta*aspectRatio <= cropBottom - minCropSize) {
                cropLeft += delta;
                cropTop+=delta*aspectRatio;
            }
        }else if(aspectRatioMode== 0){
            if ((cropLeft + differenceX) >= imageLeft && (cropLeft + differenceX) <= (cropRight - minCropSize)) {
                cropLeft += differenceX;
            }
            if ((cropTop + differenceY) >= imageTop && (cropTop + differenceY) <= (cropBottom - minCropSize)) {
                cropTop += differenceY;
            }
        }
    }

    private void dragTopRight(float x, float y) {
        float differenceX=x-lastTouchX;
        float differenceY=y-lastTouchY;

        if(aspectRatioMode== 1){
            if(Math.abs(differenceX)>Math.abs(differenceY)){
                // Right and top move in opposite directions, the top by aspectRatio times the
                // right's amount.
                if(cropRight+differenceX>= cropLeft +minCropSize && cropRight+differenceX<=imageLeft+displayWidth &&
                        cropTop+(-differenceX*aspectRatio)>=imageTop && cropTop+(-differenceX*aspectRatio)<=cropBottom-minCropSize) {
                    cropRight += differenceX;
                    cropTop += -differenceX*aspectRatio;
                }}else{
                // A downward move pulls the right edge in and lowers the top, shrinking the box.
                if(cropRight-differenceY>= cropLeft +minCropSize && cropRight-differenceY<=imageLeft+displayWidth &&
                        cropTop+differenceY*aspectRatio>=imageTop && cropTop+differenceY*aspectRatio<=cropBottom-minCropSize) {
                    cropRight += -differenceY;
                    cropTop +=  differenceY*aspectRatio;
                }}}

        else if(aspectRatioMode== 0){
            if ((cropRight + differenceX) >= (cropLeft + minCropSize) && (cropRight + differenceX) <= imageLeft + displayWidth) {
                cropRight += differenceX;
            }
            if ((cropTop + differenceY) >= imageTop && (cropTop + differenceY) <= (cropBottom - minCropSize)) {
                cropTop += differenceY;
            }
        }
    }

    /**
     * Lays the image out at its rotation and resets the crop box: on measuring, on each turn and
     * once from the constructor's delayed task.
     */
    private void updateMatrix(){
        imageMatrix.reset();
        // Only the 90 and 270 degree branch uses this scale, which fits the swapped sides. A 1080
        // by 1920 view and a 1440 by 1080 bitmap give min(1080/1080, 1920/1440) = 1, so
        // displayWidth 1080, displayHeight 1440, imageLeft 0 and imageTop 240.
        float scale = Math.min((float) getMeasuredWidth() / bitmap.getHeight(), (float) getMeasuredHeight() / bitmap.getWidth());
        // The absolute value sends the -90 and -270 that rotateLeft produces into the swapped
        // branch as well; 0, ±180 and ±360 fit without swapping.
        if (Math.abs(rotation) != 90 && Math.abs(rotation) != 270) {
            fitImageToView();
            // Repeats the centring that fitImageToView just did, with the same result.
            imageLeft = (getMeasuredWidth() / 2) - (displayWidth / 2);
            imageTop = (getMeasuredHeight() / 2) - (displayHeight / 2);
        } else {
            // The sides swap because a quarter turn lays the bitmap's width vertically.
            displayHeight = scale * bitmap.getWidth();
            displayWidth = scale * bitmap.getHeight();
            imageLeft = (getMeasuredWidth() - displayWidth) / 2.0f;
            imageTop = (getMeasuredHeight() - displayHeight) / 2.0f;
            // These offsets centre the scaled but still unrotated bitmap. In the example dx =
            // (1080-1440)/2 = -180 and dy = 420. The later rotation about the view centre keeps
            // that centre in place. Scaling about (dx, dy) keeps the translated top-left corner
            // fixed, so the translate must come first.
            float dx = (getMeasuredWidth() - displayHeight) / 2.0f;
            float dy = (getMeasuredHeight() - displayWidth) / 2.0f;
            imageMatrix.preTranslate(dx, dy);
            imageMatrix.postScale(scale, scale, dx, dy);
        }
        // Rotating about the view centre keeps the centred image centred. In the example the
        // unrotated bitmap spans x -180 to 1260 and y 420 to 1500, and a quarter turn maps it onto
        // x 0 to 1080, y 240 to 1680, matching imageLeft and imageTop.
        imageMatrix.postRotate(rotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        initCropRect();
        invalidate();
    }

    /**
     * Fits the unrotated bitmap at the largest scale that shows it whole, then centres it. A 1080
     * by 1920 view and a 1440 by 1080 bitmap give scale min(0.75, 1.78) = 0.75, a 1080 by 810
     * image, imageLeft 0 and imageTop 555.
     */
    private void fitImageToView() {
        widthScale=getMeasuredWidth()/imageWidth;
        heightScale=getMeasuredHeight()/imageHeight;

        float scale=Math.min(widthScale,heightScale);
        displayHeight=scale*(imageHeight);
        displayWidth=scale*(imageWidth);

        imageLeft=(getMeasuredWidth()/2)-(displayWidth/2);
        imageTop=(getMeasuredHeight()/2)-(displayHeight/2);

        imageMatrix.reset();
        // Translating first and then scaling about that same point puts the bitmap's top-left at
        // (imageLeft, imageTop) and grows it from there.
        imageMatrix.preTranslate(imageLeft,imageTop);
        imageMatrix.postScale(scale,scale,imageLeft,imageTop);

        // Drops the box minimum to 20 dp when the fitted image is no taller than the current
        // minimum; nothing in this class raises it again.
        if(minCropSize>=displayHeight)
            minCropSize=ImageUtils.dpToPx(20,getContext());

        // Taken from the view's size alone, so it does not change with the image or its rotation.
        aspectRatio=(float)getMeasuredHeight()/getMeasuredWidth();
        Log.d("DEBUG","Ratio : "+aspectRatio);
    }

    /**
     * Function to crop the bitmap
     * @return cropped bitmap
     */
    public Bitmap getCropB(){
        // These lines rewrite the crop fields in place, so from here on they are relative to the
        // image's top-left corner rather than the view, until updateMatrix next resets the box.
        cropTop-=imageTop;
        cropBottom-=imageTop;
        cropLeft-=imageLeft;
        cropRight-=imageLeft;

        if(bitmap != null && !bitmap.isRecycled()) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotation, getMeasuredWidth() >> 1, getMeasuredHeight());
            // Rotates the whole source bitmap by the current angle so it lines up with the box,
            // which was placed on the rotated display.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);

            // The same fit scale the display uses, with sides swapped at 90 and 270 degrees.
            // Dividing by it turns view pixels into bitmap pixels, e.g. at scale 0.75 a 300 pixel
            // wide box becomes 400.
            float imageViewToOriginalBitmapRatio = Math.min(Math.abs(rotation) != 90 && Math.abs(rotation) != 270 ?
                    (float) getMeasuredWidth() / this.bitmap.getWidth() :
                    (float) getMeasuredWidth() / this.bitmap.getHeight(),
                    Math.abs(rotation) != 90 && Math.abs(rotation) != 270 ?
                            (float) getMeasuredHeight() / this.bitmap.getHeight() :
                            (float) getMeasuredHeight() / this.bitmap.getWidth());
            float width = (cropRight - cropLeft) / imageViewToOriginalBitmapRatio;
            float height = (cropBottom - cropTop) / imageViewToOriginalBitmapRatio;
            cropLeft /= imageViewToOriginalBitmapRatio;
            cropTop /= imageViewToOriginalBitmapRatio;
            // A box starting left of or above the image is moved to start at pixel 1; the width
            // and height checks below likewise set an inverted box's size to 1.
            if (cropLeft < 0) {
                cropLeft = 1;
            }

            if (cropTop < 0) {
                cropTop = 1;
            }
            if (width < 0) {
                width = 1;
            }
            if (height < 0) {
                height = 1;
            }
            // Trims the box to end one pixel inside the rotated bitmap, e.g. a width of 1440,
            // cropLeft 1000 and width 500 give a width of 439.
            if (cropLeft + width > rotatedBitmap.getWidth()) {
                width = rotatedBitmap.getWidth() - cropLeft - 1;
            }
            if (cropTop + height > rotatedBitmap.getHeight()) {
                height = rotatedBitmap.getHeight() - cropTop - 1;
            }

            // The int casts drop the fractions of every coordinate and size.
            return rotatedBitmap.isRecycled() ? null : Bitmap.createBitmap(rotatedBitmap, (int) cropLeft, (int) cropTop, (int) width, (int) height);
        }
        // Also reached after detaching, when the bitmap has been recycled and dropped.
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        this.setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setOnTouchListener(null);
        // The view owns the bitmap it was given and recycles it here, so callers must not draw it
        // afterwards. The null makes onDraw, getCropB and the delayed task skip their work.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap!=null && !bitmap.isRecycled()){
            canvas.drawBitmap(bitmap,imageMatrix,null);

            // Style, width and colour are set on every frame because the dimming pass below leaves
            // the shared paint in fill mode.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setColor(Color.rgb(176, 176, 176));
            RectF rect=new RectF(cropLeft,cropTop,cropRight,cropBottom);
            canvas.drawRect(rect,paint);

            //Draw the grid
            float chunkSizeY=(cropBottom-cropTop)/3;
            float chunkSizeX=(cropRight-cropLeft)/3;
            paint.setStrokeWidth(2);
            //First horizontal line
            canvas.drawLine(cropLeft,cropTop+chunkSizeY,cropRight,cropTop+chunkSizeY,paint);
            //Second horizontal line
            canvas.drawLine(cropLeft,cropTop+2*chunkSizeY,cropRight,cropTop+2*chunkSizeY,paint);
            //First vertical line
            canvas.drawLine(cropLeft+chunkSizeX,cropTop,cropLeft+chunkSizeX,cropBottom,paint);
            //Second vertical line
            canvas.drawLine(cropLeft+2*chunkSizeX,cropTop,cropLeft+2*chunkSizeX,cropBottom,paint);

            //Darken the area outside the crop box
            paint.setStyle(Paint.Style.FILL);
            // Alpha 102 of 255 is about 40 percent black. The four strips cover everything outside
            // the box without overlapping (full width above it, left of it from its top down,
            // below it from its left edge right, right of it between top and bottom), so the
            // dimming is even.
            paint.setColor(Color.argb(102,0,0,0));
            paint.setStrokeWidth(0);
            //Draw top
            rect=new RectF(0,0,getMeasuredWidth(),cropTop);
            canvas.drawRect(rect,paint);
            //Draw left
            rect=new RectF(0,cropTop,cropLeft,getMeasuredHeight());
            canvas.drawRect(rect,paint);
            //Draw bottom
            rect=new RectF(cropLeft,cropBottom,getMeasuredWidth(),getMeasuredHeight());
            canvas.drawRect(rect,paint);
            //Draw right
            rect=new RectF(cropRight,cropTop,getMeasuredWidth(),cropBottom);
            canvas.drawRect(rect,paint);

            //Draw handles
            canvas.drawBitmap(topLeftHandle,cropLeft-(int)(topLeftHandle.getWidth()*0.4),cropTop-(int)(topLeftHandle.getWidth()*0.4),null);
            canvas.drawBitmap(topRightHandle,cropRight-(int)(topLeftHandle.getWidth()*0.6),cropTop-(int)(topLeftHandle.getWidth()*0.4),null);
            canvas.drawBitmap(bottomLeftHandle,cropLeft-(int)(topLeftHandle.getWidth()*0.4),cropBottom-(int)(topLeftHandle.getWidth()*0.6),null);
            canvas.drawBitmap(bottomRightHandle,cropRight-(int)(topLeftHandle.getWidth()*0.6),cropBottom-(int)(topLeftHandle.getWidth()*0.6),null);

        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Every measure pass refits the image at its rotation and recentres the crop box.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // fitImageToView runs first so aspectRatio and minCropSize are refreshed even when
        // updateMatrix takes the rotated branch, which skips it.
        fitImageToView();
        updateMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x=event.getX();
        float y=event.getY();
        // lastTouch is recorded only when the press hits the box interior or a corner.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(x>cropLeft+touchRadius && x<cropRight-touchRadius && y>cropTop+touchRadius && y<cropBottom-touchRadius){
                movingCrop=true;
                lastTouchX=event.getX();
                lastTouchY=event.getY();
            }else{
                movingCrop=false;
            }

            // Corner tests are independent: if the box is narrower than twice touchRadius, one
            // press can set several flags, and the order of the ACTION_MOVE chain decides which
            // corner moves.
            if(x>=cropLeft-touchRadius && x<=cropLeft+touchRadius && y>=cropTop-touchRadius && y<=cropTop+touchRadius){
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                draggingTopLeft=true;
            }else
                draggingTopLeft=false;

            if(x>=cropRight-touchRadius && x<=cropRight+touchRadius && y>=cropTop-touchRadius && y<=cropTop+touchRadius){
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                draggingTopRight=true;
            }else
                draggingTopRight=false;

            if(x>=cropRight-touchRadius && x<=cropRight+touchRadius && y>=cropBottom-touchRadius && y<=cropBottom+touchRadius){
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                draggingBottomRight=true;
            }else
                draggingBottomRight=false;

            if(x>=cropLeft-touchRadius && x<=cropLeft+touchRadius && y>=cropBottom-touchRadius && y<=cropBottom+touchRadius){
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                draggingBottomLeft=true;
            }else
                draggingBottomLeft=false;
        }

        if(event.getAction()==MotionEvent.ACTION_MOVE){
            if(movingCrop){
                // Each axis is tested on its own, so a box pushed against one image edge still
                // slides along it.
                float differenceX=x-lastTouchX;
                float differenceY=y-lastTouchY;
                if(cropLeft+(differenceX)>=imageLeft && cropRight+(differenceX)<=imageLeft+displayWidth){
                    cropLeft+=differenceX;
                    cropRight+=differenceX;
                }
                if(cropTop+(differenceY)>=imageTop && cropBottom+(differenceY)<=imageTop+displayHeight){
                    cropTop+=differenceY;
                    cropBottom+=differenceY;
                }
            }

            // The else chain moves at most one corner per event, in the order top-left,
            // bottom-right, top-right, bottom-left.
            if(draggingTopLeft)
                dragTopLeft(x,y);

            else if(draggingBottomRight)
                dragBottomRight(x,y);

            else if(draggingTopRight)
                dragTopRight(x,y);

            else if(draggingBottomLeft)
                dragBottomLeft(x,y);

            // Updated after every move, hit or not, so each delta starts from the last event and a
            // step refused by the bounds checks is dropped, not carried over.
            lastTouchX=x;
            lastTouchY=y;
        }

        if(event.getAction()==MotionEvent.ACTION_UP){
            movingCrop=false;
            draggingBottomRight=false;
            draggingBottomLeft=false;
            draggingTopRight=false;
            draggingTopLeft=false;
        }

        //Invalidate the canvas
        invalidate();
        // Consumes every event so the view keeps receiving the rest of each gesture.
        return true;
    }

    public void rotateLeft(){
        // Resetting at ±360 holds successive turns within -360 to 360: from 0, four left turns
        // reach -360 and the fifth resets to 0 and then gives -90.
        if(Math.abs(this.rotation) == 360)
            this.rotation = 0;
        this.rotation-=90;
        updateMatrix();
    }

    public void setAspectRatio(int mode){
        // Mode 1 reshapes the box from its top-left corner to minCropSize wide and aspectRatio
        // times that tall, e.g. 300 by 533 at ratio 1.78. Mode 0 keeps the box as it is. Any other
        // value disables every corner drag, while moving the whole box still works.
        if(mode== 1){
            cropRight=cropLeft+minCropSize;
            cropBottom=cropTop+(minCropSize*aspectRatio);
        }
        aspectRatioMode =mode;
        invalidate();
    }

    public void rotateRight(){
        if(Math.abs(this.rotation) == 360)
            this.rotation = 0;
        // Mirrors rotateLeft: from 270 a right turn gives 360, and the next turn either way starts
        // again from 0.
        this.rotation+=90;
        updateMatrix();
    }
}
