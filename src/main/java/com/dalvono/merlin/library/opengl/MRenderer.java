/*
 * Implements the GLSurfaceView renderer that clears the screen to a fixed background color and
 * forwards surface creation, resize and per-frame drawing to a set of GLObjects in the order they
 * were added. Objects can be added, removed or cleared from other threads, so every access to the
 * set is synchronized on it while the GL thread iterates. Static helpers turn GL errors and failed
 * program links into RuntimeExceptions.
 */
package com.dalvono.merlin.library.opengl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.LinkedHashSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = "MRenderer";
    /**
     * Insertion order gives the draw order, so objects added later are drawn over earlier ones;
     * adding an object already present has no effect.
     */
    protected LinkedHashSet<GLObject> mObjs = new LinkedHashSet<>();
    protected final float mBgRed;
    protected final float mBgGreen;
    protected final float mBgBlue;
    protected final float mBgAlpha;
    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    private float[] mVPMatrix = new float[16];

    /**
     * Color components are scaled from 0 to 255 down to 0 to 1 for glClearColor, e.g. a channel
     * value of 51 becomes 0.2.
     */
    public MRenderer(int bgColor) {
        mBgRed = Color.red(bgColor) / 255f;
        mBgGreen = Color.green(bgColor) / 255f;
        mBgBlue = Color.blue(bgColor) / 255f;
        mBgAlpha = Color.alpha(bgColor) / 255f;
    }

    /**
     * Returns false only for a null object; adding a duplicate still returns true.
     */
    public boolean add(final GLObject obj) {
        boolean result = false;
        synchronized (mObjs) {
            if (obj != null) {
                mObjs.add(obj);
                result = true;
            }
        }
        return result;
    }

    public void remove(final GLObject obj) {
        synchronized (mObjs) {
            if (mObjs.contains(obj)) {
                mObjs.remove(obj);
            }
        }
    }

    public void clear() {
        synchronized (mObjs) {
            mObjs.clear();
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        MRenderer.checkGlError("glClear");
        synchronized (mObjs) {
            for (GLObject obj : mObjs) {
                obj.onDraw(mVPMatrix);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        checkGlError("glViewport");
        // The projection maps x and y from -1 to 1 onto the viewport whatever its aspect ratio,
        // and the camera sits at z = 1 looking toward the origin; the combined matrix in mVPMatrix
        // is passed to every object's onDraw.
        Matrix.orthoM(mProjMatrix, 0, -1f, 1f, -1f, 1f, 0f, 1f);
        Matrix.setLookAtM(mVMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        synchronized (mObjs) {
            for (GLObject obj : mObjs) {
                obj.onSurfaceChanged(glUnused, width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(mBgRed, mBgGreen, mBgBlue, mBgAlpha);
        MRenderer.checkGlError("glClearColor");
        synchronized (mObjs) {
            for (GLObject obj : mObjs) {
                obj.onSurfaceCreated(glUnused, config);
            }
        }
    }

    public static void checkGlError(String glOperation) {
        checkGlError(glOperation, 0);
    }

    /**
     * glGetError returns one pending error per call, so only the first is reported; the program
     * info log is appended when a non-zero program id is given.
     */
    public static void checkGlError(String glOperation, int programId) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            if (programId != 0) {
                throw new RuntimeException(glOperation + ": glError " + error + ", " +
                        "programInfoLog: " + GLES20.glGetProgramInfoLog(programId));
            } else {
                throw new RuntimeException(glOperation + ": glError " + error);
            }
        }
    }

    public static void clearGlError() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            // Clear all errors.
        }
    }

    public static void checkProgramLink(int program) {
        // Check for errors.
        IntBuffer bufferFB = ByteBuffer.allocateDirect(4)
                .order(ByteOrder.nativeOrder()).asIntBuffer();
        int linkStatus;
        bufferFB.position(0);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, bufferFB);
        bufferFB.position(0);
        if (((linkStatus = bufferFB.get()) == GLES20.GL_FALSE)) {
            //fail
            throw new RuntimeException(GLES20.glGetProgramInfoLog(program));
        }
    }
}
