/*
 * Shows a bitmap through a filter, drawing only when asked. The UI thread hands a bitmap to
 * GPUImage or a filter to setFilter, and each of these requests a frame. FrameRenderer on the GL
 * thread compares what it last drew with the shared state and uploads a texture or swaps filters
 * only when something changed. A version counter, not the bitmap reference, tells it that the
 * source changed.
 */
package com.dallatra.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.effect.PassthroughEffect;

/**
 * Shows the source image through the current filter, sized to the image's aspect ratio. The
 * source and filter are kept here on the UI thread; the GL thread picks up changes at its next
 * frame, so the state stays right even while no frame is drawn.
 */
public class MyGLESView extends GLSurfaceView {

    /**
     * Four corners of the full clip-space square, paired index for index with TEXTURE_FLIPPED.
     */
    private static final FloatBuffer CUBE = PassthroughEffect.toFloatBuffer(new float[]{
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    /** Screen row 0 is the bottom, so the image's top row (t = 0) goes to y = 1. */
    private static final FloatBuffer TEXTURE_FLIPPED = PassthroughEffect.toFloatBuffer(new float[]{
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});

    private final GPUImage gpuImage = new GPUImage();
    /**
     * Volatile because the UI thread writes it and onDrawFrame reads it on the GL thread.
     */
    private volatile PassthroughEffect filter = new PassthroughEffect();

    public MyGLESView(Context context) {
        this(context, null);
    }

    public MyGLESView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView needs the client version set before setRenderer and the render mode set
        // after it; in WHEN_DIRTY mode frames come only from requestRender.
        setEGLContextClientVersion(2);
        setRenderer(new FrameRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The source image holder. getImage() returns the unfiltered source, clearImage() clears it
     * and setImage(bitmap) sets it.
     */
    public class GPUImage {
        private volatile Bitmap source;
        /**
         * Raised on every set or clear, even of the same bitmap, so the GL thread uploads again;
         * it is only touched under this object's lock.
         */
        private int version;

        public Bitmap getImage() {
            return source;
        }

        public void clearImage() {
            // onDrawFrame takes the same monitor, so it never pairs a new source with an old
            // version or the reverse.
            synchronized (this) {
                source = null;
                version++;
            }
            requestRender();
        }

        public void setImage(Bitmap bitmap) {
            synchronized (this) {
                source = bitmap;
                version++;
            }
            requestRender();
        }
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(PassthroughEffect filter) {
        // Null becomes a fresh PassthroughEffect, so the GL thread always has a filter; a new
        // instance never equals drawnFilter, so it gets initialised.
        this.filter = filter != null ? filter : new PassthroughEffect();
        requestRender();
    }

    public void refresh() {
        requestRender();
    }

    /**
     * Frees the GL objects made for the source and filter before the caller recycles the source:
     * onPause waits until the GL thread has finished its frame and let the context go.
     */
    public void release() {
        gpuImage.clearImage();
        filter = new PassthroughEffect();
        onPause();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap source = gpuImage.source;
        if (source == null || source.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float aspect = source.getWidth() / (float) source.getHeight();
        // Fits the image's aspect ratio inside the offered size. Example: offered 1080x1500 with a
        // 4000x3000 image (aspect 1.33), 1080 is not above 1500 x 1.33, so height becomes
        // round(1080 / 1.33) = 810. A zero width is derived from the height instead.
        if (width == 0 || (height != 0 && width > height * aspect)) {
            width = Math.round(height * aspect);
        } else {
            height = Math.round(width / aspect);
        }
        setMeasuredDimension(width, height);
    }

    /** Runs on the GL thread; everything it holds belongs to that thread's context. */
    private class FrameRenderer implements GLSurfaceView.Renderer {
        /**
         * The filter whose GL objects exist in the current context; null makes the next frame
         * initialise whatever filter is set.
         */
        private PassthroughEffect drawnFilter;
        private int texture = -1;
        /**
         * -1 matches no version, because the counter starts at 0 and counts up, so the first frame
         * always uploads.
         */
        private int textureVersion = -1;
        private int width;
        private int height;

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // A new context: nothing made on an earlier one exists any more.
            if (drawnFilter != null && drawnFilter.isInitialized()) {
                drawnFilter.destroy();
            }
            drawnFilter = null;
            texture = -1;
            textureVersion = -1;
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            this.width = width;
            this.height = height;
            // The size is kept so that a filter chosen in a later frame can be sized without
            // another surface change.
            GLES20.glViewport(0, 0, width, height);
            if (drawnFilter != null) {
                drawnFilter.onOutputSizeChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            Bitmap source;
            int version;
            synchronized (gpuImage) {
                source = gpuImage.source;
                version = gpuImage.version;
            }
            if (version != textureVersion) {
                // The old texture is deleted before any upload. A missing or recycled bitmap
                // leaves no texture, and its version is still recorded so the upload is not
                // retried every frame.
                if (texture != -1) {
                    GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                    texture = -1;
                }
                if (source != null && !source.isRecycled()) {
                    texture = PassthroughEffect.loadTexture(source, -1);
                }
                textureVersion = version;
            }
            PassthroughEffect current = filter;
            if (current != drawnFilter) {
                // The old filter is destroyed while this context is current, then the new one is
                // set up at the stored surface size.
                if (drawnFilter != null) {
                    drawnFilter.destroy();
                }
                drawnFilter = current;
                current.ifNeedInit();
                current.onOutputSizeChanged(width, height);
            }
            // With no texture the frame stays the transparent clear.
            if (texture != -1) {
                current.onDraw(texture, CUBE, TEXTURE_FLIPPED);
            }
        }
    }
}
