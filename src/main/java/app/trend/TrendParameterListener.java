package app.trend;

import app.model.Session;
import time.TimeRange;

/**
 * Listener for parameter selection in the session trend.
 */
public interface TrendParameterListener {

    /**
     * invoked when a parameter is selected
     */
    void onParameterSelected(Session session, TimeRange range, int row);

}
