package com.dalvono.merlin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import app.binding.WaveformBinding;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveDataLayoutTest {
  /** The live screen's gauges (contentView) fill the space above the waveform strip, which does not cover them. */
  @Test
  public void waveformStripLiesBelowGauges() {
    WaveformBinding binding = WaveformBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
    View root = binding.getRoot();
    root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1168, MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1168);
    assertTrue(binding.waveformView.getHeight() > 0);
    assertEquals(1168, binding.waveformView.getBottom());
    assertEquals(binding.waveformView.getTop(), binding.contentView.getBottom());
    assertEquals(720, binding.contentView.getWidth());
  }
}
