/*
 * Composes effects into one: links added with addFilter follow the chain's init, output size and
 * destroy calls. Each size change rebuilds one texture-backed framebuffer per link but the last.
 * onDraw then passes the image along, with each link reading the texture the previous one wrote.
 * The last link renders with the caller's geometry into the framebuffer the caller had bound.
 */
package app.effect;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its links in insertion order. Every link but the last draws into a framebuffer texture of
 * the output size, which the next link reads; the last one draws into whatever framebuffer was
 * bound when the chain was drawn. A link may itself be a chain.
 */
public class EffectChain extends PassthroughEffect {

    /** Intermediate passes keep texture row 0 at t = 0, as the source texture has it. */
    private static final FloatBuffer FULL_QUAD = toFloatBuffer(new float[]{
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    /**
     * Texture coordinates that match FULL_QUAD corner for corner; they are used only for
     * intermediate passes, so no flip or rotation is applied between links.
     */
    private static final FloatBuffer TEXTURE_NO_FLIP = toFloatBuffer(new float[]{
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});

    /**
     * addFilter drops null links, and getFilters hands out this live list.
     */
    private final List<PassthroughEffect> filters = new ArrayList<PassthroughEffect>();
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    public EffectChain() {
        super();
    }

    public void addFilter(PassthroughEffect filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<PassthroughEffect> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (PassthroughEffect filter : filters) {
            filter.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Old targets are freed first, so each resize replaces the previous size's textures rather
        // than adding to them; every link also gets the new size.
        super.onOutputSizeChanged(width, height);
        deleteFrameBuffers();
        for (PassthroughEffect filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // The current binding is saved here and restored at the end, so building the targets does
        // not change where the caller draws.
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        // There is one target per link but the last: three links need two framebuffers, and one
        // link or none need zero.
        int count = Math.max(filters.size() - 1, 0);
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        if (count > 0) {
            GLES20.glGenFramebuffers(count, frameBuffers, 0);
        }
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = createTexture(width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        // Nothing is drawn until a first size change has built the targets, though the program
        // switch and pending tasks still run.
        if (!isInitialized() || frameBuffers == null || filters.isEmpty()) {
            return;
        }
        int[] target = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        int input = textureId;
        int last = filters.size() - 1;
        for (int i = 0; i <= last; i++) {
            PassthroughEffect filter = filters.get(i);
            if (i < last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                // Cleared to transparent black so that pixels a link leaves untouched do not carry
                // over the previous frame.
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.onDraw(input, FULL_QUAD, TEXTURE_NO_FLIP);
                input = frameBufferTextures[i];
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
                // Only the last link gets the caller's vertex and texture buffers, so any flip or
                // rotation they hold is applied once.
                filter.onDraw(input, cubeBuffer, textureBuffer);
            }
        }
    }

    @Override
    public void onDestroy() {
        deleteFrameBuffers();
        for (PassthroughEffect filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void deleteFrameBuffers() {
        if (frameBuffers == null) {
            return;
        }
        // An empty array, from a chain of one link or none, has nothing to delete. Nulling both
        // arrays makes onDraw skip until the next size change.
        if (frameBuffers.length > 0) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        }
        frameBuffers = null;
        frameBufferTextures = null;
    }
}
