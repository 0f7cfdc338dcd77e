package app.line;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.chart.GlProgram;
import trendview.GlRenderer;

/** GLSurfaceView renderer of the deprecated waveform view: draws its programs through a GlRenderer. */
public class LineBase implements GLSurfaceView.Renderer {
    public final GlRenderer glRenderer;

    /** @param sc the clear (background) colour */
    public LineBase(int sc) {
        glRenderer = new GlRenderer(sc);
    }

    public void addGlObject(GlProgram glProgram) {
        glRenderer.addGlObject(glProgram);
    }

    public void removeGlObject(GlProgram glProgram) {
        glRenderer.removeGlObject(glProgram);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glRenderer.initialize();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glRenderer.setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        glRenderer.drawFrame();
    }
}
