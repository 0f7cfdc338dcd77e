package app.chart;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.chart.scale.ScaleDirection;
import app.gl.GlUtil;

import java.nio.FloatBuffer;

/**
 * Displays a single dot for the given time range for selected data sets.
 *
 */
public class SessionDotProgram extends GlProgram {

    /**
     * Dot size.
     */
    public final float dotSize;

    /**
     * Start of the visible time range.
     */
    public long baseTime;

    /**
     * Time span for the viewport.
     */
    public long timeSpan;

    /**
     * Vertical range start.
     */
    public float rangeStart;

    /**
     * Vertical range end.
     */
    public float rangeEnd;

    /**
     * Screen width in pixels.
     */
    public float screenWidth;

    /**
     * Screen height in pixels.
     */
    public float screenHeight;

    /**
     * Scale direction.
     */
    public final ScaleDirection scale;

    /**
     * Dot state holding the vertices to draw.
     */
    public DotState dotState;

    /**
     * Init.
     *
     * @param c
     *            RGBA color (color + alpha)
     * @param ds
     *            dot size
     * @param decreasing
     *            scale direction
     */
    public SessionDotProgram(int c, float ds, ScaleDirection decreasing) {
        super("SessionDot", ChartType.DOT);
        this.dotSize = ds;

        this.baseTime = 0;
        this.timeSpan = 0;
        // With a 2x2 default, the dot scale equals dotSize until onSizeChanged supplies pixels.
        this.screenWidth = 2f;
        this.screenHeight = 2f;

        this.scale = decreasing;
        this.setColor(c);
    }

    @Override
    public synchronized void deleteProgram() {
        super.deleteProgram();
        if(this.dotState != null) {
            synchronized(this.dotState) {
                // Clearing resets the position to 0, so nothing is drawn from this state.
                this.dotState.buffer.clear();
            }
            this.dotState = null;
        }
    }

    @Override
    public synchronized void draw(float[] view) {
        if(this.programId == 0) {
            createProgram();
        }
        if(this.programId != 0 && dotState != null) {

            FloatBuffer current = dotState.buffer.asReadOnlyBuffer();
            // The view shares the position, so sz is the number of written vertices, 18 for a full
            // dot, drawn as a fan around the first one.
            int sz = current.position() / 3;

            // This needs vertices, a time span and a vertical range. The latter two are divisors
            // in updateModelMatrix.
            if(sz > 0 && this.timeSpan > 0.0f && this.rangeEnd - this.rangeStart > 0.0f) {
                GLES20.glUseProgram(programId);
                int zero = LegacyLineBase.ZERO;
                GlUtil.checkGlError("glUseProgram", 0);

                // Blend the fragment -> alpha channel may be zero if fading in/out:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // Update the model matrix if we have new data:
                this.updateModelMatrix();

                // Combine the model matrix with the view matrix:
                Matrix.multiplyMM(
                    mvpMatrix, 0,
                        modelMatrix, 0,
                        view, 0);

                GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, this.mvpMatrix, 0);
                GlUtil.checkGlError("glUniformMatrix4fv", programId);

                // Set the color for the following commands:
                GLES20.glUniform4fv(
                    this.colorLocation, 1, this.color, 0);
                GlUtil.checkGlError("glUniform4fv", programId);

                // Pass the dot vertices:
                current.rewind();
                GLES20.glEnableVertexAttribArray(vertexLocation);
                GlUtil.checkGlError("glEnableVertexAttribArray", 0);

                // The view was rewound so GL reads from the first vertex. The shared buffer's
                // position is left unchanged.
                GLES20.glVertexAttribPointer(
                    this.vertexLocation, 3, GLES20.GL_FLOAT, false,
                    3 * 4, // 3 coords, multiplied by 4 for the bytes count
                    current);
                GlUtil.checkGlError("glVertexAttribPointer", 0);

                // Draw all the data points as pre-configured:
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, sz);

                GlUtil.checkGlError("glDrawArrays", 0);

                // Disable attribute array.
                GLES20.glDisableVertexAttribArray(this.vertexLocation);
                GlUtil.checkGlError("glDisableVertexAttribArray", 0);

                // Remove blending:
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public synchronized void onSizeChanged(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    /**
     * Update the model matrix to align the data points relative to the
     * coordinate system.
     */
    public synchronized void updateModelMatrix() {

        // Make sure there are points:
        if(dotState != null && this.timeSpan > 0.0f) {

            Matrix.setIdentityM(this.modelMatrix, 0);

            // Move the dot to the requested range:
            FloatBuffer c = this.dotState.buffer.asReadOnlyBuffer();
            // Absolute gets read the centre vertex, which is (0, value).
            if(c.position() > 0) {
                float dx = c.get(0);
                float dy = c.get(1);

                // Make sure we have a y range:
                float span = this.rangeEnd - this.rangeStart;

                if(span > 0.0f) {
                    // Map into the range [-1.0f, 1.0f]:
                    float x = -1.0f + (2.0f * (this.dotState.time - this.baseTime)) / this.timeSpan;
                    float y = -1.0f + (2.0f * (dy - this.rangeStart) / span);

                    // Determine the scaling factor to shrink the radius in normal
                    // coordinates:
                    float wx = 2.0f * this.dotSize / this.screenWidth;
                    // Example: a dotSize of 8 on an 800-pixel width gives 0.02.
                    float hy = 2.0f * this.dotSize / this.screenHeight;

                    // Decreasing scale?
                    if(this.scale == ScaleDirection.DECREASING_SCALE) {
                        // The rotation is outermost, so it mirrors the final y (and z).
                        Matrix.setRotateM(this.modelMatrix, 0, 180.0f, 1.0f, 0.0f, 0.0f);
                    }

                    // This will be multiplied into the view matrix.
                    Matrix.translateM(this.modelMatrix, 0, x, y, 0f);
                    Matrix.scaleM(this.modelMatrix, 0, wx, hy, 0f);
                }
                // This applies first to each vertex, moving the dot centre to the origin before
                // the scale and the translation.
                Matrix.translateM(this.modelMatrix, 0, -dx, -dy, 0f);
            }
        }
    }
}
