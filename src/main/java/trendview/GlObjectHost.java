/*
 * Contract for a view that hosts waveform GL objects, with one chart for each VitalParameter, and
 * receives chart scale changes.
 */
package trendview;

import app.chart.GlProgram;
import app.chart.WaveformChart;
import app.data.VitalParameter;

public interface GlObjectHost extends WaveformChart.OnScaleChangedListener {
  /** The host view itself. */
  android.view.View getView();

  void resetWaveforms();

  WaveformChart getWaveform(VitalParameter signal);

  void addGlObject(GlProgram glProgram);

  void removeGlObject(GlProgram glProgram);
}
