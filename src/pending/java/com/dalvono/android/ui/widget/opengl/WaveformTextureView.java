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

import styleable.StyleableAttrs;

import waveform.GlObjectHost;
import waveform.GlRenderer;
import waveform.WaveformManager;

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
    Locale locale = LogFormatter.LOCALE;

    waveformManager = new WaveformManager<>(this);

    TypedArray a =
        context.obtainStyledAttributes(
            attrs, StyleableAttrs.WAVEFORM_TEXTURE_VIEW, 0, 0);

    Resources res = getResources();
    int defaultBackgroundColor =
        res.getColor(R.color.default_waveform_texture_view_background_color);
    int defaultWindowDuration = res.getInteger(R.integer.default_waveform_view_window_duration);
    int defaultSamplingRate = res.getInteger(R.integer.default_waveform_view_sampling_rate);
    int defaultDrawingRate = res.getInteger(R.integer.default_waveform_view_drawing_rate);
    int defaultSecondsToBuffer = res.getInteger(R.integer.default_waveform_view_seconds_to_buffer);
    int defaultLineStrokeWidth = res.getInteger(R.integer.default_waveform_line_stroke_width);

    // These indices must match the order of StyleableAttrs.WAVEFORM_TEXTURE_VIEW.
    int backgroundColor = a.getColor(0, defaultBackgroundColor);
    int windowDuration = a.getInt(5, defaultWindowDuration);
    int samplingRate = a.getInt(3, defaultSamplingRate);
    int drawingRate = a.getInt(1, defaultDrawingRate);
    int secondsToBuffer = a.getInt(4, defaultSecondsToBuffer);
    a.getInt(2, defaultLineStrokeWidth);
    a.recycle();

    // glRenderer must exist before the surface listener is registered, because the surface
    // callbacks call into it.
    glRenderer = new GlRenderer(backgroundColor);
    waveformManager.windowDuration = windowDuration;
    waveformManager.samplingRate = samplingRate;
    waveformManager.drawingRate = drawingRate;
    waveformManager.secondsToBuffer = secondsToBuffer;
    waveformManager.applyConfiguration();

    waveformManager.updateSamplingRate(waveformManager.samplingRate);

    // The listener is registered last, once the renderer and the configuration are ready.
    setSurfaceTextureListener(surfaceListener);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    waveformManager.release();

    logger.delegate.trace(LogFormatter.format("Detached from window", new Object[0]));
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    // Only real changes trigger a refresh. The initial -1 matches no visibility constant, so the
    // first call always refreshes.
    if (surfaceListener.visibility != visibility) {
      surfaceListener.visibility = visibility;
      surfaceListener.refreshRenderState();
    }
  }

  @Override
  public WaveformTextureView getView() {
    return this;
  }

  @Override
  public void addGlObject(GlProgram program) {
    glRenderer.addObject(program);
  }

  @Override
  public void removeGlObject(GlProgram program) {
    glRenderer.removeObject(program);
  }

  @Override
  public void resetWaveforms() {
  }

  @Override
  public WaveformChart getWaveform(VitalParameter parameter) {
    return waveformManager.waveforms.get(parameter);
  }

  public void setIsExpanded(boolean expanded) {
    waveformManager.setExpanded(expanded);
  }

  @Override
  public void onScaleChanged(int newMax, int newMin) {
    if (scaleListener != null) {
      scaleListener.onScaleChanged(newMax, newMin);
    }
    logger.delegate.trace(LogFormatter.format("Scale: %d-%d", new Object[] {newMax, newMin}));
  }

  public void setWaveFormScaleListener(
      WaveformChart.OnScaleChangedListener listener) {
    scaleListener = listener;
  }

  public class SurfaceListener extends RenderEngine {

    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * The flag is written by onSurfaceSizeChanged and read by onDrawFrame. Because it is volatile
     * and is written after width and height, a reader that sees it true also sees those sizes.
     */
    public volatile boolean sizeChangePending;

    public int visibility = -1;

    @Override
    public boolean shouldRender() {
      // Until the first onVisibilityChanged, visibility is -1, so nothing renders.
      return visibility == VISIBLE;
    }

    @Override
    public long getFrameInterval() {
      return waveformManager.drawingRate;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      this.sizeChangePending = true;
    }

    @Override
    public void onSurfaceCreated(WindowEglSurface eglSurface) {
      glRenderer.setUp();
    }

    @Override
    public void onSurfaceDestroyed(WindowEglSurface eglSurface) {
      glRenderer.tearDown();
    }

    @Override
    public void onDrawFrame(WindowEglSurface eglSurface) {
      // The resize runs inside the frame callback so it happens with the GL surface current,
      // before the tick that draws.
      if (sizeChangePending) {
        // Apply the pending surface size
        glRenderer.resize(surfaceWidth, surfaceHeight);
        sizeChangePending = false;
      }
      waveformManager.tick();
    }

    @Override
    public void onRelease() {
      // Each chart is released before the map is emptied, so no chart is dropped unreleased.
      for (WaveformChart chart : waveformManager.waveforms.values()) {
        chart.release();
      }
      waveformManager.waveforms.clear();
    }

    @Override
    public EglCore.ConfigChooser createConfigChooser() {
      return new MultisampleConfigChooser();
    }
  }
}
