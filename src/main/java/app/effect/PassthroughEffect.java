/*
 * Owns one GL program that draws a textured quad and is the base every effect extends with its own
 * shader source. ifNeedInit compiles and links on the GL thread, then calls onInit to look up
 * locations and onInitialized to queue starting values. Parameter setters never call GL
 * themselves: they queue tasks, behind the queue's own lock, that onDraw runs once the program is
 * current. destroy deletes the program and clears initialized so that the next ifNeedInit builds
 * it again, and the static helpers make direct buffers and textures for callers.
 */
package app.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * The root of every effect: one OpenGL ES 2.0 program drawn over a full-screen quad. This class on
 * its own copies its input unchanged. Subclasses pass their own fragment shader, which reads
 * uniform sampler2D inputImageTexture at varying highp vec2 textureCoordinate (0,0 is the image's
 * top-left pixel) and writes gl_FragColor.
 *
 * Uniform locations only exist once the program is linked, so a subclass looks them up in onInit
 * after super.onInit(), keeps its parameter values in fields, and sends them again in
 * onInitialized. Values sent before that point are dropped, because their locations were not
 * known yet. A shader that declares uniform highp vec2 texelSize gets the size of one output
 * pixel there.
 */
public class PassthroughEffect {

    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Pending uniform uploads in call order; the list is also the lock for every access to itself.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
    private final String vertexShader;
    private final String fragmentShader;
    /**
     * 0 before the first build and again after destroy.
     */
    private int program;
    private int attribPosition;
    private int attribTextureCoordinate;
    private int uniformTexture;
    /**
     * -1 when the shader declares no texelSize; GL ignores uploads to location -1, so texelSize
     * values queued for such shaders have no effect.
     */
    private int uniformTexelSize;
    /**
     * Last size given to onOutputSizeChanged, kept so that a rebuilt program gets texelSize again
     * in onInitialized; 0 until a size arrives.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * True from just after onInit until destroy; while it is false onDraw draws nothing.
     */
    private boolean initialized;

    public PassthroughEffect() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public PassthroughEffect(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program on the current GL context the first time, or again after destroy.
     */
    public void ifNeedInit() {
        // Once the program is built this returns at once, so it can be called before every draw
        // for the cost of one check.
        if (initialized) {
            return;
        }
        synchronized (runOnDraw) {
            // Anything queued before the program existed carries unknown locations.
            runOnDraw.clear();
        }
        program = loadProgram(vertexShader, fragmentShader);
        // Order matters. onInit runs against the new program, so the locations it reads are valid.
        // initialized is set before onInitialized, so isInitialized is already true inside it.
        // Tasks queued by onInitialized come after the clear and wait for the next onDraw.
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        uniformTexelSize = GLES20.glGetUniformLocation(program, "texelSize");
    }

    public void onInitialized() {
        // Skipped until a size is known; a 1080x1920 output gives about (0.000926, 0.000521).
        if (outputWidth > 0 && outputHeight > 0) {
            setFloatVec2(uniformTexelSize, new float[]{1.0f / outputWidth, 1.0f / outputHeight});
        }
    }

    /**
     * Stores the size and queues the upload. If this comes before the build, ifNeedInit clears the
     * task, but onInitialized sends the stored size again.
     */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        setFloatVec2(uniformTexelSize, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * Draws textureId through this program into the framebuffer bound by the caller.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // glUniform calls act on the program in use, so the program has to be current before the
        // queued tasks run.
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        // Before the first build the queue is still drained, but nothing is drawn.
        if (!initialized) {
            return;
        }
        // glVertexAttribPointer reads from the buffer's current position, hence the rewinds. Each
        // buffer needs 2 floats for each of 4 vertices, 8 floats in triangle-strip order.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // -1 leaves whatever texture is already bound on the active unit; otherwise the sampler is
        // pointed at unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        // Hook that runs with everything bound just before the draw, where a subclass can bind
        // further inputs or set further state.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Afterwards no attribute arrays stay enabled and no texture stays bound on the active
        // unit for the next draw.
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    public void destroy() {
        // GL calls need the context's thread. Queued tasks stay until the next ifNeedInit clears
        // them.
        initialized = false;
        GLES20.glDeleteProgram(program);
        program = 0;
        onDestroy();
    }

    public void onDestroy() {
    }

    public int getProgram() {
        return program;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void runPendingOnDrawTasks() {
        // Runs tasks in FIFO order while holding the lock. A task that queues another in the same
        // pass sees it run too, since the lock is reentrant and the loop checks the list again.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Only queues the value; it reaches the shader on the next onDraw, after glUseProgram.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * The array is captured by reference, not copied, so changes made to it before the next draw
     * are what GL receives; the same holds for the other array setters.
     */
    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, arrayValue, 0);
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, arrayValue, 0);
            }
        });
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * A direct float buffer holding values, as vertex attribute pointers need.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float in native order, in a direct buffer, because GL reads this memory
        // outside the Java heap; the position is reset so readers start at element 0.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Uploads the bitmap into a new texture (reuseTexture -1) or over reuseTexture, row 0 of the
     * bitmap at texture coordinate t = 0. Returns the texture name.
     */
    public static int loadTexture(Bitmap bitmap, int reuseTexture) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are read as packed ARGB ints, top row first, and repacked as RGBA bytes, so
        // 0x80FF0000 becomes FF 00 00 80. Each byte cast keeps only the low 8 bits of its shift.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        ByteBuffer rgba = ByteBuffer.allocateDirect(argb.length * 4);
        for (int c : argb) {
            rgba.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        rgba.position(0);
        int texture = reuseTexture;
        // -1 asks for a new texture: createTexture(0, 0) sets its parameters but gives it no
        // storage, and the upload below sizes it to the bitmap. A reused texture has its storage
        // replaced, even at a different size.
        if (texture == -1) {
            texture = createTexture(0, 0);
        }
        // The texture is still bound when this returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        return texture;
    }

    /**
     * A linear, edge-clamped texture; with a size above 0 its storage is allocated empty, as a
     * framebuffer target.
     */
    public static int createTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A zero width or height skips the allocation, which loadTexture relies on when it creates
        // a texture.
        if (width > 0 && height > 0) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        return textures[0];
    }

    /**
     * Throws IllegalStateException with the GL log if linking fails. After a successful link the
     * shaders are only flagged for deletion, and GL frees them when the program they are attached
     * to is deleted.
     */
    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    /**
     * On failure the info log and the full source go into the exception message.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Compile failed: " + GLES20.glGetShaderInfoLog(shader)
                    + "\n" + source);
        }
        return shader;
    }
}
