package app.chart;

import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import app.chart.event.ChartEvent;
import android.os.Handler;
import android.os.Looper;
import app.gl.GlUtil;
import app.chart.scale.ScaleMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The graph used for displaying the periodic waveform data.
 */

public class WaveformChart extends GlProgram {
    public interface OnScaleChangedListener {
        void onScaleChanged(int sessionId, int paramId);
    }

    /** The lower bound of the visible range used by auto-scale. */
    public float viewMin;
    /** The upper bound of the visible range used by auto-scale. */
    public float viewMax;
    /** The number of samples used by ring buffer to draw the waveform. */
    public final int sampleCount;
    /** The sample value for the lower border when auto-scale is disabled. */
    public float minValue;
    /** The sample value for the upper border when auto-scale is disabled. */
    public float maxValue;
    /** The width of the line used for plotting the waveform object. */
    public final float lineWidth;
    /** The current scale mode used by this graph. It can be autoscale or static. */
    public ScaleMode scaleMode;

    public float defaultScale;
    public float defaultOffset;
    public boolean firstPass = true;

    /** The dynamic buffer used for storing the samples displayed in the waveform object. */
    public FloatBuffer vertexBuffer;
    /** The read queue from which the samples are pulled in order to plot the graph. */
    public final Queue<Float> pending = new LinkedBlockingQueue<>();
    /** The maximum number of samples that can fit into the sample buffer. */
    public int capacity;

    /** The width of the bar used to display the last element in the buffer. */
    public int barWidth;
    public int barWidthLocation;
    /** The index of the position in the buffer where the bar begins. */
    public int barBeginLocation;
    /** The index of the position in the buffer where the bar ends. */
    public int barEndLocation;
    /** Used to temporarily store the data point X and Y values. */
    public float[] tempPoint;

    public OnScaleChangedListener scaleListener;

// minimum value
    public float dataMin = Float.MAX_VALUE;
// maximum value
    public float dataMax = -Float.MAX_VALUE;

