/*
 * Base for trend messages: the caller picks the type, and the constructor also takes ids,
 * resolution, sampling period, time span, TimedValue data, status and label.
 */
package messages;

import java.util.UUID;

import app.chart.scale.TimedValue;
import app.data.SignalType;

public class TrendMessage extends BaseMessage {

  public TrendMessage(
      MessageType type,
      UUID id,
      UUID sessionUUID,
      SignalType resolution,
      long samplePeriod,
      long startTime,
      TimedValue[] data,
      long endTime,
      int status,
      int compoundLabel) {
    super(type);
  }
}
