/*
 * Keeps a list of GL programs and drives their GL lifecycle: initialize sets the clear colour and
 * creates each program, setViewport builds the shared projection-view matrix and passes the pixel
 * size on, drawFrame clears and draws each program with that matrix, and tearDown deletes the
 * programs. The list is guarded by its own monitor, so other threads can add or remove objects
 * while the GL thread iterates. The GLES20 calls need a current GL context on the calling thread.
 */
package trendview;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.chart.GlProgram;
import app.gl.GlUtil;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderer {
  public static final TaggedLogger LOG = new TaggedLogger("GLESRNDR");

  public final float red, green, blue, alpha;
  public final List<GlProgram> glObjects;
  public final Comparator<GlProgram> comparator;

  public float[] projectionMatrix = new float[16], viewMatrix = new float[16], mvpMatrix = new float[16];

  /**
   * The ARGB colour is split into 0–1 floats for glClearColor; for example, 0x80FF0000 gives red
   * 1.0, green 0, blue 0 and alpha about 0.502.
   */
  public GlRenderer(int color) {
    ZOrderComparator comparator = new ZOrderComparator();
    glObjects = new ArrayList<>();
    red = Color.red(color) / 255f;
    green = Color.green(color) / 255f;
    blue = Color.blue(color) / 255f;
    alpha = Color.alpha(color) / 255f;
    this.comparator = comparator;
  }

  public void addGlObject(GlProgram glProgram) {
    synchronized (glObjects) {
      // Duplicates, as judged by equals, are ignored, and the list is sorted again with the
      // comparator after each insertion.
      if (!glObjects.contains(glProgram)) {
        glObjects.add(glProgram);
        Collections.sort(glObjects, comparator);
      }
    }
    LOG.logger.trace(LogFormatter.format("Added %s. %d objects to draw.", glProgram.name, glObjects.size()));
  }

  public void drawFrame() {
    GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
    GlUtil.checkGlError("glClear", 0);

    // Objects are drawn in list order; addGlObject keeps the list sorted with the comparator.
    synchronized (glObjects) {
      for (GlProgram obj : glObjects) {
        obj.draw(mvpMatrix);
      }
    }
  }

  public void initialize() {
    LOG.logger.trace(LogFormatter.format("initializing. %d objects to draw.", glObjects.size()));

    GLES20.glDisable(GL10.GL_DITHER);
    GlUtil.checkGlError("glDisable", 0);

    GLES20.glClearColor(red, green, blue, alpha);
    GlUtil.checkGlError("glClearColor", 0);

    synchronized (glObjects) {
      for (GlProgram obj : glObjects) {
        obj.createProgram();
      }
    }
  }

  /** Deletes the GL programs of every object (the surface is going away); they are recreated on the next draw. */
  public void tearDown() {
    synchronized (glObjects) {
      for (GlProgram obj : glObjects) {
        obj.deleteProgram();
      }
    }
  }

  public void removeGlObject(GlProgram glProgram) {
    // Null is ignored; removal keeps the order of the rest, so no new sort is needed.
    if (glProgram == null) return;
    synchronized (glObjects) {
      glObjects.remove(glProgram);
    }
  }

  public void setViewport(int width, int height) {
    GLES20.glViewport(0, 0, width, height);
    GlUtil.checkGlError("glViewport", 0);
    // Create an orthographic projection matrix.
    Matrix.orthoM(projectionMatrix, 0, -1, 1, -1, 1, 0, 1);
    // Create a view matrix based on a camera position, looking towards 0,0,0, with up vector 0,1,0
    Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
    // mvpMatrix is the product of the projection and view matrices
    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    
    // Each object gets the viewport size in pixels after the matrix is rebuilt.
    synchronized (glObjects) {
      for (GlProgram obj : glObjects) {
        obj.onSizeChanged(width, height);
      }
    }
  }

  /**
   * Orders programs by ascending pointCount, so programs with fewer points are drawn earlier.
   */
  public static class ZOrderComparator implements Comparator<GlProgram> {
    @Override
    public int compare(GlProgram programOne, GlProgram programTwo) {
      return programOne.pointCount - programTwo.pointCount;
    }
  }
}
