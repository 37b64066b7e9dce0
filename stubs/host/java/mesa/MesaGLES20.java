/*
 * GPU stand-in for tests: a Robolectric shadow of android.opengl.GLES20 that hands each call the
 * project makes on to Mesa's software OpenGL ES (llvmpipe) through org.lwjgl, so the project's own
 * shaders really run. It needs a context made current through MesaEGL14. Arrays are copied into
 * native memory, as Android's JNI layer does; the buffers the project passes are direct.
 */
package mesa;

import android.opengl.GLES20;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

@Implements(GLES20.class)
public class MesaGLES20 {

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
        // A null array or an offset past its end fails here with NullPointerException or
        // ArrayIndexOutOfBoundsException; Android's GLES20 checks both first and throws
        // IllegalArgumentException. glGetProgramiv behaves the same way.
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
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform2fv(location, count, floats(stack, v, offset, 2 * count));
        }
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniform4fv(location, count, floats(stack, v, offset, 4 * count));
        }
    }

    @Implementation
    protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniformMatrix3fv(location, count, transpose,
                    floats(stack, value, offset, 9 * count));
        }
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            org.lwjgl.opengles.GLES20.nglUniformMatrix4fv(location, count, transpose,
                    floats(stack, value, offset, 16 * count));
        }
    }

    // Vertex attributes and drawing

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        org.lwjgl.opengles.GLES20.nglVertexAttribPointer(index, size, type, normalized, stride,
                MemoryUtil.memAddress(ptr));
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
    protected static void glFinish() {
        org.lwjgl.opengles.GLES20.glFinish();
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer values = stack.mallocInt(16);
            org.lwjgl.opengles.GLES20.glGetIntegerv(pname, values);
            // Only the first value is copied back; for a name with several values, such as
            // GL_VIEWPORT with four, Android's GLES20 writes all of them into params.
            params[offset] = values.get(0);
        }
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
            // An array that is too short fails here with IndexOutOfBoundsException after the names
            // were already generated, whereas Android's GLES20 throws IllegalArgumentException
            // before generating any; glGenFramebuffers does the same.
            names.get(textures, offset, n);
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // An array shorter than offset plus n is padded with zeros by copyOfRange, and GL
            // ignores name 0, so no error is raised; Android's GLES20 throws
            // IllegalArgumentException instead. glDeleteFramebuffers does the same.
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
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
            int border, int format, int type, Buffer pixels) {
        org.lwjgl.opengles.GLES20.nglTexImage2D(target, level, internalformat, width, height, border,
                format, type, pixels == null ? 0L : MemoryUtil.memAddress(pixels));
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        org.lwjgl.opengles.GLES20.nglReadPixels(x, y, width, height, format, type, MemoryUtil.memAddress(pixels));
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

    // Copies between Java data and native memory

    private static long floats(MemoryStack stack, float[] values, int offset, int count) {
        FloatBuffer buffer = stack.mallocFloat(count);
        // An array shorter than offset plus count fails here with IndexOutOfBoundsException,
        // whereas Android's GLES20 throws IllegalArgumentException before making the call.
        buffer.put(values, offset, count).flip();
        return MemoryUtil.memAddress(buffer);
    }
}
