/*
 * Deprecated OpenGL ES 2 surface view that reads a background colour and a window style from XML
 * attributes, with resource defaults, and builds a LegacyLineBase renderer that clears to that
 * colour. GL objects added to or removed from the view go straight to that renderer. The surface
 * is translucent and redraws only when a render is requested.
 */
package trendview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dalvono.merlin.consumer.R;

import app.chart.GlProgram;
import app.chart.LegacyLineBase;
import app.gl.MultisampleConfigChooser;
import androidx.core.content.ContextCompat;

@Deprecated
public class AbstractWaveformView extends GLSurfaceView {
  public LegacyLineBase renderer;

  public AbstractWaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MglSurfaceView, 0, 0);
    Resources resources = getResources();
    int defaultBackgroundColor = ContextCompat.getColor(context, R.color.default_mgl_surface_view_background_color);
    int defaultWindowStyle = resources.getInteger(R.integer.default_mgl_surface_view_window_style);
    int backgroundColor = typedArray.getColor(0, defaultBackgroundColor);
    int windowStyle = typedArray.getInt(1, defaultWindowStyle);
    // Both attributes must be read before recycle; index 0 of the MglSurfaceView styleable is the
    // colour and index 1 is the window style.
    typedArray.recycle();

    setEGLContextClientVersion(2);
    setEGLConfigChooser(new MultisampleConfigChooser(2));
    setRenderer(renderer = new LegacyLineBase(backgroundColor));
    getHolder().setFormat(PixelFormat.TRANSLUCENT);

    // A non-zero style puts the surface above the whole window; zero places it only above other
    // media surfaces in the window.
    if (windowStyle != 0) {
      setZOrderOnTop(true);
    } else {
      setZOrderMediaOverlay(true);
    }

    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  public void addGlObject(GlProgram glProgram) {
    renderer.addGlObject(glProgram);
  }

  public void removeGlObject(GlProgram glProgram) {
    renderer.removeGlObject(glProgram);
  }
}
