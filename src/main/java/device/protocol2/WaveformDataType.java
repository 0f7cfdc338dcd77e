/*
 * Lists eight waveform data kinds without codes; ordinals run 0 to 7.
 */
package device.protocol2;

public enum WaveformDataType {
   AUTOSCALE_DATA,
   CLIPPED_AUTOSCALE_DATA,
   SIGNAL_IQ_DATA,
   RAW_IR,
   RAW_RED,
   ACCELEROMETER,
   RAW_4,
   RAW_8
}
