/*
 * Picks the EGL configuration for the GL surface by asking EglCore.choose for a match to ATTRIBS,
 * and fails at once when the display offers none.
 */
package gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import app.gl.EglCore;

/** RGBA 8888, OpenGL ES 2.0 window config without depth buffer. */
public class DefaultConfigChooser implements EglCore.ConfigChooser {
    /**
     * Keys and values alternate, and EGL_NONE ends the list as EGL requires.
     */
    public static final int[] ATTRIBS = {
        EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGLDisplay display) {
        EGLConfig config = EglCore.choose(display, ATTRIBS);
        // Throwing here means a null config is never returned to the caller.
        if (config == null) throw new IllegalArgumentException("No EGL config found");
        return config;
    }
}
