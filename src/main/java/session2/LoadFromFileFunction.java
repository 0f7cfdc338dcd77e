/*
 * Bound reference to SessionModel's loadFromFile on one session. It splits the requested range
 * against the session's fileRange. Covered pieces are read from the saved trend files by
 * FileRangeCallback, and the rest goes to DataNotFoundInRangeFunction, which looks for it among
 * the stored session records.
 */
package session2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import app.data.ParameterType;

import java.util.HashMap;

public final class LoadFromFileFunction extends FunctionReferenceImpl implements Function2 {
    public LoadFromFileFunction(Object session) {
        super(2, session, SessionModel.class, "loadFromFile", "loadFromFile(Ljava/util/HashMap;Lkotlin/ranges/LongRange;)V", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        HashMap<ParameterType, ParameterTrend> trendMap = (HashMap) p1;
        LongRange availableRange = (LongRange) p2;
        Intrinsics.checkNotNullParameter(trendMap, "p0");
        Intrinsics.checkNotNullParameter(availableRange, "p1");
        SessionModel sessionModel = (SessionModel) this.receiver;
        sessionModel.splitRangeAndLoad(trendMap, availableRange, sessionModel.fileRange, new DataNotFoundInRangeFunction(sessionModel), new FileRangeCallback(sessionModel, trendMap, availableRange));
        return Unit.INSTANCE;
    }
}
