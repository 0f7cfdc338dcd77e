package com.dalvono.merlin.library.opengl;

import android.opengl.GLES20;

/**
 * Represent different vertex shaders.
 */
public class VertexShader extends Shader {

  /** Default vertext shader */
  public static final String
      DEFAULT =
      "attribute mediump vec4 attVertex;" + "uniform mediump mat4 uniMatrix;" + "void main() {"
      + "   gl_Position = uniMatrix * attVertex;" + "}";

  /**
   * Scale tick vertex shader.
   * attribute mediump vec4 attVertex : An input vertex of which only x and y are drawn.
   * varying mediump float x : Outputs the x value of the vertex to the fragment shader.
   */
  public static final String
      TICK =
      "attribute mediump vec4 attVertex;" + "uniform mediump mat4 uniMatrix;" + "varying mediump float x;" + "void main() {" + "   x = attVertex.x;"
      + "   gl_Position = uniMatrix * " + "vec4(attVertex.xy, 0.4, 1.0);" + "}";

  /**
   * Dot vertex shader.
   * attribute mediump vec4 attVertex : An input vertex of which only x and y are drawn.
   * varying mediump float z : Outputs the z value of the vertex to the fragment shader.
   */
  public static final String
      DOT =
      "attribute mediump vec4 attVertex;" + "uniform mediump mat4 uniMatrix;" + "varying mediump float z;" + "void main() {" + "   z = attVertex.z;"
      + "   gl_Position = uniMatrix * " + "vec4(attVertex.xy, 0.6, 1.0);" + "}";

  /**
   * 4D vertax shader.
   * attribute mediump vec4 attVertex : An input vertex of which x and y are drawn, with extra
   * z and w values.
   * varying mediump vec2 zw : Outputs the z and w value of the vertex to the fragment shader.
   */
  public static final String
      TREND =
      "attribute mediump vec4 attVertex;" + "uniform mediump mat4 uniMatrix;" + "varying mediump vec2 zw;" + "void main() {" + "   zw.x = attVertex.z;"
      + "   zw.y = attVertex.w;" + "   gl_Position = uniMatrix * " + "vec4(attVertex.xy, 0.5, 1.0);" + "}";

  /**
   * Waveform vertex shader.
   * attribute mediump vec4 attVertex : The input vertex, drawn as given.
   * varying mediump float x : Outputs the x value of the vertex to the fragment shader.
   */
  public static final String
      WAVEFORM =
      "attribute mediump vec4 attVertex;" + "uniform mediump mat4 uniMatrix;" + "varying mediump float x;" + "void main() {" + "   x = attVertex.x;"
      + "   gl_Position = uniMatrix * attVertex;" + "}";

  /**
   * Compile a vertex shader code into shader objects.
   *
   * @param shaderCode GLSL vertex shader source code
   * @return The handle of the created shader
   */
  public static int load(String shaderCode) {
    // Selects the vertex stage for Shader.load; any of DEFAULT, TICK, DOT, TREND or WAVEFORM can
    // be given. TICK and TREND match the sources TrendScale and SessionParameter build inline.
    // Their fixed depths of 0.4 for ticks, 0.5 for trends and 0.6 for dots keep each kind of
    // object on its own z plane.
    return load(GLES20.GL_VERTEX_SHADER, shaderCode);
  }

}
