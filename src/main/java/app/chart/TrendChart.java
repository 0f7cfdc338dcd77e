package app.chart;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.ColorInt;

import app.gl.GlUtil;
import app.chart.scale.ScaleDirection;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * This is the class that manages GL rendering for the line chart.
 */
public class TrendChart extends GlProgram implements DataSeries.SeriesListener {
    /** The x offset that should be added to the model matrix. */
    public long offsetTime;

    /** The time that is used as base for the window size used to render graph. */
    public long baseTime;

    /** The window size of graph. */
    public long windowSize;

    /** The direction that this graph scales. */
    public final ScaleDirection scaleMode;

    /** The width of the trend line graph rendering.  */
    public final int lineWidth;

    public float rangeStart;
    public float rangeEnd;
    public DataSeries data;

    /**
     * Initializes the trend chart OpenGL program.
     */
    public TrendChart(@ColorInt int color, int lineWidth, ScaleDirection scaleMode) {
        // The string is passed to the GL program as its name; TREND selects the chart type for the
        // base program.
        super("SessionParameter", ChartType.TREND);
        this.scaleMode = scaleMode;
        this.lineWidth = lineWidth;
        setColor(color);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void deleteProgram() {
        super.deleteProgram();

        // Buffers are cleared and dropped under the series' own lock, the same lock draw takes to
        // read vertexBuffer.
        DataSeries data = this.data;
        if (data == null) {
            return;
        }
        synchronized (data) {
            data.vertexBuffer.clear();
            data.vertexBuffer = null;
            data.backBuffer.clear();
            data.backBuffer = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSizeChanged(int width, int height) {
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void draw(float[] mvp) {
        // The program is created on the first draw, which runs on the GL thread.
        if (programId == 0) {
            createProgram();
        }

        // A zero offsetTime counts as not yet positioned, so nothing is drawn until it is set.
        if (programId == 0 || offsetTime == 0) {
            return;
        }

        // add program to OpenGL environment
        GLES20.glUseProgram(programId);
        GlUtil.checkGlError("glUseProgram", 0);

        if (data != null) {
            // apply a ModelView Projection transformation
            updateMatrix();
            Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, mvp, 0);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
            GlUtil.checkGlError("glUniformMatrix4fv", programId);

            // set the color
            GLES20.glUniform4fv(colorLocation, 1, color, 0);
            GlUtil.checkGlError("glUniform4fv", programId);

            // take a read-only view of the vertex data
            FloatBuffer buffer;
            synchronized (data) {
                // The read-only view shares the data but has its own position, so rewinding it
                // below leaves the writer's position alone.
                buffer = data.vertexBuffer.asReadOnlyBuffer();
            }

            // Position counts floats written, at 4 floats per vertex; e.g. position 40 gives 10
            // vertices.
            final int dataLength = buffer.position() / 4;
            // specify the line width to draw the line
            GLES20.glLineWidth(lineWidth);
            GlUtil.checkGlError("glLineWidth", 0);

            // prepare the line position data
            buffer.rewind();
            GLES20.glEnableVertexAttribArray(vertexLocation);
            GlUtil.checkGlError("glEnableVertexAttribArray", 0);
            // A client-side buffer is read from its current position, so it must be rewound first;
            // 4 floats with a 16-byte stride per vertex.
            GLES20.glVertexAttribPointer(vertexLocation, 4, GLES20.GL_FLOAT, false, 16, buffer);
            GlUtil.checkGlError("glVertexAttribPointer", 0);

            // split the line segments into multiple colors
            List<Segment> segments;
            synchronized (data) {
                // Only the list reference is taken under the lock; the loop below runs outside it.
                segments = data.segments;
            }
            if (!segments.isEmpty()) {
                for (Segment segment : segments) {
                    int count = segment.count;
                    // A segment is clipped to the vertices actually written; e.g. start 8, count
                    // 5, dataLength 10 gives count 2. A start at or past dataLength gives count <=
                    // 0 and is skipped.
                    if (segment.start + count > dataLength) {
                        count = dataLength - segment.start;
                    }
                    if (count > 0) {
                        // Packed ARGB is turned into 0..1 floats for the uniform; e.g. red 128
                        // becomes about 0.502.
                        @ColorInt int segmentColor = segment.color;
                        float[] c = {
                                Color.red(segmentColor) / 255f,
                                Color.green(segmentColor) / 255f,
                                Color.blue(segmentColor) / 255f,
                                Color.alpha(segmentColor) / 255f
                        };
                        GLES20.glUniform4fv(colorLocation, 1, c, 0);
                        GlUtil.checkGlError("glUniform4fv", programId);

                        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, segment.start, count);
                        GlUtil.checkGlError("glDrawArrays", 0);
                    }
                }
            } else {
                // draw line stored in vertexBuffer
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, dataLength);
                GlUtil.checkGlError("glDrawArrays", 0);
            }
            GLES20.glDisableVertexAttribArray(vertexLocation);
            GlUtil.checkGlError("glDisableVertexAttribArray", 0);
        }
    }

    /**
     * Update the current matrix
     */
    public void updateMatrix() {
        // With no data or a non-positive window the model matrix is left as it was, which also
        // avoids dividing by zero.
        if (data == null || windowSize <= 0) {
            return;
        }

        Matrix.setIdentityM(modelMatrix, 0);

        if (rangeEnd - rangeStart > 0) {
            final float yScale = rangeEnd - rangeStart;
            // When offsetTime - baseTime is half the window, offsetX is 0.
            float offsetX = -1f + (offsetTime - baseTime) * 2f / windowSize;
            // This maps rangeStart to -1 and rangeEnd to +1; e.g. range 0..100 gives scaleY 0.02
            // and offsetY -1.
            float offsetY = -1f - 2f * rangeStart / yScale;
            // Vertex x is multiplied by 2E06 / windowSize; e.g. a window of 10,000,000 gives 0.2,
            // so x = 10 spans the full width of 2.
            float scaleX = 2E06F / windowSize;
            float scaleY = 2f / yScale;

            if (scaleMode == ScaleDirection.DECREASING_SCALE) {
                // setRotateM replaces the identity. The translate and scale below are applied to
                // vertices before this flip, so y ends up inverted and rangeStart lands at the
                // top.
                Matrix.setRotateM(modelMatrix, 0, 180f, 1f, 0f, 0f);
            }

            Matrix.translateM(modelMatrix, 0, offsetX, offsetY, 0.0f);
            // A z scale of 0 flattens every vertex onto one plane.
            Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 0.0f);
        } else {
            // For an empty or inverted range, y is fixed instead: 0 maps to -1 and 1 maps to +1.
            float offsetX = -1f + (offsetTime - baseTime) * 2f / windowSize;
            Matrix.translateM(modelMatrix, 0, offsetX, -1f, 0.0f);
            Matrix.scaleM(modelMatrix, 0, 2E06F / windowSize, 2.0f, 0.0f);
        }
    }
}
