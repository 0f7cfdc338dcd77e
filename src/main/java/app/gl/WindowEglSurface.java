package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/** An EGL window surface on a SurfaceTexture/Surface, drawn with an {@link EglCore} context. */
public class WindowEglSurface {
    public final EglCore eglCore;
    public EGLSurface surface;

    public WindowEglSurface(EglCore eglCore, Object window) {
        this.eglCore = eglCore;
        surface = EGL14.eglCreateWindowSurface(eglCore.display, eglCore.config, window,
                new int[] {EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.display, surface, surface, eglCore.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(eglCore.display, surface);
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.display, surface);
        surface = EGL14.EGL_NO_SURFACE;
    }
}
