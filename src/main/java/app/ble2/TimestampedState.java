/*
 * IoConfig built from a builder, with a timestamp stored exactly as given.
 */
package app.ble2;

import usb.io.IoConfig;

public final class TimestampedState extends IoConfig {
  public final long timestamp;
  
  public TimestampedState(long timestamp, IoConfig.Builder cfg) {
    super(cfg);
    this.timestamp = timestamp;
  }
}
