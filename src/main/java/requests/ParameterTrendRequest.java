package requests;

import request.Request;

/**
 * A PARAMETER_TREND request: the trend of the device between startTime and endTime at the given
 * resolution. IapCommunication passes the three values to IapProtocol.recordTrend; TalonDriver
 * asks the sensor for its trend record (command 6).
 */
public class ParameterTrendRequest extends Request {
    public final long startTime;
    public final long endTime;
    public final long resolution;

    public ParameterTrendRequest(long startTime, long endTime, long resolution) {
        super(AckRequestType.PARAMETER_TREND);
        this.startTime = startTime;
        this.endTime = endTime;
        this.resolution = resolution;
    }
}
