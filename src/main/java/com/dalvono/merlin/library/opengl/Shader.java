package com.dalvono.merlin.library.opengl;

import android.opengl.GLES20;

/**
 * Represent a shader, i.e. either a vertex shader or a fragment shader.
 */
public class Shader {

  /**
   * Compile a shader code into shader objects.
   *
   * @param type Type of the shader handle, e.g. GLES20.GL_FRAGMENT_SHADER
   * @param shaderCode GLSL shader source code
   * @return The handle of the created shader
   */
  protected static int load(int type, String shaderCode) {

    // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
    // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
    int shader = GLES20.glCreateShader(type);
    // glCreateShader returns 0 on failure, and that 0 is passed on to the following calls and
    // returned to the caller unchanged.
    MRenderer.checkGlError("glCreateShader");

    // add the source code to the shader and compile it
    GLES20.glShaderSource(shader, shaderCode);
    MRenderer.checkGlError("glShaderSource");
    GLES20.glCompileShader(shader);
    MRenderer.checkGlError("glCompileShader");

    return shader;
  }

}
