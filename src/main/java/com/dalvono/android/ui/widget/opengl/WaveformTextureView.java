/*
 * Shows live waveforms on a TextureView through an OpenGL renderer. The constructor reads the
 * background color and the timing attributes, builds a GlRenderer and configures the
 * WaveformManager. It then registers SurfaceListener, a RenderEngine that receives the surface
 * lifecycle. The listener starts the renderer when the surface is ready and tears it down when the
 * surface is destroyed. On each draw it applies any pending viewport size, drains pending points
 * and draws a frame. At render end it deletes every chart's program. View visibility is passed to
 * the listener, which reports readiness only while the view is VISIBLE.
 */
package com.dalvono.android.ui.widget.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.dalvono.merlin.consumer.R;

import app.chart.GlProgram;
import app.chart.WaveformChart;

import app.data.VitalParameter;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import java.util.Locale;


import trendview.GlObjectHost;
import trendview.GlRenderer;
import trendview.WaveformManager;

import app.gl.EglCore;
import app.gl.MultisampleConfigChooser;
import app.gl.RenderEngine;
import app.gl.WindowEglSurface;

public class WaveformTextureView extends TextureView
    implements GlObjectHost, WaveformChart.OnScaleChangedListener {

  public final TaggedLogger logger = new TaggedLogger("WaveformTV");

  public final WaveformManager<WaveformTextureView> waveformManager;

  public GlRenderer glRenderer;

  public final SurfaceListener surfaceListener = new SurfaceListener();

  public WaveformChart.OnScaleChangedListener scaleListener;

  public WaveformTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Reading the field initializes LogFormatter
    Locale locale = LogFormatter.locale;

    waveformManager = new WaveformManager<>(this);

    TypedArray a =
        context.obtainStyledAttributes(
            attrs, R.styleable.WaveformTextureView, 0, 0);

    Resources res = getResources();
    int defaultBackgroundColor =
        res.getColor(R.color.default_waveform_texture_view_background_color);
    int defaultWindowDuration = res.getInteger(R.integer.default_waveform_view_window_duration);
    int defaultSamplingRate = res.getInteger(R.integer.default_waveform_view_sampling_rate);
    int defaultDrawingRate = res.getInteger(R.integer.default_waveform_view_drawing_rate);
    int defaultSecondsToBuffer = res.getInteger(R.integer.default_waveform_view_seconds_to_buffer);
    int defaultLineStrokeWidth = res.getInteger(R.integer.default_waveform_line_stroke_width);

    int backgroundColor = a.getColor(R.styleable.WaveformTextureView_waveformBackgroundColor, defaultBackgroundColor);
    int windowDuration = a.getInt(R.styleable.WaveformTextureView_waveformWindowDuration, defaultWindowDuration);
    int samplingRate = a.getInt(R.styleable.WaveformTextureView_waveformSamplingRate, defaultSamplingRate);
    int drawingRate = a.getInt(R.styleable.WaveformTextureView_waveformDrawingRate, defaultDrawingRate);
    int secondsToBuffer = a.getInt(R.styleable.WaveformTextureView_waveformSecondsToBuffer, defaultSecondsToBuffer);
    a.getInt(R.styleable.WaveformTextureView_waveformLineStrokeWidth, defaultLineStrokeWidth);
    a.recycle();

    // The background color is fixed at construction and has no setter in this class.
    glRenderer = new GlRenderer(backgroundColor);
    waveformManager.sampleCount = windowDuration;
    waveformManager.sampleIntervalMs = samplingRate;
    waveformManager.bufferSize = drawingRate;
    waveformManager.sampleWindowSeconds = secondsToBuffer;
    waveformManager.updateBufferSize(drawingRate);

    waveformManager.updateSampleRate();

    // SurfaceListener extends RenderEngine, so it is the object that receives the TextureView's
    // surface callbacks.
    setSurfaceTextureListener(surfaceListener);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Only the manager is reset here. GL teardown happens in the listener's onSurfaceDestroyed and
    // onRenderEnd.
    waveformManager.reset();

    logger.logger.trace(LogFormatter.format("Detached from window", new Object[0]));
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    // Only a real change is forwarded, so repeated equal values do not call requestUpdate.
    if (surfaceListener.visibility != visibility) {
      surfaceListener.visibility = visibility;
      surfaceListener.requestUpdate();
    }
  }

  @Override
  public WaveformTextureView getView() {
    return this;
  }

  @Override
  public void addGlObject(GlProgram program) {
    glRenderer.addGlObject(program);
  }

  @Override
  public void removeGlObject(GlProgram program) {
    glRenderer.removeGlObject(program);
  }

  @Override
  public void resetWaveforms() {
  }

  @Override
  public WaveformChart getWaveform(VitalParameter parameter) {
    return waveformManager.waveforms.get(parameter);
  }

  /**
   * Only flips the manager; unlike the surface view, it requests no render.
   */
  public void setIsExpanded(boolean expanded) {
    waveformManager.setFlipped(expanded);
  }

  @Override
  public void onScaleChanged(int newMax, int newMin) {
    if (scaleListener != null) {
      scaleListener.onScaleChanged(newMax, newMin);
    }
    // Logged after forwarding, with the max value first as in the callback.
    logger.logger.trace(LogFormatter.format("Scale: %d-%d", new Object[] {newMax, newMin}));
  }

  public void setWaveFormScaleListener(
      WaveformChart.OnScaleChangedListener listener) {
    scaleListener = listener;
  }

  /**
   * Connects RenderEngine callbacks to the renderer and the manager. Its size and visibility
   * fields carry state from the view and from resize callbacks into draw.
   */
  public class SurfaceListener extends RenderEngine {

    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Width and height are written before this flag is set, so a draw that sees true also sees the
     * new size.
     */
    public volatile boolean sizeChangePending;

    /**
     * -1 matches none of View's visibility constants, so the first onVisibilityChanged always
     * counts as a change, and isReady stays false until then.
     */
    public int visibility = -1;

    @Override
    public boolean isReady() {
      return visibility == VISIBLE;
    }

    @Override
    public long getFrameIntervalMillis() {
      // The frame interval reuses the manager's bufferSize, in milliseconds.
      return waveformManager.bufferSize;
    }

    @Override
    public void onViewportChanged(int width, int height) {
      // Only records the size. The GL viewport is changed later, inside draw.
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      this.sizeChangePending = true;
    }

    @Override
    public void onSurfaceReady(WindowEglSurface eglSurface) {
      glRenderer.initialize();
    }

    @Override
    public void onSurfaceDestroyed(WindowEglSurface eglSurface) {
      glRenderer.tearDown();
    }

    @Override
    public void draw(WindowEglSurface eglSurface) {
      // The viewport is applied and points are drained before drawFrame, so each frame uses the
      // current size and the latest samples.
      if (sizeChangePending) {
        // Apply the pending surface size
        glRenderer.setViewport(surfaceWidth, surfaceHeight);
        sizeChangePending = false;
      }
      waveformManager.drainPoints();
      glRenderer.drawFrame();
    }

    @Override
    public void onRenderEnd() {
      // Each chart's program is deleted before the map is cleared, so no chart is left holding a
      // deleted program.
      for (WaveformChart chart : waveformManager.waveforms.values()) {
        chart.deleteProgram();
      }
      waveformManager.waveforms.clear();
    }

    @Override
    public EglCore.ConfigChooser createConfigChooser() {
      // Supplies the chooser that RenderEngine uses to pick the EGL configuration.
      return new MultisampleConfigChooser();
    }
  }
}
