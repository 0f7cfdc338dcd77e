/*
 * Builds the two display holders of a session detail screen, one for gauges and one for trends,
 * each wrapping a given FrameLayout. Both factories log what they received and hand the session
 * and parameter summaries to a new holder. Each then calls the holder's onStop before returning
 * it. The trend factory also sets a listener and, when trend data is supplied, loads it into the
 * holder.
 */
package app.navigation;

import android.widget.FrameLayout;

import app.data.ParameterType;
import kotlin.jvm.internal.Intrinsics;
import app.log.TaggedLogger;
import app.model.ParameterSummary;
import app.model.Session;
import app.share.ShareUtils;
import app.trend.SessionDetailGaugeHolder;
import app.trend.SessionDetailTrendHolder;
import app.trend.TrendParameterListener;
import app.viewmodel.ParamSettingsViewModel;
import session2.ParameterTrend;

import java.util.HashMap;
import java.util.List;

public final class SessionDetailViews {
    /**
     * Both factories write their debug output through this one tag.
     */
    public static final TaggedLogger logger = ShareUtils.createLogger("SessionDetail");

    public static final SessionDetailGaugeHolder createGaugesView(FrameLayout gaugesView, Session session, List<ParameterSummary> list) {
        TaggedLogger taggedLogger = logger;
        StringBuilder sb = new StringBuilder();
        sb.append("preparing gauges view for session ");
        // A null session or list is logged as null rather than rejected, and the holder takes it
        // as given.
        sb.append(session != null ? session.sessionUUID : null);
        sb.append(" containing ");
        sb.append(list != null ? Integer.valueOf(list.size()) : null);
        sb.append(" parameters");
        taggedLogger.debug(sb.toString());
        SessionDetailGaugeHolder holder = new SessionDetailGaugeHolder(gaugesView);
        holder.session = session;
        holder.parameters = list;
        // onStop runs after the session and parameters are set, so anything it does sees both.
        holder.onStop();
        return holder;
    }

    public static final SessionDetailTrendHolder createTrendsView(FrameLayout trendsView, Session session, List<ParameterSummary> list, HashMap<ParameterType, ParameterTrend> trends, List<ParamSettingsViewModel> settingsViewModels, TrendParameterListener listener) {
        // Only the container and the settings list are checked; session, list, trends and listener
        // may each be null.
        Intrinsics.checkNotNullParameter(trendsView, "container_session_detail");
        Intrinsics.checkNotNullParameter(settingsViewModels, "parameterSettings");
        TaggedLogger taggedLogger = logger;
        StringBuilder sb = new StringBuilder();
        sb.append("preparing trends view for session ");
        sb.append(session != null ? session.sessionUUID : null);
        sb.append(" containing ");
        sb.append(list != null ? Integer.valueOf(list.size()) : null);
        sb.append(" parameters and ");
        sb.append(trends != null ? Integer.valueOf(trends.size()) : null);
        sb.append(" trends");
        taggedLogger.debug(sb.toString());
        SessionDetailTrendHolder holder = new SessionDetailTrendHolder(trendsView, settingsViewModels);
        holder.session = session;
        holder.parameters = list;
        holder.onStop();
        // The listener is set before any trend data is loaded, so it is already in place during
        // updateTrendData.
        holder.setListener(listener);
        // With null trends the holder gets no trend data at all.
        if (trends != null) {
            holder.updateTrendData(trends);
        }
        return holder;
    }
}
