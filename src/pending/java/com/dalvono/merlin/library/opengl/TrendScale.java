package com.dalvono.merlin.library.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dalvono.merlin.library.view.TrendScaleView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the trend scale of the trend.
 */
public class TrendScale extends GLObject implements TrendScaleView.ScaleTickListener {

  public final static String TAG = "TrendScale";

  /** 2 floats per trend scale tick - x and y */
  public final static int VERTEX_SIZE = 2;

  /** Represents all (x,y) vertex for the scale ticks */
  protected FloatBuffer mPoints;

  // The visible range of the y-axis for the scale
  protected float mMin, mMax;

  /**
   * Constructor.
   */
  public TrendScale() {
    super();
    // Depth is fixed at 0.4, which keeps the ticks on a different z plane from trend lines drawn
    // at 0.5.
    mVertexShader = "attribute mediump vec4 attVertex;"
                    + "uniform mediump mat4 uniMatrix;"
                    + "varying mediump float x;"
                    + "void main() {"
                    + "   x = attVertex.x;"
                    + "   gl_Position = uniMatrix * "
                    + "vec4(attVertex.xy, 0.4, 1.0);" + "}";
    // abs(sin(3.14 * 30 * x)) repeats about every 1/30 in x, so a line from -1 to 1 shows roughly
    // 60 dark-to-light dashes. It is never brighter than 0.1 gray.
    mFragmentShader = "varying mediump float x;"
                      + "void main() {"
                      + "   gl_FragColor = abs(sin(3.14 * 30.0 * x)) * "
                      + "vec4(0.1, 0.1, 0.1, 1.0);" + "}";
  }

  @Override
  public void onSurfaceChanged(GL10 unused, int width, int height) {
  }

  @Override
  public void onDraw(float[] mvpMatrix) {
    super.onDraw(mvpMatrix);

    if (mProgram == 0 || mPoints == null) {
      return;
    }

    GLES20.glUseProgram(mProgram);
    MRenderer.checkGlError("glUseProgram");

    updateMatrix();
    Matrix.multiplyMM(mMVPMatrix, 0, mMMatrix, 0, mvpMatrix, 0);
    GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
    MRenderer.checkGlError("glUniformMatrix4fv", mProgram);

    GLES20.glLineWidth(3);
    MRenderer.checkGlError("glLineWidth");
    GLES20.glEnableVertexAttribArray(mVertexHandle);
    MRenderer.checkGlError("glEnableVertexAttribArray");
    // Two floats of 4 bytes each give an 8-byte stride. Reading through a read-only view at
    // position 0 leaves mPoints' own position at the end of the written data, where the vertex
    // count below is taken.
    GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE, GLES20.GL_FLOAT, false,
        4 * VERTEX_SIZE, mPoints.asReadOnlyBuffer().position(0));
    MRenderer.checkGlError("glVertexAttribPointer");

    // Each tick adds two vertices, so GL_LINES draws one line per tick. For example, 3 ticks give
    // 12 floats, 6 vertices and 3 lines.
    GLES20.glDrawArrays(GLES20.GL_LINES, 0, mPoints.position() / VERTEX_SIZE);
    MRenderer.checkGlError("glDrawArrays");

    GLES20.glDisableVertexAttribArray(mVertexHandle);
    MRenderer.checkGlError("glDisableVertexAttribArray");
  }

  @Override
  public void updateMatrix() {
    Matrix.setIdentityM(mMMatrix, 0);
    float valueRange = mMax - mMin;
    // With a zero or inverted range the matrix stays identity, and tick values are used as raw y.
    if (valueRange > 0) {
      float sy = 2.0f / valueRange;
      // Map the value range of the scale ticks onto the y-axis from -1.0f to 1.0f.
      Matrix.translateM(mMMatrix, 0, 0.0f, -1.0f - mMin * 2.0f / valueRange, 0.0f);
      Matrix.scaleM(mMMatrix, 0, 1.0f, sy, 1.0f);
    }
  }

  ////////////////////////////////////////////////////////////
  // TrendScaleView.ScaleTickListener implementation
  ////////////////////////////////////////////////////////////

  @Override
  public void onScaleTickUpdate(Set<Integer> scaleTicks, float min, float max) {
    mMin = min;
    mMax = max;
    // The buffer is reallocated only when the tick count changes, at 4 floats (16 bytes) per tick.
    // For example, 5 ticks give 80 bytes. An empty set gives an empty buffer and draws nothing.
    if (mPoints == null || mPoints.capacity() != scaleTicks.size() * 2 * VERTEX_SIZE) {
      // Each value will have 2 sets of VERTEX_SIZE floats and one float is 4 bytes
      mPoints = ByteBuffer.allocateDirect(scaleTicks.size() * 2 * VERTEX_SIZE * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    // Writing starts again from 0, so after the loop the position equals 4 times the tick count.
    mPoints.rewind();
    for (Integer tick : scaleTicks) {
      // Draw the scale tick line from the left line segment of the trend graph to the right line
      // segment.
      mPoints.put(-1); // x
      mPoints.put(tick); // y
      mPoints.put(1);
      mPoints.put(tick);
    }
  }

}
