/*
 * GPU stand-in for tests: a Robolectric shadow of android.opengl.GLES20 that hands each call the
 * project makes on to Mesa's software OpenGL ES (llvmpipe) through org.lwjgl, so the project's own
 * shaders really run. It needs a context made current through MesaEGL14. Arrays and non-direct
 * buffers are copied into native memory, as Android's JNI layer does.
 */
package mesa;

import android.opengl.GLES20;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

@Implements(GLES20.class)
public class MesaGLES20 {

    /** Keeps each attribute's non-direct data copied until the next draw reads it. */
    private static final Buffer[] ATTRIBUTE_DATA = new Buffer[16];

    // Shaders and programs

    @Implementation
    protected static int glCreateShader(int type) {
        return org.lwjgl.opengles.GLES20.glCreateShader(type);
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        org.lwjgl.opengles.GLES20.glShaderSource(shader, source);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        org.lwjgl.opengles.GLES20.glCompileShader(shader);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = org.lwjgl.opengles.GLES20.glGetShaderi(shader, pname);
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return org.lwjgl.opengles.GLES20.glGetShaderInfoLog(shader);
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        org.lwjgl.opengles.GLES20.glDeleteShader(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        return org.lwjgl.opengles.GLES20.glCreateProgram();
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        org.lwjgl.opengles.GLES20.glAttachShader(program, shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        org.lwjgl.opengles.GLES20.glLinkProgram(program);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = org.lwjgl.opengles.GLES20.glGetProgrami(program, pname);
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return org.lwjgl.opengles.GLES20.glGetProgramInfoLog(program);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        org.lwjgl.opengles.GLES20.glUseProgram(program);
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        org.lwjgl.opengles.GLES20.glDeleteProgram(program);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return org.lwjgl.opengles.GLES20.glGetAttribLocation(program, name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return org.lwjgl.opengles.GLES20.glGetUniformLocation(program, name);
    }

    // Uniforms

    @Implementation
    protected static void glUniform1i(int location, int x) {
        org.lwjgl.opengles.GLES20.glUniform1i(location, x);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        org.lwjgl.opengles.GLES20.glUniform1f(location, x);
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        org.lwjgl.opengles.GLES20.glUniform2f(location, x, y);
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        org.lwjgl.opengles.GLES20.glUniform3f(location, x, y, z);
    }

    @Implementation
    protected static void glUniform4f(int location, float x, float y, float z, float w) {
        org.lwjgl.opengles.GLES20.glUniform4f(location, x, y, z, w);
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform1fv(location, count, floats(stack, v, offset, count));
        }
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, FloatBuffer v) {
        glUniform1fv(location, count, array(v, count), 0);
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform2fv(location, count, floats(stack, v, offset, 2 * count));
        }
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, FloatBuffer v) {
        glUniform2fv(location, count, array(v, 2 * count), 0);
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform3fv(location, count, floats(stack, v, offset, 3 * count));
        }
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, FloatBuffer v) {
        glUniform3fv(location, count, array(v, 3 * count), 0);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform4fv(location, count, floats(stack, v, offset, 4 * count));
        }
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, FloatBuffer v) {
        glUniform4fv(location, count, array(v, 4 * count), 0);
    }

    @Implementation
    protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniformMatrix3fv(location, count, transpose,
                    floats(stack, value, offset, 9 * count));
        }
    }

    @Implementation
    protected static void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) {
        glUniformMatrix3fv(location, count, transpose, array(value, 9 * count), 0);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniformMatrix4fv(location, count, transpose,
                    floats(stack, value, offset, 16 * count));
        }
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
        glUniformMatrix4fv(location, count, transpose, array(value, 16 * count), 0);
    }

    // Vertex attributes and drawing

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // Client-side arrays are read at draw time, so non-direct data is kept alive in a copy.
        Buffer data = direct(ptr);
        ATTRIBUTE_DATA[index & 15] = data;
        org.lwjgl.opengles.GLES20.nglVertexAttribPointer(index, size, type, normalized, stride,
                MemoryUtil.memAddress(data));
    }

    @Implementation
    protected static void glEnableVertexAttribArray(int index) {
        org.lwjgl.opengles.GLES20.glEnableVertexAttribArray(index);
    }

    @Implementation
    protected static void glDisableVertexAttribArray(int index) {
        org.lwjgl.opengles.GLES20.glDisableVertexAttribArray(index);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        org.lwjgl.opengles.GLES20.glDrawArrays(mode, first, count);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        org.lwjgl.opengles.GLES20.glViewport(x, y, width, height);
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        org.lwjgl.opengles.GLES20.glClearColor(red, green, blue, alpha);
    }

    @Implementation
    protected static void glClear(int mask) {
        org.lwjgl.opengles.GLES20.glClear(mask);
    }

    @Implementation
    protected static void glEnable(int cap) {
        org.lwjgl.opengles.GLES20.glEnable(cap);
    }

    @Implementation
    protected static void glDisable(int cap) {
        org.lwjgl.opengles.GLES20.glDisable(cap);
    }

    @Implementation
    protected static void glBlendFunc(int sfactor, int dfactor) {
        org.lwjgl.opengles.GLES20.glBlendFunc(sfactor, dfactor);
    }

    @Implementation
    protected static void glFinish() {
        org.lwjgl.opengles.GLES20.glFinish();
    }

    @Implementation
    protected static void glFlush() {
        org.lwjgl.opengles.GLES20.glFlush();
    }

    @Implementation
    protected static int glGetError() {
        return org.lwjgl.opengles.GLES20.glGetError();
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer values = stack.mallocInt(16);
            org.lwjgl.opengles.GLES20.glGetIntegerv(pname, values);
            params[offset] = values.get(0);
        }
    }

    @Implementation
    protected static String glGetString(int name) {
        return org.lwjgl.opengles.GLES20.glGetString(name);
    }

    // Textures

    @Implementation
    protected static void glActiveTexture(int texture) {
        org.lwjgl.opengles.GLES20.glActiveTexture(texture);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer names = stack.mallocInt(n);
            org.lwjgl.opengles.GLES20.glGenTextures(names);
            names.get(textures, offset, n);
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.glDeleteTextures(stack.ints(java.util.Arrays.copyOfRange(textures, offset, offset + n)));
        }
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        org.lwjgl.opengles.GLES20.glBindTexture(target, texture);
    }

    @Implementation
    protected static void glTexParameteri(int target, int pname, int param) {
        org.lwjgl.opengles.GLES20.glTexParameteri(target, pname, param);
    }

    @Implementation
    protected static void glTexParameterf(int target, int pname, float param) {
        org.lwjgl.opengles.GLES20.glTexParameterf(target, pname, param);
    }

    @Implementation
    protected static void glPixelStorei(int pname, int param) {
        org.lwjgl.opengles.GLES20.glPixelStorei(pname, param);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
            int border, int format, int type, Buffer pixels) {
        Buffer data = direct(pixels);
        org.lwjgl.opengles.GLES20.nglTexImage2D(target, level, internalformat, width, height, border,
                format, type, data == null ? 0L : MemoryUtil.memAddress(data));
    }

    @Implementation
    protected static void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width,
            int height, int format, int type, Buffer pixels) {
        Buffer data = direct(pixels);
        org.lwjgl.opengles.GLES20.nglTexSubImage2D(target, level, xoffset, yoffset, width, height,
                format, type, MemoryUtil.memAddress(data));
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        if (pixels.isDirect()) {
            org.lwjgl.opengles.GLES20.nglReadPixels(x, y, width, height, format, type, MemoryUtil.memAddress(pixels));
            return;
        }
        ByteBuffer read = ByteBuffer.allocateDirect(bytes(pixels)).order(ByteOrder.nativeOrder());
        org.lwjgl.opengles.GLES20.nglReadPixels(x, y, width, height, format, type, MemoryUtil.memAddress(read));
        copyBack(read, pixels);
    }

    // Framebuffers

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer names = stack.mallocInt(n);
            org.lwjgl.opengles.GLES20.glGenFramebuffers(names);
            names.get(framebuffers, offset, n);
        }
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.glDeleteFramebuffers(stack.ints(java.util.Arrays.copyOfRange(framebuffers, offset, offset + n)));
        }
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        org.lwjgl.opengles.GLES20.glBindFramebuffer(target, framebuffer);
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        org.lwjgl.opengles.GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return org.lwjgl.opengles.GLES20.glCheckFramebufferStatus(target);
    }

    // Copies between Java data and native memory

    private static long floats(MemoryStack stack, float[] values, int offset, int count) {
        FloatBuffer buffer = stack.mallocFloat(count);
        buffer.put(values, offset, count).flip();
        return MemoryUtil.memAddress(buffer);
    }

    private static float[] array(FloatBuffer buffer, int count) {
        float[] values = new float[count];
        buffer.duplicate().get(values);
        return values;
    }

    private static int bytes(Buffer buffer) {
        int size = buffer instanceof ByteBuffer ? 1 : buffer instanceof ShortBuffer ? 2 : 4;
        return buffer.remaining() * size;
    }

    /** The buffer itself when direct, else a direct copy of its remaining elements. */
    private static Buffer direct(Buffer buffer) {
        if (buffer == null || buffer.isDirect()) {
            return buffer;
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(bytes(buffer)).order(ByteOrder.nativeOrder());
        if (buffer instanceof ByteBuffer) {
            copy.put(((ByteBuffer) buffer).duplicate());
        } else if (buffer instanceof ShortBuffer) {
            copy.asShortBuffer().put(((ShortBuffer) buffer).duplicate());
        } else if (buffer instanceof IntBuffer) {
            copy.asIntBuffer().put(((IntBuffer) buffer).duplicate());
        } else if (buffer instanceof FloatBuffer) {
            copy.asFloatBuffer().put(((FloatBuffer) buffer).duplicate());
        }
        copy.position(0);
        return copy;
    }

    private static void copyBack(ByteBuffer from, Buffer to) {
        Buffer target = ((Buffer) to).duplicate();
        if (target instanceof ByteBuffer) {
            ((ByteBuffer) target).put(from);
        } else if (target instanceof ShortBuffer) {
            ((ShortBuffer) target).put(from.asShortBuffer());
        } else if (target instanceof IntBuffer) {
            ((IntBuffer) target).put(from.asIntBuffer());
        } else if (target instanceof FloatBuffer) {
            ((FloatBuffer) target).put(from.asFloatBuffer());
        }
    }
}
