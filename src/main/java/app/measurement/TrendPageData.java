package app.measurement;

import device.protocol3.ResponseType;
import payload.ResponsePayload;

/**
 * Response payload whose constructor tags it with the TREND_PAGE_DATA response type.
 */
public final class TrendPageData extends ResponsePayload {
    public TrendPageData(TrendPage trendPage) {
        super(ResponseType.TREND_PAGE_DATA);

    }
}
