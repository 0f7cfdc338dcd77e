package com.dalvono.merlin.library.opengl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dalvono.merlin.library.constant.TrendConst;
import com.dalvono.merlin.library.trend.AbstractParameter;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The parameter information for a session.
 */
public class SessionParameter extends GLObject implements AbstractParameter.TrendListener {

  /**
   * Tag name for log output.
   */
  public final static String TAG = "SessionParameter";

  /** 4 floats per trend parameter - x, y, z, w */
  public static final int VERTEX_SIZE = 4;

  /** Trend parameter to draw */
  protected AbstractParameter mParameter;

  /** Type of parameter to draw */
  protected final int mParamType;
  /**
   * The following three member variables specify the (r,g,b) color value of the parameter.
   * They're passed to GL as the color uniform, with full opacity, to set the graph's color.
   */
  protected final float mRed, mGreen, mBlue;
  /** OpenGL uniform variable position for the color */
  protected int mColorHandle;

  // The time span of the X axis runs from mViewingBegin over mViewingDuration. All below fields
  // are used by the {@link #updateMatrix} function to build the model matrix.

  /** The timestamp of the beginning of the series of data points of the parameter */
  protected long mTsBegin  = 0;
  /** The timestamp of the beginning data point currently being shown */
  protected long mViewingBegin = 0;
  /** Duration of the currently-viewing data points */
  protected long mViewingDuration = 0;
  /** The value range for the y-axis */
  protected float mMin, mMax;

  /**
   * Constructor. Sets up the shaders and the color of the parameter.
   *
   * @param paramType Type of parameter.
   */
  public SessionParameter(int paramType) {
    super();
    // The z and w components pass through to the fragment shader unchanged. The drawn position
    // uses only x and y, with depth fixed at 0.5.
    mVertexShader = "attribute mediump vec4 attVertex;"
                    + "uniform mediump mat4 uniMatrix;"
                    + "varying mediump vec2 zw;"
                    + "void main() {"
                    + "   zw.x = attVertex.z;"
                    + "   zw.y = attVertex.w;"
                    + "   gl_Position = uniMatrix * "
                    + "vec4(attVertex.xy, 0.5, 1.0);" + "}";
    // Any fragment whose z is not exactly 1.0 is discarded, so z works as a per-vertex visibility
    // flag. The w value scales brightness by 0.5 * (2 + sin(w)), which runs from 0.5 to 1.5 times
    // the color: w = 0 gives 1.0.
    mFragmentShader = "uniform mediump vec4 uniColor;"
                      + "varying mediump vec2 zw;"
                      + "void main() {"
                      + "   if (zw.x != 1.0) {"
                      + "       discard;"
                      + "   }"
                      + "   gl_FragColor = 0.5 * (2.0 + sin(zw.y)) * "
                      + "uniColor;" + "}";

    mParamType = paramType;

    // Color channels are 0-255 integers and GL expects 0.0-1.0, for example 255 becomes 1.0 and 51
    // becomes 0.2.
    int color = TrendConst.TREND_COLOR.get(paramType);
    mRed = Color.red(color) / 255.0f;
    mGreen = Color.green(color) / 255.0f;
    mBlue = Color.blue(color) / 255.0f;
  }

  /**
   * Set the parameter of the trend and register this object as its trend listener.
   *
   * @param parameter The parameter to draw; ignored when null
   */
  public void setParameter(AbstractParameter parameter) {
    if (parameter != null) {
      mParameter = parameter;
      parameter.setTrendListener(this);
    }
  }

  @Override
  public void onSurfaceChanged(GL10 unused, int width, int height) {
  }

  @Override
  protected void prepareProgram() {
    super.prepareProgram();
    mColorHandle = GLES20.glGetUniformLocation(mProgram, "uniColor");
    MRenderer.checkGlError("glGetUniformLocation");
  }

  @Override
  public void onDraw(float[] mMatrixView) {
    super.onDraw(mMatrixView);

    // A zero mTsBegin means onTrendTsBeginUpdated has not supplied a data start yet, so there is
    // no x origin to draw against.
    if (mProgram == 0 || mTsBegin == 0) {
      return;
    }

    GLES20.glUseProgram(mProgram);
    MRenderer.checkGlError("glUseProgram");

    // The program stays bound even when there is no parameter yet; nothing is drawn until
    // setParameter receives a non-null one.
    if (mParameter == null) {
      return;
    }

    updateMatrix();
    // The product is model times view, so the view matrix is applied to each vertex first.
    Matrix.multiplyMM(mMVPMatrix, 0, mMMatrix, 0, mMatrixView, 0);
    GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
    MRenderer.checkGlError("glUniformMatrix4fv", mProgram);

    GLES20.glUniform4f(mColorHandle, mRed, mGreen, mBlue, 1.0f);
    MRenderer.checkGlError("glUniform1f", mProgram);

    final FloatBuffer pointBuffer = mParameter.getBuffer();
    // The buffer position marks how many floats have been written. It must be read before the
    // rewind below, which sets the position to 0. For example, 40 floats give 10 vertices.
    final int numPoints = pointBuffer.position() / VERTEX_SIZE;
    GLES20.glLineWidth(3);
    MRenderer.checkGlError("glLineWidth");

    final int drawingMode = mParameter.getDrawingMode();

    // Rewind the point buffer to its start
    pointBuffer.rewind();
    GLES20.glEnableVertexAttribArray(mVertexHandle);
    MRenderer.checkGlError("glEnableVertexAttribArray");

    // Any drawing mode other than 1 or 2 draws nothing, but the attribute array is still enabled
    // and then disabled.
    switch (drawingMode) {
      case 1:
        // A stride of 16 bytes is 4 floats of 4 bytes each, so the vertices are tightly packed.
        GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE, GLES20.GL_FLOAT, false,
            4 * VERTEX_SIZE, pointBuffer);
        MRenderer.checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, numPoints);
        MRenderer.checkGlError("glDrawArrays");
        break;