    public WaveformChart(WaveformBuilder<?> builder) {
        super(builder.name, ChartType.WAVEFORM);
        viewMin = builder.minValue;
        viewMax = builder.maxValue;
        sampleCount = builder.sampleCount;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        lineWidth = builder.lineWidth;
        scaleMode = builder.scaleMode;
        setColor(builder.color);

        pointCount = builder.displayMode;
        // These overridable methods run inside the constructor, so overrides must not depend on
        // subclass fields.
        defaultScale = getDefaultScale();
        defaultOffset = getDefaultOffset();
        tempPoint = new float[2];
        // This must come after sampleCount and the defaults are set, because it calls
        // updateMatrix.
        allocateBuffer(builder.divisor);

        // This mode starts from the configured range, so autoscale can only widen the view beyond
        // it.
        if (scaleMode == ScaleMode.AUTOSCALE_OUTSIDE_RANGE) {
            dataMin = minValue;
            dataMax = maxValue;
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void deleteProgram() {
        super.deleteProgram();
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void draw(float[] mvp) {
        if (programId == 0) {
            createProgram();
        }

        drawWaveform(mvp);
    }

    @Override
    public synchronized void onSizeChanged(int width, int height) {
        updateMatrix();
    }

    /** {@inheritDoc} */
    @Override
    public void createProgram() {
        super.createProgram();

        // The uniform names must match the shader; a missing uniform yields location -1, and GL
        // ignores writes to it.
        barBeginLocation = GLES20.glGetUniformLocation(programId, "uniBarBegin");
        GlUtil.checkGlError("glGetUniformLocation", 0);

        barWidthLocation = GLES20.glGetUniformLocation(programId, "uniBarWidth");
        GlUtil.checkGlError("glGetUniformLocation", 0);

        barEndLocation = GLES20.glGetUniformLocation(programId, "uniBarEnd");
        GlUtil.checkGlError("glGetUniformLocation", 0);
    }

    /**
     * Resets the waveform chart by clearing the buffer.
     */
    public synchronized void reset() {
        pending.clear();
        clearBuffer();
    }

    public synchronized void clearBuffer() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
        }
        // True until the ring has wrapped once; while true, draw skips the tail strip.
        firstPass = true;
    }

    /**
     * Returns the number of data points pending for processing.
     *
     * @return the number of pending data points
     */
    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Scale the value when auto-scale is enabled. A margin of 5% is added on both sides of
     * the graph when auto-scale is enabled. If the value is outside these land marks, change the
     * vertical range of graph.
     *
     * @param value the original data value
     * @return the scaled float data value
     */
    public final synchronized float scaleValue(float value) {
        if (scaleMode == ScaleMode.AUTOSCALE || scaleMode == ScaleMode.AUTOSCALE_OUTSIDE_RANGE) {
            boolean changed = false;
            final float lastViewMin = viewMin;
            final float lastViewMax = viewMax;
            if (dataMin > value) {
                dataMin = value;
            }
            if (dataMax < value) {
                dataMax = value;
            }
            if (dataMin == dataMax) {
                viewMin = dataMin;
                viewMax = dataMax;

                // A single distinct value takes its margin from the configured range; e.g. range
                // 0..100 with value 7 gives view 2..12.
                final float offset = 0.05f * (maxValue - minValue);
                viewMin = dataMin - offset;
                viewMax = dataMax + offset;
            } else {
                viewMin = dataMin;
                viewMax = dataMax;

                // A 5% margin on each side; e.g. data 10..30 gives view 9..31.
                final float offset = 0.05f * (viewMax - viewMin);
                viewMin = dataMin - offset;
                viewMax = dataMax + offset;
            }

            if (lastViewMin != viewMin || lastViewMax != viewMax) {
                changed = true;
            }

            // The matrix is rebuilt and an event posted only when the view moved. The event goes
            // through the bus, and only if a listener is set.
            if (changed) {
                updateMatrix();
                if (this.scaleListener != null) {
                    new Handler(Looper.getMainLooper()).post(new ChartEvent(this, 4));
                }
            }

            // Autoscale returns the raw value; the model matrix does the scaling.
            return value;
        } else {
            // Map the value to the range [-1, 1]
            return -1.0f + (value - minValue) / (maxValue - minValue) * 2.0f;
        }
    }

    /**
     * Allocates the buffer used for storing the incoming data points.
     *
     * @param divisor used to divide the sample count into the buffer capacity
     */
    public synchronized void allocateBuffer(int divisor) {
        // Create a dynamic buffer that is to be used for storing the sample data.
        capacity = sampleCount / divisor;
        // Two floats (x, y) of 4 bytes per slot, in native order for GL; e.g. 1000 samples with
        // divisor 4 gives 250 slots and 2000 bytes. A divisor of 0 throws ArithmeticException.
        vertexBuffer = ByteBuffer.allocateDirect(capacity * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        vertexBuffer.rewind();

        // the width of the bar displays the last element in the buffer.
        barWidth = (int) (capacity * 0.15f);
        // barWidth above is 15% of capacity, truncated (250 gives 37); the matrix depends on
        // capacity, so it is rebuilt.
        updateMatrix();
    }

    /**
     * Process the next sample in the queue.
     *
     * @return true if the sample was successfully processed; false otherwise
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public synchronized boolean processNext() {
        if (pending.isEmpty()) {
            return false;
        }

        addSample(pending.remove());
        return true;
    }

    /**
     * Scales the given sample and stores it in the vertex buffer, wrapping around when full.
     *
     * @param value a single sample data
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void addSample(float value) {
        float val = scaleValue(value);
        // x is the slot index; e.g. position 6 gives x 3.
        tempPoint[0] = vertexBuffer.position() / 2.0f;
        tempPoint[1] = val;

        // When fewer than 2 floats remain, writing wraps to slot 0 and overwrites the oldest
        // sample; the first wrap ends firstPass.
        if (vertexBuffer.remaining() < 2) {
            if (firstPass) {
                firstPass = false;
            }

            vertexBuffer.rewind();
            tempPoint[0] = 0;
        }

        vertexBuffer.put(tempPoint);
    }

    /**
     * Adds the given samples to the queue of pending samples.
     *
     * @param buffer the array of the data from which to push
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public synchronized void enqueue(@NonNull float[] buffer) {
        for (final float value : buffer) {
            pending.add(value);
        }
    }

    /**
     * Draws the graph on the surface with the samples currently stored in the buffer.
     *
     * @param mvp the model, view and projection matrix
     */
    public void drawWaveform(float[] mvp) {
        synchronized (this) {
            if (programId == 0 || vertexBuffer == null) {
                return;
            }

            // add program to OpenGL environment
            GLES20.glUseProgram(programId);
            GlUtil.checkGlError("glUseProgram", 0);

            // enable blending of the line based on its alpha value
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // apply a ModelView Projection transformation
            Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, mvp, 0);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
            GlUtil.checkGlError("glUniformMatrix4fv", programId);

            FloatBuffer buffer1 = vertexBuffer;
            final int maxCapacity = capacity;
            int capacity;
            synchronized (this) {
                // This local is the next slot to write, not the field.
                capacity = vertexBuffer.position() / 2;
            }
            // The bar starts at the newest sample; e.g. next slot 100 gives 99.
            int first = capacity - 1;

            // pass in the start index of the bar
            GLES20.glUniform1f(barBeginLocation, first);
            GlUtil.checkGlError("glUniform1f", programId);

            // pass in the width of the bar
            GLES20.glUniform1f(barWidthLocation, barWidth);
            GlUtil.checkGlError("glUniform1f", programId);

            // pass in the end index of the bar
            int last = capacity + barWidth;
            if (last > maxCapacity) {
                last -= maxCapacity;
            }
            GLES20.glUniform1f(barEndLocation, last);
            GlUtil.checkGlError("glUniform1f", programId);

            // set the color
            GLES20.glUniform4fv(colorLocation, 1, color, 0);
            GlUtil.checkGlError("glUniform4fv", programId);

            // specify the line width to draw the waveform
            GLES20.glLineWidth(lineWidth);
            GlUtil.checkGlError("glLineWidth", 0);

            // prepare the line position data
            FloatBuffer buffer = buffer1.asReadOnlyBuffer();
            // The view starts at slot 0 no matter where the writer is.
            buffer.position(0);
            GLES20.glVertexAttribPointer(vertexLocation, 2, GLES20.GL_FLOAT, false, 8, buffer);
            GlUtil.checkGlError("glVertexAttribPointer", 0);
            GLES20.glEnableVertexAttribArray(vertexLocation);
            GlUtil.checkGlError("glEnableVertexAttribArray", 0);

            // the first portion of the graph needs to be on the left side of bar
            if (capacity > 0) {
                // First strip: the newest pass, from slot 0 up to the write point.
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, capacity);
                GlUtil.checkGlError("glDrawArrays", 0);
            }

            // After a wrap, the older samples past the write point are drawn as a separate strip,
            // so the line is not joined across the write point.
            if (!firstPass) {
                // draw line stored in vertexBuffer
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, capacity, maxCapacity - capacity);
            }

            GLES20.glDisableVertexAttribArray(vertexLocation);
            GlUtil.checkGlError("glDisableVertexAttribArray", 0);

            // Blending is turned off so later programs don't inherit it.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Unlike reset, this also discards the autoscale history; the data range restarts from the
     * sentinels, or from the configured range in outside-range mode.
     */
    public void resetAll() {
        reset();

        dataMin = Float.MAX_VALUE;
        dataMax = -Float.MAX_VALUE;
        if (scaleMode == ScaleMode.AUTOSCALE_OUTSIDE_RANGE) {
            dataMin = minValue;
            dataMax = maxValue;
        }
        viewMin = minValue;
        viewMax = maxValue;
    }

    /**
     * Update the current model matrix.
     */
    public void updateMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);

