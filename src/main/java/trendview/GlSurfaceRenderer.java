/*
 * Adapts GlRenderer to the GLSurfaceView renderer callbacks on the GL thread: surface creation
 * initializes the programs, a size change resets the viewport and matrices, and each frame draws
 * the list.
 */
package trendview;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlSurfaceRenderer extends GlRenderer implements GLSurfaceView.Renderer {
  public GlSurfaceRenderer(int color) {
    super(color);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    drawFrame();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    setViewport(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    initialize();
  }
}
