/*
 * Response payload tagged TEMP that carries one temperature reading with its confidence, exception
 * value and status flags.
 */
package app.measurement;

import app.protocol.flags.StatusFlag;
import device.protocol3.ResponseType;
import payload.ResponsePayload;
import java.util.EnumSet;

public class TemperaturePayload extends ResponsePayload {
    public final int bodyTemp;
    public final float confidence;
    public final float exceptionValue;
    /**
     * The constructor does not set these statistics, so they read 0.0 until a caller assigns them.
     */
    public float avgTemp;
    public float minTemp;
    public float maxTemp;
    public float stdDev;
    public final EnumSet<StatusFlag> exceptionSet;

    public TemperaturePayload(int bodyTemp, float confidence, float exceptionValue, EnumSet<StatusFlag> exceptionSet, long sessionId) {
        super(ResponseType.TEMP);
        this.bodyTemp = bodyTemp;
        this.confidence = confidence;
        this.exceptionValue = exceptionValue;
        // Keeps the given set itself, so later changes to it show through this payload.
        this.exceptionSet = exceptionSet;
    }
}