      case 2:
        // Mark position 0 so reset() can return to it after the strip is drawn.
        pointBuffer.mark();
        GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE, GLES20.GL_FLOAT, false,
            4 * VERTEX_SIZE, pointBuffer);
        MRenderer.checkGlError("glVertexAttribPointer");
        // The vertices alternate high and low, so a triangle strip fills the band between the two
        // lines.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, numPoints);
        MRenderer.checkGlError("glDrawArrays");

        // Draw the high line and the low line, each using every second vertex.
        // Reset the buffer position and draw the higher line.
        pointBuffer.reset();
        // A stride of two vertices (32 bytes) starting at vertex 0 takes the even-indexed
        // vertices. The count numPoints / 2 rounds down, for example 10 vertices give 5 per line.
        GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE, GLES20.GL_FLOAT, false,
            2 * 4 * VERTEX_SIZE, pointBuffer);
        MRenderer.checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, numPoints / 2);
        MRenderer.checkGlError("glDrawArrays");
        // Position the buffer to the beginning of the lower line and draw the line.
        pointBuffer.position(VERTEX_SIZE);
        // Offsetting by one vertex (4 floats) makes the same 32-byte stride pick the odd-indexed
        // vertices.
        GLES20.glVertexAttribPointer(mVertexHandle, VERTEX_SIZE, GLES20.GL_FLOAT, false,
            2 * 4 * VERTEX_SIZE, pointBuffer.position(VERTEX_SIZE));
        MRenderer.checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, numPoints / 2);
        MRenderer.checkGlError("glDrawArrays");
        break;
    }

    GLES20.glDisableVertexAttribArray(mVertexHandle);
    MRenderer.checkGlError("glDisableVertexAttribArray");
  }

  @Override
  public void updateMatrix() {
    // A zero duration would divide by zero below. In that case the previous model matrix is kept.
    if (mParameter == null || mViewingDuration <= 0) {
      return;
    }

    Matrix.setIdentityM(mMMatrix, 0);

    // Map the viewed time span and the value range onto the clip space between -1.0f and 1.0f.
    float valueRange = mMax - mMin;
    // When the range is zero or inverted, y is not offset by mMin and is scaled by 2, so y = 0.5
    // lands at 0.
    if (valueRange > 0) {
      float sx = 2.0f / mViewingDuration;
      float sy = 2.0f / valueRange;
      // Translate the parameter to the left so that the beginning of the trend curve appears as a
      // Vertex instead of the center. And then scale the trend.
      Matrix.translateM(mMMatrix, 0, (mTsBegin - mViewingBegin) * 2.0f / mViewingDuration + -1.0f,
          -1.0f - mMin * 2.0f / valueRange, 0.0f);
      Matrix.scaleM(mMMatrix, 0, sx, sy, 0.0f);
    } else {
      Matrix.translateM(mMMatrix, 0, (mTsBegin - mViewingBegin) * 2.0f / mViewingDuration + -1.0f,
          -1.0f, 0.0f);
      Matrix.scaleM(mMMatrix, 0, 2.0f / mViewingDuration, 2.0f, 0.0f);
    }
  }

  ////////////////////////////////////////////////////////////
  // AbstractParameter.TrendListener implementation
  ////////////////////////////////////////////////////////////

  @Override
  public void onTrendUpdated(long viewBegin, long viewDuration) {
    // Values are only stored here; the matrix is rebuilt from them on the next onDraw.
    mViewingBegin = viewBegin;
    mViewingDuration = viewDuration;
  }

  @Override
  public void onTrendTsBeginUpdated(long newTsBegin) {
    mTsBegin = newTsBegin;
  }

  ////////////////////////////////////////////////////////////
  // Helpers
  ////////////////////////////////////////////////////////////

  /**
   * Set the min and max range of the data values of the parameter.
   *
   * @param vMin Minimum data value of the parameter
   * @param vMax Maximum data value of the parameter
   */
  public void setRange(float vMin, float vMax) {
    // Nothing else depends on a change here; the new range is used by the next updateMatrix.
    if (mMin != vMin || mMax != vMax) {
      mMin = vMin;
      mMax = vMax;
    }
  }

}
