/*
 * Bound reference to SessionModel's dataNotFoundInRange on one session, taking a trend map and a
 * time range. LoadFromFileFunction passes it the parts of a request that lie outside fileRange.
 * While holding the session's lock, it picks the stored session records whose span overlaps that
 * range and copies each record's id and span into a Pair. After the lock is released, it runs
 * splitRangeAndLoad once per pair, cutting the range against that record's span.
 */
package session2;

import app.model.Session;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import app.data.ParameterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class DataNotFoundInRangeFunction extends FunctionReferenceImpl implements Function2 {
    public DataNotFoundInRangeFunction(Object session) {
        super(2, session, SessionModel.class, "dataNotFoundInRange", "dataNotFoundInRange(Ljava/util/HashMap;Lkotlin/ranges/LongRange;)V", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        ArrayList<Pair> sessionRanges;
        HashMap<ParameterType, ParameterTrend> trendMap = (HashMap) p1;
        LongRange availableRange = (LongRange) p2;
        Intrinsics.checkNotNullParameter(trendMap, "p0");
        Intrinsics.checkNotNullParameter(availableRange, "p1");
        SessionModel sessionModel = (SessionModel) this.receiver;
        synchronized (sessionModel.lock) {
            Iterable<Session> sessions = sessionModel.sessionRecords;
            ArrayList<Session> overlappingSessions = new ArrayList<>();
            for (Object element : sessions) {
                Session session = (Session) element;
                boolean overlaps = false;
                // A session overlaps when either of its ends lies inside the range, or when its
                // span covers an end of the range. With range 100..200, a session 150..300 matches
                // on its start, and 50..300 matches because 100 lies in 50..300; 10..50 does not
                // match. All tests are inclusive, so a session ending exactly at 100 matches.
                if (!availableRange.contains(session.startTime) && !availableRange.contains(session.stopTime)) {
                    LongRange sessionRange = new LongRange(session.startTime, session.stopTime);
                    if (sessionRange.contains(availableRange.getFirst()) || sessionRange.contains(availableRange.getLast())) {
                        overlaps = true;
                    }
                } else {
                    overlaps = true;
                }
                if (overlaps) {
                    overlappingSessions.add(session);
                }
            }
            // The Pairs are built while lock is still held, so the loop below works on this copy
            // and never touches sessionRecords.
            sessionRanges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(overlappingSessions, 10));
            for (Session session : overlappingSessions) {
                UUID sessionUUID = session.sessionUUID;
                LongRange sessionRange = new LongRange(session.startTime, session.stopTime);
                sessionRanges.add(new Pair(sessionUUID, sessionRange));
            }
        }
        for (Pair pair : sessionRanges) {
            // Each record's span is the actualRange. Parts of the range outside it go to
            // DataNotFoundHandler, and SavedRangeMerger gets the pair and the original range.
            // These calls run after the lock is released.
            sessionModel.splitRangeAndLoad(trendMap, availableRange, (LongRange) pair.getSecond(), new DataNotFoundHandler(sessionModel), new SavedRangeMerger(sessionModel, pair, trendMap, availableRange));
        }
        return Unit.INSTANCE;
    }
}