        // With no slots the matrix stays identity, which avoids dividing by zero.
        if (capacity == 0) {
            return;
        }

        // Slots are centered symmetrically; e.g. capacity 4 maps x 0 to -0.75 and x 3 to +0.75.
        float translateX = -(capacity - 1.0f) / capacity;
        float translateY = defaultOffset;
        float scaleX = 2.0f / capacity;
        float scaleY = defaultScale;

        if (scaleMode == ScaleMode.AUTOSCALE || scaleMode == ScaleMode.AUTOSCALE_OUTSIDE_RANGE) {
            float yScale = viewMax - viewMin;

            if (yScale != 0) {
                // Maps viewMin to -1 and viewMax to +1. Fixed mode keeps the defaults because its
                // values are already mapped to [-1, 1].
                translateY = -viewMin * 2f / yScale - 1f;
                scaleY = 2f / yScale;
            }
        }

        Matrix.translateM(modelMatrix, 0, translateX, translateY, 0.0f);
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 0.0f);
    }


    public float getDefaultScale() {
        return 1.0f;
    }

    public float getDefaultOffset() {
        return 0.0f;
    }

    public abstract static class WaveformBuilder<T extends WaveformBuilder<T>> {
        /** The name passed to the GL program. */
        public final String name;
        /** The full range samples count used by ring buffer to draw the waveform. */
        public int sampleCount;
        /** The divisor used to calculate the sample capacity of the graph. */
        public int divisor;
        /** The minimum value of this wave form or when auto-scale is disabled. */
        public float minValue;
        /** The maximum value of this wave form or when auto-scale is disabled. */
        public float maxValue;
        /** The width of the line used for plotting the values of waveform. */
        public float lineWidth;
        /** The scale mode for the graph. It can be autoscale or static. */
        public ScaleMode scaleMode = ScaleMode.FIXED;
        /** The display mode of this waveform chart. */
        public int displayMode;
        /** The color of the graph. */
        @ColorInt
        public int color;

        public WaveformBuilder(String name) {
            this.name = name;
        }

        /**
         * Returns this typed as the concrete builder, so subclass setters can chain.
         */
        public abstract T self();

        /**
         * Builds this waveform object from the build configuration settings. Child class can
         * override this method with their own implementation after setting their build configuration
         * settings if needed.
         *
         * @return a new waveform object that has been built from the configuration settings specified
         * using this builder instance.
         */
        public WaveformChart build() {
            return new WaveformChart(this);
        }
    }

    public static class DefaultWaveformBuilder extends WaveformBuilder<DefaultWaveformBuilder> {
        public DefaultWaveformBuilder(String name) {
            super(name);
        }

        @Override
        public DefaultWaveformBuilder self() {
            return this;
        }
    }
}
