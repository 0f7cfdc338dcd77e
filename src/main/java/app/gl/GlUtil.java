package app.gl;

import android.opengl.GLES20;

import app.log.TaggedLogger;

/** GL helpers of the chart programs: error checks and shader compilation. */
public final class GlUtil {
    public static final TaggedLogger LOG = new TaggedLogger("GlUtil");

    private GlUtil() {}

    /** Logs a pending GL error after {@code op}; {@code program} names the program it concerns (0: none). */
    public static void checkGlError(String op, int program) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LOG.error("%s: glError 0x%x (program %d)", op, error, program);
        }
    }

    /** Compiles one shader; returns 0 (and logs) when compilation fails. */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type, 0);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            LOG.error("Could not compile shader %d: %s", type, GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
