/*
 * Draws a scrolling waveform from a ring buffer of samples, with one vertex buffer sized for
 * landscape and one for portrait, and an alpha fade that trails the newest sample like a sweeping
 * bar. newValue writes each sample at the next index of both buffers, wrapping to the start when
 * full; onDraw reads the write position of the buffer for the current orientation to place the bar
 * and to split the line into two strips. updateMatrix maps sample indexes to the screen width and
 * values to the height between small margins.
 */
package com.dalvono.merlin.library.opengl;

import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.dalvono.merlin.library.activities.MerlinActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Pleth extends GLObject {
    private static final String TAG = "Pleth";
    public static final int VERTEX_SIZE = 2;
    private static final float TOP_MARGIN_PERCENT = 0.02f;
    private static final float BOTTOM_MARGIN_PERCENT = TOP_MARGIN_PERCENT;
    /**
     * 0.96 of the height is left for the trace after the two 2% margins.
     */
    private static final float HEIGHT_PERCENT = 1f - TOP_MARGIN_PERCENT
            - BOTTOM_MARGIN_PERCENT;
    protected final int mBarWidth;
    protected final float mMinValue;
    protected final float mMaxValue;
    protected final float mRange;
    protected int mBarBeginHandle;
    protected int mBarWidthHandle;
    protected int mBarEndHandle;
    protected int mSampleLandscape;
    protected int mSamplePortrait;
    protected FloatBuffer mPointsLandscape;
    protected FloatBuffer mPointsPortrait;
    protected float[] mPointsData;

    public Pleth(int barWidth, float minValue, float maxValue, int samplingInterval) {
        mVertexShader = "attribute mediump vec4 attVertex;" +
                "uniform mediump mat4 uniMatrix;" +
                "varying mediump float x;" +
                "void main() {" +
                "   x = attVertex.x;" +
                "   gl_Position = uniMatrix * attVertex;" +
                "}";
        mFragmentShader = FragmentShader.WAVEFORM;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mRange = mMaxValue - mMinValue;
        setSamplingInterval(samplingInterval);
        mPointsData = new float[VERTEX_SIZE];
        mBarWidth = barWidth;
    }

    public void setSamplingInterval(int samplingInterval) {
        // Integer division sets how many samples fit across the screen, e.g. an interval of 10
        // gives 1000 landscape and 562 portrait samples; an interval of 0 throws
        // ArithmeticException. The buffers are reallocated, so earlier samples are discarded.
        mSampleLandscape = 10000 / samplingInterval;
        mSamplePortrait = 5625 / samplingInterval;
        mPointsLandscape = ByteBuffer
                .allocateDirect(mSampleLandscape * VERTEX_SIZE
                        * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mPointsPortrait = ByteBuffer
                .allocateDirect(mSamplePortrait * VERTEX_SIZE
                        * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        reset();
        updateMatrix();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 unused, int width, int height) {
        updateMatrix();
    }

    @Override
    public synchronized void onDraw(float[] vpMatrix) {
        super.onDraw(vpMatrix);
        if (mProgram != 0) {
            GLES20.glUseProgram(mProgram);
            MRenderer.checkGlError("glUseProgram");
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA);
            Matrix.multiplyMM(mMVPMatrix, 0, mMMatrix, 0, vpMatrix, 0);
            GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
            MRenderer.checkGlError("glUniformMatrix4fv", mProgram);
            final FloatBuffer points;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                points = mPointsLandscape;
            } else {
                points = mPointsPortrait;
            }
            final int sampleCount;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                sampleCount = mSampleLandscape;
            } else {
                sampleCount = mSamplePortrait;
            }

            // Each vertex is two floats, so the write position divided by 2 is the number of
            // samples written since the last wrap, which is also the index of the next sample.
            final int leftCnt = (points.position() / VERTEX_SIZE);

            // Bar uniforms are compared in the fragment shader with the untransformed attVertex.x,
            // so they are sample indexes; the end wraps past the last sample, e.g. with 1000
            // samples and leftCnt 950 the bar runs from 949 to 50.
            GLES20.glUniform1f(mBarBeginHandle, leftCnt - 1);
            MRenderer.checkGlError("glUniform1f", mProgram);
            GLES20.glUniform1f(mBarWidthHandle, 100f);
            MRenderer.checkGlError("glUniform1f", mProgram);
            final int endPostion = leftCnt + 100;
            GLES20.glUniform1f(mBarEndHandle,
                    endPostion > sampleCount ? endPostion - sampleCount
                            : endPostion);
            MRenderer.checkGlError("glUniform1f", mProgram);
            GLES20.glLineWidth(3f);
            MRenderer.checkGlError("glLineWidth");
            // A read-only view positioned at 0 hands the whole buffer to GL without moving the
            // write position that newValue depends on.
            GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE,
                    GLES20.GL_FLOAT, false, VERTEX_SIZE * FLOAT_SIZE_BYTES,
                    points.asReadOnlyBuffer().position(0));
            MRenderer.checkGlError("glVertexAttribPointer");
            GLES20.glEnableVertexAttribArray(mVertexHandle);
            MRenderer.checkGlError("glEnableVertexAttribArray");

            // Drawing the older and newer parts as separate strips keeps a line from joining the
            // newest sample to the oldest one after it.
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, leftCnt);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, leftCnt, sampleCount
                    - leftCnt);
            MRenderer.checkGlError("glDrawArrays");
            GLES20.glDisableVertexAttribArray(mVertexHandle);
            MRenderer.checkGlError("glDisableVertexAttribArray");
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void newValue(long timestamp, float value) {
        if (MerlinActivity.VERBOSE) {
            Log.d(TAG, "newValue() value: " + value);
        }
        // Values are negated before storing; x is the sample index, and each buffer keeps its own
        // index since the two wrap at different counts.
        value = value
                * -1f;

        mPointsData[0] = mPointsLandscape.position() / VERTEX_SIZE;
        mPointsData[1] = value;
        // If fewer than two floats remain, the buffer wraps and this sample goes to index 0.
        if (mPointsLandscape.remaining() < VERTEX_SIZE) {
            mPointsLandscape.rewind();
            mPointsData[0] = 0f;
        }
        mPointsLandscape.put(mPointsData);
        mPointsData[0] = mPointsPortrait.position() / VERTEX_SIZE;
        if (mPointsPortrait.remaining() < VERTEX_SIZE) {
            mPointsPortrait.rewind();
            mPointsData[0] = 0f;
        }
        mPointsPortrait.put(mPointsData);
    }

    /**
     * Fills both buffers with a flat line at 0 with x equal to each index, then rewinds so the
     * next sample is written at index 0.
     */
    public void reset() {
        mPointsLandscape.rewind();
        for (int i = 0; i < mSampleLandscape; ++i) {
            mPointsLandscape.put(i);
            mPointsLandscape.put(0f);
        }
        mPointsLandscape.rewind();
        mPointsPortrait.rewind();
        for (int i = 0; i < mSamplePortrait; ++i) {
            mPointsPortrait.put(i);
            mPointsPortrait.put(0f);
        }
        mPointsPortrait.rewind();
    }

    @Override
    protected void prepareProgram() {
        super.prepareProgram();
        mBarBeginHandle = GLES20.glGetUniformLocation(mProgram,
                "uniBarBegin");
        MRenderer.checkGlError("glGetUniformLocation");
        mBarWidthHandle = GLES20.glGetUniformLocation(mProgram,
                "uniBarWidth");
        MRenderer.checkGlError("glGetUniformLocation");
        mBarEndHandle = GLES20.glGetUniformLocation(mProgram,
                "uniBarEnd");
        MRenderer.checkGlError("glGetUniformLocation");
    }

    @Override
    public void updateMatrix() {
        Matrix.setIdentityM(mMMatrix, 0);
        final float sampleCount;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            sampleCount = mSampleLandscape;
        } else {
            sampleCount = mSamplePortrait;
        }

        // Scaling is applied first, then translation: sample i lands at x = 2i/n - (n-1)/n, so
        // with n = 1000 index 0 is at -0.999 and index 999 at 0.999; y is the stored value times
        // 1.92/range plus 0.02, and z is flattened to 0. Any orientation other than landscape uses
        // the portrait count.
        Matrix.translateM(mMMatrix, 0, -(sampleCount - 1f) / sampleCount, TOP_MARGIN_PERCENT, 0f);
        Matrix.scaleM(mMMatrix, 0, 2f / sampleCount, 2f * HEIGHT_PERCENT / mRange, 0f);
    }
}
