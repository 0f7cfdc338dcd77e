/*
 * Sets up a GLSurfaceView for OpenGL ES 2.0 that redraws only on request and passes each added or
 * removed GL object to a single renderer, which subclasses may replace by overriding
 * createRenderer.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dalvono.merlin.library.opengl.GLObject;
import com.dalvono.merlin.library.opengl.MRenderer;

public class MGLSurfaceView extends GLSurfaceView {
    protected MRenderer mRenderer;

    public MGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MGLSurfaceView(Context context) {
        super(context);

        init();
    }

    protected void init() {
        // The client version must be set before setRenderer, and setRenderMode only after it.
        setEGLContextClientVersion(2);
        mRenderer = createRenderer();
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    protected MRenderer createRenderer() {
        return new MRenderer(Color.BLACK);
    }

    public void addGlObject(GLObject obj) {
        mRenderer.add(obj);
    }

    public void removeGlObject(GLObject obj) {
        mRenderer.remove(obj);
    }

    public void clearGlObject() {
        mRenderer.clear();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Nothing redraws on its own in this render mode, so a frame is asked for.
        requestRender();
        super.onConfigurationChanged(newConfig);
    }
}
