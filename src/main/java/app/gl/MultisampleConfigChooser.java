package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;

import gl.DefaultConfigChooser;

/**
 * RGBA 8888 ES 2.0 config with multisampling (antialiased lines) when the device has one; else
 * the plain config. Serves both the EGL14 render engine and GLSurfaceView.
 */
public class MultisampleConfigChooser implements EglCore.ConfigChooser, GLSurfaceView.EGLConfigChooser {
    public final int samples;

    public MultisampleConfigChooser() {
        this(2);
    }

    public MultisampleConfigChooser(int samples) {
        this.samples = samples;
    }

    public int[] attribs() {
        return new int[] {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SAMPLE_BUFFERS, 1, EGL14.EGL_SAMPLES, samples, EGL14.EGL_NONE
        };
    }

    @Override
    public EGLConfig chooseConfig(EGLDisplay display) {
        EGLConfig config = EglCore.choose(display, attribs());
        return config != null ? config : new DefaultConfigChooser().chooseConfig(display);
    }

    @Override
    public javax.microedition.khronos.egl.EGLConfig chooseConfig(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display) {
        for (int[] a : new int[][] {attribs(), DefaultConfigChooser.ATTRIBS}) {
            javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
            int[] count = new int[1];
            if (egl.eglChooseConfig(display, a, configs, 1, count) && count[0] > 0) return configs[0];
        }
        throw new IllegalArgumentException("No EGL config found");
    }
}
