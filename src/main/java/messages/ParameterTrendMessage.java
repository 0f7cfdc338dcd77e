/*
 * Trend message of type PARAMETER_TREND that also records which parameter the trend belongs to.
 */
package messages;

import java.util.UUID;

import app.chart.scale.TimedValue;
import app.data.ParameterType;
import app.data.SignalType;

public class ParameterTrendMessage extends TrendMessage {

  public ParameterType parameterType;

  public ParameterTrendMessage(
      UUID id,
      UUID deviceSessionUUID,
      SignalType resolution,
      ParameterType parameterType,
      long samplePeriod,
      long startTime,
      TimedValue[] data,
      long endTime,
      int status,
      int compoundLabel) {
    // Forwards every argument except parameterType, in its relative order, with deviceSessionUUID
    // passed as the session UUID and the type fixed to PARAMETER_TREND.
    super(
        MessageType.PARAMETER_TREND,
        id,
        deviceSessionUUID,
        resolution,
        samplePeriod,
        startTime,
        data,
        endTime,
        status,
        compoundLabel);
    this.parameterType = parameterType;
  }
}
