/*
 * GPU stand-in for tests: a Robolectric shadow of android.opengl.EGL14 that hands each call on to
 * Mesa's EGL through org.lwjgl (run with EGL_PLATFORM=surfaceless, no display needed). Android's
 * EGLDisplay, EGLConfig, EGLContext and EGLSurface wrap the native handle. Making a context current
 * also gives the thread lwjgl's GLES capabilities, which MesaGLES20 calls through.
 */
package mesa;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLObjectHandle;
import android.opengl.EGLSurface;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengles.GLES;
import org.lwjgl.opengles.GLESCapabilities;
import org.lwjgl.system.MemoryStack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(EGL14.class)
public class MesaEGL14 {

    private static final Map<Long, GLESCapabilities> CAPABILITIES = new ConcurrentHashMap<Long, GLESCapabilities>();

    @Implementation
    protected static void _nativeClassInit() {
        EGL14.EGL_NO_CONTEXT = wrap(EGLContext.class, 0L);
        EGL14.EGL_NO_DISPLAY = wrap(EGLDisplay.class, 0L);
        EGL14.EGL_NO_SURFACE = wrap(EGLSurface.class, 0L);
    }

    @Implementation
    protected static int eglGetError() {
        return org.lwjgl.egl.EGL14.eglGetError();
    }

    @Implementation
    protected static EGLDisplay eglGetDisplay(int displayId) {
        return wrap(EGLDisplay.class, org.lwjgl.egl.EGL14.eglGetDisplay(displayId));
    }

    @Implementation
    protected static boolean eglInitialize(EGLDisplay dpy, int[] major, int majorOffset, int[] minor, int minorOffset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer maj = stack.mallocInt(1);
            IntBuffer min = stack.mallocInt(1);
            boolean ok = org.lwjgl.egl.EGL14.eglInitialize(handle(dpy), maj, min);
            // A null major or minor array is skipped here, whereas Android's EGL14 throws
            // IllegalArgumentException for it.
            if (ok && major != null) {
                major[majorOffset] = maj.get(0);
            }
            if (ok && minor != null) {
                minor[minorOffset] = min.get(0);
            }
            return ok;
        }
    }

    @Implementation
    protected static boolean eglChooseConfig(EGLDisplay dpy, int[] attribList, int attribListOffset,
            EGLConfig[] configs, int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer found = configs == null ? null : stack.mallocPointer(configSize);
            IntBuffer count = stack.mallocInt(1);
            boolean ok = org.lwjgl.egl.EGL14.eglChooseConfig(handle(dpy),
                    attributes(stack, attribList, attribListOffset), found, count);
            int n = count.get(0);
            for (int i = 0; ok && found != null && i < Math.min(n, configSize); i++) {
                configs[configsOffset + i] = wrap(EGLConfig.class, found.get(i));
            }
            numConfig[numConfigOffset] = n;
            return ok;
        }
    }

    @Implementation
    protected static EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext shareContext,
            int[] attribList, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            return wrap(EGLContext.class, org.lwjgl.egl.EGL14.eglCreateContext(handle(dpy), handle(config),
                    handle(shareContext), attributes(stack, attribList, offset)));
        }
    }

    @Implementation
    protected static EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attribList, int offset) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            return wrap(EGLSurface.class, org.lwjgl.egl.EGL14.eglCreatePbufferSurface(handle(dpy),
                    handle(config), attributes(stack, attribList, offset)));
        }
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext ctx) {
        boolean ok = org.lwjgl.egl.EGL14.eglMakeCurrent(handle(dpy), handle(draw), handle(read), handle(ctx));
        if (ok) {
            long context = handle(ctx);
            GLESCapabilities capabilities = null;
            if (context != 0L) {
                capabilities = CAPABILITIES.get(context);
                if (capabilities == null) {
                    capabilities = GLES.createCapabilities();
                    CAPABILITIES.put(context, capabilities);
                }
            }
            GLES.setCapabilities(capabilities);
        }
        return ok;
    }

    @Implementation
    protected static EGLContext eglGetCurrentContext() {
        return wrap(EGLContext.class, org.lwjgl.egl.EGL14.eglGetCurrentContext());
    }

    @Implementation
    protected static EGLDisplay eglGetCurrentDisplay() {
        return wrap(EGLDisplay.class, org.lwjgl.egl.EGL14.eglGetCurrentDisplay());
    }

    @Implementation
    protected static EGLSurface eglGetCurrentSurface(int readdraw) {
        return wrap(EGLSurface.class, org.lwjgl.egl.EGL14.eglGetCurrentSurface(readdraw));
    }

    /** The list up to and with EGL_NONE, in native memory; null stays null. */
    private static IntBuffer attributes(MemoryStack stack, int[] list, int offset) {
        if (list == null) {
            return null;
        }
        int end = offset;
        while (end < list.length && list[end] != EGL14.EGL_NONE) {
            end += 2;
        }
        // A list without EGL_NONE is closed here with one, whereas Android's EGL14 throws
        // IllegalArgumentException for such a list.
        IntBuffer buffer = stack.mallocInt(end - offset + 1);
        buffer.put(list, offset, end - offset).put(EGL14.EGL_NONE).flip();
        return buffer;
    }

    private static long handle(EGLObjectHandle object) {
        return object == null ? 0L : object.getNativeHandle();
    }

    private static <T> T wrap(Class<T> type, long handle) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
