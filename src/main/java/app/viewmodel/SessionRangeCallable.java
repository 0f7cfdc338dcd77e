/*
 * Loads the parameter trends for one session over a time range at a given resolution from
 * TrendDataStore. It records that range on the SessionDetailViewModel as currentRange and returns
 * the trend map as the result of the callable.
 */
package app.viewmodel;

import app.model.Session;
import app.data.ParameterType;
import time.TimeRange;
import session2.ParameterTrend;
import app.alarm.service.TrendDataStore;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class SessionRangeCallable implements Callable {
    public final Session session;
    public final TimeRange range;
    public final int resolution;
    public final SessionDetailViewModel viewModel;

    @Override
    public final Object call() {
        Session session = this.session;
        TimeRange range = this.range;
        int resolution = this.resolution;
        SessionDetailViewModel viewModel = this.viewModel;
        HashMap<ParameterType, ParameterTrend> trends = TrendDataStore.INSTANCE.loadTrends(session.profileId, session.sessionUUID, range, resolution);
        // currentRange is set only after loadTrends returns, on whichever thread runs call. If the
        // load throws, the previous range is kept.
        viewModel.currentRange = range;
        return trends;
    }

    public SessionRangeCallable(Session session, TimeRange range, int resolution, SessionDetailViewModel viewModel) {
        this.session = session;
        this.range = range;
        this.resolution = resolution;
        this.viewModel = viewModel;
    }
}
