package app.measurement;

import device.protocol3.ResponseType;
import payload.ResponsePayload;

/**
 * Response payload whose constructor tags it with the TREND_PAGE_TIME_BASED_DATA response type.
 */
public final class TrendPageTimeData extends ResponsePayload {
    public TrendPageTimeData(TrendPage trendPage) {
        super(ResponseType.TREND_PAGE_TIME_BASED_DATA);
    }
}
