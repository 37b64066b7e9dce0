/*
 * Filters bitmaps off-screen with its own EGL context. The constructor throws
 * IllegalStateException at any EGL step that fails. setImage and setFilter only store what later
 * renders use, and renderFilteredBitmap does the whole GL round trip on the calling thread. Each
 * render creates and deletes all of its GL objects, so renders do not depend on each other.
 */
package com.dallatra.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import app.effect.PassthroughEffect;

/**
 * Renders a bitmap through an effect off-screen, on the calling thread, into a new bitmap of the
 * same size and orientation. The renderer owns an EGL context with a 1x1 pbuffer; each render
 * makes it current, draws into a framebuffer of the image's size, reads the pixels back, destroys
 * the effect's GL objects (so the same effect can be rendered again) and restores whatever
 * context the thread had before.
 */
public class GlRenderer {

    /**
     * Four corners of the full clip-space square, paired index for index with TEXTURE so the image
     * covers the whole viewport.
     */
    private static final FloatBuffer CUBE = PassthroughEffect.toFloatBuffer(new float[]{
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    /** Texture row 0 (the bitmap's top row) lands in framebuffer row 0, the first row read back. */
    private static final FloatBuffer TEXTURE = PassthroughEffect.toFloatBuffer(new float[]{
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});

    private final EGLDisplay display;
    private final EGLContext eglContext;
    private final EGLSurface surface;
    /**
     * Fallback source for renderFilteredBitmap(null); with both null the render fails at
     * source.getWidth().
     */
    private Bitmap image;
    private PassthroughEffect filter = new PassthroughEffect();

    /** The context is not needed by the GL calls; callers hand in the one they have. */
    public GlRenderer(Context context) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the EGL major and minor version into version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed: " + EGL14.eglGetError());
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // The call can succeed yet match nothing, so a zero count also counts as failure.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("No EGL config for OpenGL ES 2.0: " + EGL14.eglGetError());
        }
        eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The pbuffer exists only so the context can be made current; output goes to a framebuffer
        // object, so its 1x1 size does not bound the image.
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (eglContext == null || surface == null
                || eglContext.equals(EGL14.EGL_NO_CONTEXT) || surface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new IllegalStateException("EGL context or surface failed: " + EGL14.eglGetError());
        }
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(PassthroughEffect filter) {
        this.filter = filter;
    }

    /**
     * Draws bitmap (or the image last set, when null) through the current filter and returns the
     * result.
     */
    public Bitmap renderFilteredBitmap(Bitmap bitmap) {
        Bitmap source = bitmap != null ? bitmap : image;
        // Taken once so the finally block destroys the same effect it initialised.
        PassthroughEffect effect = filter;
        int width = source.getWidth();
        int height = source.getHeight();

        // The thread's current EGL state is saved so the finally block can hand it back.
        EGLDisplay previousDisplay = EGL14.eglGetCurrentDisplay();
        EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext previousContext = EGL14.eglGetCurrentContext();
        if (!EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
            throw new IllegalStateException("eglMakeCurrent failed: " + EGL14.eglGetError());
        }
        int[] frameBuffer = new int[1];
        int[] targetTexture = new int[1];
        // Stays -1 when loadTexture throws, and that is the value the finally block then passes to
        // glDeleteTextures.
        int sourceTexture = -1;
        try {
            sourceTexture = PassthroughEffect.loadTexture(source, -1);
            // An empty texture of the image's size becomes the colour attachment, so the draw
            // lands in it at full resolution.
            targetTexture[0] = PassthroughEffect.createTexture(width, height);
            effect.ifNeedInit();
            effect.onOutputSizeChanged(width, height);
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, targetTexture[0], 0);
            GLES20.glViewport(0, 0, width, height);
            // Clearing to transparent black makes pixels the effect does not write read back as 0.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            effect.onDraw(sourceTexture, CUBE, TEXTURE);
            GLES20.glFinish();

            // Four bytes per pixel; the product is an int, so it holds only for images under 2^29
            // pixels.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            int[] argb = new int[width * height];
            // glReadPixels gives R, G, B, A bytes per pixel, starting from framebuffer row 0,
            // which the TEXTURE mapping made the image's top row. Each pixel is repacked as ARGB,
            // so bytes 0x10, 0x20, 0x30, 0xff become 0xff102030.
            for (int i = 0; i < argb.length; i++) {
                int r = pixels.get() & 0xff;
                int g = pixels.get() & 0xff;
                int b = pixels.get() & 0xff;
                int a = pixels.get() & 0xff;
                argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(argb, 0, width, 0, 0, width, height);
            return result;
        } finally {
            // Runs after success or failure alike, while this context is still current, so the GL
            // objects are freed in the context that made them.
            effect.destroy();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(2, new int[]{sourceTexture, targetTexture[0]}, 0);
            // When no context was current before the call, this one is released instead, leaving
            // the thread holding none.
            if (previousContext == null || previousContext.equals(EGL14.EGL_NO_CONTEXT)) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            } else {
                EGL14.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
            }
        }
    }
}
