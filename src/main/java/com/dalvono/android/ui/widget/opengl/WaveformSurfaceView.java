/*
 * Shows live waveforms on a deprecated AbstractWaveformView surface. The WaveformManager is set up
 * from styled attributes and resource defaults. While the view is attached, a java.util.Timer runs
 * RenderTask on its own thread, and each run drains pending points into the manager and requests a
 * render. Scale changes from the charts are passed on to one optional listener.
 */
package com.dalvono.android.ui.widget.opengl;

import app.data.VitalParameter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dalvono.merlin.consumer.R;

import app.chart.WaveformChart;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;


import trendview.AbstractWaveformView;
import trendview.GlObjectHost;
import trendview.WaveformManager;

@Deprecated
public class WaveformSurfaceView extends AbstractWaveformView
    implements GlObjectHost, WaveformChart.OnScaleChangedListener {

  public final TaggedLogger logger = new TaggedLogger("WaveformSV");

  public final WaveformManager<WaveformSurfaceView> waveformManager;

  public Timer renderTimer;

  public TimerTask renderTask;

  public WaveformChart.OnScaleChangedListener scaleListener;

  /**
   * Builds the manager with this view as host before reading attributes, because the attribute
   * values are written straight into its fields.
   */
  public WaveformSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Reading the field initializes LogFormatter
    Locale locale = LogFormatter.locale;

    waveformManager = new WaveformManager<>(this);

    TypedArray a =
        context.obtainStyledAttributes(
            attrs, R.styleable.WaveformSurfaceView, 0, 0);

    Resources res = getResources();
    int defaultWindowDuration = res.getInteger(R.integer.default_waveform_view_window_duration);
    int defaultSamplingRate = res.getInteger(R.integer.default_waveform_view_sampling_rate);
    int defaultDrawingRate = res.getInteger(R.integer.default_waveform_view_drawing_rate);
    int defaultSecondsToBuffer = res.getInteger(R.integer.default_waveform_view_seconds_to_buffer);
    int defaultLineStrokeWidth = res.getInteger(R.integer.default_waveform_line_stroke_width);

    int windowDuration = a.getInt(R.styleable.WaveformSurfaceView_waveformWindowDuration, defaultWindowDuration);
    int samplingRate = a.getInt(R.styleable.WaveformSurfaceView_waveformSamplingRate, defaultSamplingRate);
    int drawingRate = a.getInt(R.styleable.WaveformSurfaceView_waveformDrawingRate, defaultDrawingRate);
    int secondsToBuffer = a.getInt(R.styleable.WaveformSurfaceView_waveformSecondsToBuffer, defaultSecondsToBuffer);
    a.getInt(R.styleable.WaveformSurfaceView_waveformLineStrokeWidth, defaultLineStrokeWidth);
    a.recycle();

    // All four fields are set before updateBufferSize and updateSampleRate run on the manager.
    waveformManager.sampleCount = windowDuration;
    waveformManager.sampleIntervalMs = samplingRate;
    waveformManager.bufferSize = drawingRate;
    waveformManager.sampleWindowSeconds = secondsToBuffer;
    waveformManager.updateBufferSize(drawingRate);

    waveformManager.updateSampleRate();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The period in milliseconds is bufferSize, read at attach time. The first run starts at once,
    // and a non-positive period makes Timer.schedule throw.
    renderTimer = new Timer();
    renderTask = new RenderTask();
    renderTimer.schedule(renderTask, 0, waveformManager.bufferSize);
    logger.logger.trace(LogFormatter.format("Attached to window", new Object[0]));
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // A cancelled Timer cannot be scheduled again, so it is dropped here and onAttachedToWindow
    // creates a new one on the next attach.
    if (renderTask != null) {
      renderTask.cancel();
    }

    if (renderTimer != null) {
      renderTimer.cancel();
      renderTimer.purge();
      renderTimer = null;
    }

    logger.logger.trace(LogFormatter.format("Detached from window", new Object[0]));
  }

  @Override
  public WaveformSurfaceView getView() {
    return this;
  }

  @Override
  public WaveformChart getWaveform(VitalParameter parameter) {
    return waveformManager.waveforms.get(parameter);
  }

  /**
   * Requests a render right away so the flip shows before the next timer tick.
   */
  public void setIsExpanded(boolean expanded) {
    waveformManager.setFlipped(expanded);
    requestRender();
  }

  @Override
  public void onScaleChanged(int newMax, int newMin) {
    // Only one listener is held. Setting another replaces it, and null stops forwarding.
    if (scaleListener != null) {
      scaleListener.onScaleChanged(newMax, newMin);
    }
  }

  public void setWaveFormScaleListener(
      WaveformChart.OnScaleChangedListener listener) {
    scaleListener = listener;
  }

  @Override
  public void resetWaveforms() {
    requestRender();
  }

  /**
   * Runs on the Timer thread, not the UI thread, once per period while the view is attached.
   */
  public class RenderTask extends TimerTask {

    @Override
    public void run() {
      waveformManager.drainPoints();
      requestRender();
    }
  }
}
