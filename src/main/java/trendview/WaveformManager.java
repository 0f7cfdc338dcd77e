package trendview;

import android.view.View;

import app.chart.WaveformChart;
import app.data.VitalParameter;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Moves pending samples into each WaveformChart at a pace set by sampleIntervalMs, keeping all
 * waveforms in step.
 */
public class WaveformManager<V extends View & GlObjectHost> {
  public final TaggedLogger logger = new TaggedLogger("WaveformHelper");
  public final V view;
  public final Set<VitalParameter> emptyPoints;
  public volatile boolean ready;
  public int sampleCount;
  public int sampleIntervalMs;
  public int sampleWindowSeconds;
  public int minPointsToDraw;
  public int bufferSize;

  public long lastDrawTime;
  public int carryoverMs;
  public boolean flipped;


  public final Map<VitalParameter, WaveformChart> waveforms;

  public WaveformManager(V view) {
    waveforms = new ConcurrentHashMap<>();
    emptyPoints = new HashSet<>();
    this.view = view;
  }

  public void reset() {
    view.resetWaveforms();

    for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
      entry.getValue().reset();
    }

    resetTiming(false);
    logger.logger.trace(LogFormatter.format("Cleared all waveforms"));
  }

  public void setFlipped(boolean drawFlipped) {
    // The early return keeps the scale from being halved or doubled twice in a row.
    if (drawFlipped == flipped) return;
    flipped = drawFlipped;

    for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
      final WaveformChart rd = entry.getValue();
      // Flipping halves the scale and unflipping doubles it, so a flip followed by an unflip
      // restores it. Ordinals above 2 keep their offset.
      rd.defaultScale = drawFlipped? rd.defaultScale / 2 : rd.defaultScale * 2;

      switch (entry.getKey().ordinal()) {
        case 0: rd.defaultOffset = drawFlipped? -0.5f : 0; break;
        case 1: rd.defaultOffset = drawFlipped? 0.5f : 0; break;
        case 2: rd.defaultOffset = drawFlipped? 0 : -1.0f; break;
      }
    }
  }

  public void resetTiming(boolean skipBufferWait) {
    // Passing true skips the wait for minPointsToDraw pending points.
    ready = skipBufferWait;
    lastDrawTime = 0;
    carryoverMs = 0;
  }

  public void drainPoints() {
    final boolean check = waveforms.size() > 1;
    // The sync check runs when there is a single waveform, or once the manager is ready.
    if (!check || ready) {
      // clear data buffer if one of the buffers is empty to prevent accidental shifts
      boolean emptyChanged = false;
      for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
        VitalParameter parameter = entry.getKey();

        if (entry.getValue().getPendingCount() == 0) {
          emptyPoints.add(parameter);
        } else if (emptyPoints.remove(parameter)) {
          emptyChanged = true;
        }
      }

      // When every queue is empty the set is cleared, so the next refill doesn't count as a
      // change. A queue that refills while others still had points resets all buffers together.
      if (emptyPoints.size() == waveforms.size()) {
        emptyPoints.clear();
      } else if (emptyChanged) {
        // clears all waveforms to prevent them from getting out of whack.
        logger.logger.trace(LogFormatter.format("Points queue is no Longer empty, Resetting waveform draw buffers to remain in sync"));

        view.resetWaveforms();
        for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
          entry.getValue().clearBuffer();
        }

        resetTiming(false);
        logger.logger.trace(LogFormatter.format("Cleared draw buffers."));
      }
    }

    // The smallest non-zero pending count. It is 0 if every queue is empty or there are no
    // waveforms, so start-up buffering waits for samples.
    int leastPoints = Integer.MAX_VALUE;
    if (waveforms.isEmpty()) {
      leastPoints = 0;
    } else {
      for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
        final int pending = entry.getValue().getPendingCount();
        if (pending > 0 && pending < leastPoints) {
          leastPoints = pending;
        }
      }
      if (leastPoints == Integer.MAX_VALUE) leastPoints = 0;
    }

    if (!ready) {
      if (leastPoints < minPointsToDraw) return;
      ready = true;
    }

    int move;
    long currentTime = System.currentTimeMillis();
    // The first pass after a timing reset only records the time and moves nothing.
    if (lastDrawTime == 0) {
      lastDrawTime = currentTime;
      move = 0;
    } else {
      // account for delta between "right now" and "last draw time"
      int timeMs = (int)(currentTime - lastDrawTime) + carryoverMs;
      // Example: an 8 ms interval with 20 ms elapsed and 3 ms carried gives 23 ms, or 2.875
      // samples. That rounds down to 2 while leastPoints is below minPointsToDraw, otherwise up to
      // 3. The 7 ms remainder is carried over.
      if (timeMs >= sampleIntervalMs) {
        // Get approximate number of samples that need to be consumed this draw cycle
        float sampleCount = (timeMs * 1f) / sampleIntervalMs;
        // round to the number of samples
        move = (int) (leastPoints < minPointsToDraw
          ? Math.floor(sampleCount)
          : Math.ceil(sampleCount));
        carryoverMs = timeMs % sampleIntervalMs;
      } else {
        move = 0;
      }
      lastDrawTime = currentTime;
    }

    if (move == 0) {
      logger.logger.trace(LogFormatter.format("Not moving any points to draw buffer"));
      return;
    }

    // advance each waveform by up to "move" points
    for (Map.Entry<VitalParameter, WaveformChart> entry : waveforms.entrySet()) {
      WaveformChart wformRenderer = entry.getValue();

      for (int i = 0; i < move; i++) {
        // A waveform with nothing left stops early, while the others still advance.
        if (!wformRenderer.processNext()) break;
      }
    }
  }

  public final void updateBufferSize(int pad) {
    // Intervals below 48 give 48. Otherwise the larger of pad and the interval is used; for
    // example, 60 with pad 100 gives 100.
    if (sampleIntervalMs < 48) {
      this.bufferSize = Math.max(48, sampleIntervalMs);
    } else {
      this.bufferSize = Math.max(pad, sampleIntervalMs);
    }
  }

  /**
   * Applies a new per-sample interval (the waveform view's "sampling rate" attribute, in ms per
   * sample): the points buffered before drawing and the frame interval are worked out again for it.
   * Callers store the rate and reset the timing first (LiveDataFragment, LiveDataObserver).
   */
  public final void setSamplingRate(int samplingRate) {
    sampleIntervalMs = samplingRate;
    updateSampleRate();
    updateBufferSize(samplingRate);
    logger.logger.trace(LogFormatter.format("Updated sampling rate to %d. Points to Buffer: %d.", samplingRate, minPointsToDraw));
  }

  public final void updateSampleRate() {
    // Points in one window: 5 s at 8 ms gives 625. sampleIntervalMs must be non-zero, or the
    // division throws ArithmeticException.
    long ms = TimeUnit.MILLISECONDS.convert(sampleWindowSeconds, TimeUnit.SECONDS);
    int sampleCount = (int) (ms / sampleIntervalMs);
    this.minPointsToDraw = sampleCount;
  }
}
