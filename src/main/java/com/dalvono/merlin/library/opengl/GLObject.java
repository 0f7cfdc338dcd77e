/*
 * Base class for objects drawn by the renderer: it compiles and links the subclass's vertex and
 * fragment shader strings into one program and keeps the model and model-view-projection matrices
 * and the orientation that subclasses use when drawing. The program is built when the surface is
 * created or, failing that, on the first draw, since mProgram stays 0 until then.
 */
package com.dalvono.merlin.library.opengl;

import android.content.res.Configuration;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLObject {
    public static final String TAG = "GLObject";
    public static final int WAVEFORM_ID_START = 0;
    public static final int PLETH_ID = WAVEFORM_ID_START;
    public static final int SIG_IQ_ID = 1;
    public static final int TREND_ID_START = 100;
    public static final int SPO2_TREND_ID = TREND_ID_START + 1;
    public static final int PR_TREND_ID = TREND_ID_START + 2;
    public static final int PI_TREND_ID = TREND_ID_START + 4;
    /**
     * Bytes per float, 32 / 8 = 4, used to size vertex buffers and strides.
     */
    public static final int FLOAT_SIZE_BYTES = Float.SIZE / Byte.SIZE;
    protected String mVertexShader;
    protected String mFragmentShader;
    protected int mProgram = 0;
    protected int mMatrixHandle = 0;
    protected int mVertexHandle = 0;
    protected int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected float[] mMMatrix = new float[16];
    protected float[] mMVPMatrix = new float[16];


    public abstract void onSurfaceChanged(GL10 glUnused, int width, int height);

    /**
     * Every shader pair must declare a uniMatrix uniform and an attVertex attribute, since their
     * handles are looked up by those names; any GL error or a failed link throws a
     * RuntimeException from the MRenderer checks.
     */
    protected void prepareProgram() {
        int vertexShader = VertexShader.load(mVertexShader);
        int fragmentShader = FragmentShader.load(mFragmentShader);
        mProgram = GLES20.glCreateProgram();
        MRenderer.checkGlError("glCreateProgram");
        GLES20.glAttachShader(mProgram, vertexShader);
        MRenderer.checkGlError("glAttachShader");
        GLES20.glAttachShader(mProgram, fragmentShader);
        MRenderer.checkGlError("glAttachShader");
        GLES20.glLinkProgram(mProgram);
        MRenderer.checkGlError("glLinkProgram");
        MRenderer.checkProgramLink(mProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uniMatrix");
        MRenderer.checkGlError("glGetUniformLocation");
        mVertexHandle = GLES20.glGetAttribLocation(mProgram, "attVertex");
        MRenderer.checkGlError("glGetAttribLocation");
    }

    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        prepareProgram();
    }


    public void onDraw(float[] vpMatrix) {
        if (mProgram == 0) {
            prepareProgram();
        }
    }

    public abstract void updateMatrix();

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
