/*
 * Bound reference to SessionModel's loadFromLive on one session, and the first step of the load
 * chain. The requested range is split against the session's liveRange: pieces it covers are copied
 * from the live cache by LiveRangeCallback. The rest goes to LoadFromFileFunction, which tries the
 * file range and then the session records.
 */
package session2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import app.data.ParameterType;

import java.util.HashMap;

public final class LoadFromLiveFunction extends FunctionReferenceImpl implements Function2 {
    public LoadFromLiveFunction(Object session) {
        super(2, session, SessionModel.class, "loadFromLive", "loadFromLive(Ljava/util/HashMap;Lkotlin/ranges/LongRange;)V", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        HashMap<ParameterType, ParameterTrend> trendMap = (HashMap) p1;
        LongRange availableRange = (LongRange) p2;
        Intrinsics.checkNotNullParameter(trendMap, "p0");
        Intrinsics.checkNotNullParameter(availableRange, "p1");
        SessionModel sessionModel = (SessionModel) this.receiver;
        sessionModel.splitRangeAndLoad(trendMap, availableRange, sessionModel.liveRange, new LoadFromFileFunction(sessionModel), new LiveRangeCallback(sessionModel, trendMap, availableRange));
        return Unit.INSTANCE;
    }
}
