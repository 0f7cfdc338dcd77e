package app.measurement;

import device.protocol3.ResponseType;
import payload.ResponsePayload;

/**
 * Response payload whose constructor, given session times and counts, tags it with the
 * TREND_SESSION_INFO response type.
 */
public final class TrendSessionInfo extends ResponsePayload {
    public TrendSessionInfo(int sessionStartTime, int getSessionCompleteTime, short sessionCount, short expectedSessionCount) {
        super(ResponseType.TREND_SESSION_INFO);

    }
}
