package session2;

import app.chart.DataPoint;
import com.dalvono.merlin.db.AppDatabaseSchema;
import consumers.SessionListConsumer;
import converters.Converters;
import app.data.dao.SessionDao;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionListQuery;
import app.data.DatabaseProvider;
import entities.ParameterSummaryEntity;
import app.model.Session;
import functions.SessionFunction;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.LongRange;
import kotlinx.coroutines.Job;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.card.ReportType;
import monitor.AppEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.monitor.SessionEventConsumer;
import app.data.ExceptionId;
import app.data.ParameterType;
import repository.ListSaveTask;
import app.repository.SessionRepository;
import repository.SessionUpdateTask;
import app.share.ShareUtils;
import app.binding.adapters.FileStore;
import app.binding.adapters.PreferencesStore;
import summary.SummaryConsumer;
import app.alarm.service.TrendDataStore;
import app.alarm.service.TrendWriteTask;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * State for one session: its bounds, per-parameter trend caches, and the spans held in live memory
 * (liveRange) and on file (fileRange). Loading a range tries live first, then file, then stored
 * session records.
 */
public final class SessionModel {
    public final SessionCoroutineScope coroutineScope;
    public final EnumSet<ExceptionId> exceptionIds;
    public final ExecutorService executor;
    public LongRange fileRange;
    public final HashMap<ParameterType, DataPoint> latestPoints;
    public LongRange liveRange;
    public final TaggedLogger logger;
    public final EnumSet<ParameterType> parameterIds;
    public final EnumMap<ParameterType, ParameterSummary> parameterSummaryMap;
    public final ConcurrentHashMap<ParameterType, ParameterTrend> previewParameterTrendCache;
    public ConcurrentHashMap<ParameterType, ParameterTrend> previewTrends;
    public final ConcurrentHashMap<ParameterType, ParameterTrend> liveParameterTrendCache;
    public final ConcurrentLinkedDeque<LongRange> pendingRanges;
    public Job activeSubscription;
    public boolean isActive;
    public boolean isCompleted;
    public final vg.b_2 disposables;
    public final List<Session> sessionRecords;
    public long startTime;
    public int sampleCount;
    public long stopTime;
    public final UUID sessionId;
    public LongRange loadedRange;
    public final Object lock;
    public final Object liveLock;

    // Bit 4 of defaultsMask means stopTime was not given and defaults to 0.
    public SessionModel(UUID sessionId2, long startTime2, long stopTime2, long ignored, int defaultsMask) {
        long resolvedStopTime = (defaultsMask & 4) != 0 ? 0L : stopTime2;
        this.sessionId = sessionId2;
        this.startTime = startTime2;
        this.stopTime = resolvedStopTime;
        this.logger = ShareUtils.createLogger("SessionModel");
        this.latestPoints = new HashMap<>();
        this.previewTrends = new ConcurrentHashMap<>();
        this.sessionRecords = new ArrayList<>();
        this.previewParameterTrendCache = new ConcurrentHashMap<>();
        this.liveParameterTrendCache = new ConcurrentHashMap<>();
        this.pendingRanges = new ConcurrentLinkedDeque<>();
        // One thread, so executor tasks and coroutines of the scope run one at a time. The scope
        // reads executor, so it must be created after this line.
        this.executor = Executors.newFixedThreadPool(1);
        this.coroutineScope = new SessionCoroutineScope(this);
        LongRange.Companion companion = LongRange.Companion;
        // All three ranges start empty, and splitRangeAndLoad treats an empty range as a source
        // holding nothing.
        LongRange emptyRange = companion.getEMPTY();
        this.liveRange = emptyRange;
        this.fileRange = emptyRange;
        this.loadedRange = emptyRange;
        EnumSet<ExceptionId> noneOf = EnumSet.noneOf(ExceptionId.class);
        Intrinsics.checkNotNullExpressionValue(noneOf, "noneOf(ExceptionId::class.java)");
        this.exceptionIds = noneOf;
        EnumSet<ParameterType> noneOf2 = EnumSet.noneOf(ParameterType.class);
        Intrinsics.checkNotNullExpressionValue(noneOf2, "noneOf(ParameterType::class.java)");
        this.parameterIds = noneOf2;
        // lock guards sessionRecords during the overlap lookup. liveLock is held while the live
        // cache is copied out.
        this.lock = new Object();
        this.parameterSummaryMap = new EnumMap<>(ParameterType.class);
        this.disposables = new vg.b_2();
        this.liveLock = new Object();
    }

    // Half-open check: the range start is included, its end is not.
    public static final boolean containsTimestamp(SessionModel sessionModel, LongRange timeRange, long timestamp) {
        // sessionModel is only null-checked; the result depends on the range and the timestamp
        // alone. For 100..200, 100 and 199 pass, while 99 and 200 do not.
        Objects.requireNonNull(sessionModel);
        long start = timeRange.getFirst();
        long end = timeRange.getLast();
        if (timestamp >= end || start > timestamp) {
            return false;
        }
        return true;
    }

    public final boolean isValidRange(LongRange timeRange) {
        // Needs two distinct ends. 5..5 is rejected even though it holds one value, so zero-width
        // pieces left by splitting are dropped.
        return !timeRange.isEmpty() && timeRange.getFirst() < timeRange.getLast();
    }

    public final void onSessionStarted() {
        this.disposables.e();
        SessionRepository sessionRepository = SessionRepository.INSTANCE;
        long profileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        // One day back: a startTime of 90_000_000 gives since 3_600_000. Sessions stopping after
        // that are listed.
        long since = this.startTime - TimeUnit.DAYS.toMillis(1L);
        AppDatabaseSchema databaseSchema = DatabaseProvider.instance;
        if (databaseSchema == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        SessionDao sessionDao = databaseSchema.sessionDao();
        ReportType[] reportTypes = {ReportType.OFFLINE_CLIPPED_INCOMPLETE, ReportType.OFFLINE_CLIPPED_FULL, ReportType.OFFLINE_FULL,
                ReportType.FULL};
        SessionDaoImpl sessionDaoImpl = (SessionDaoImpl) sessionDao;
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("        SELECT ");
        builder.append("*");
        builder.append(" FROM sessions ");
        builder.append("\n");
        d0.h2_2.c(builder, "        WHERE ", "\n", "            profile_id = ", "?");
        j.f_2.b(builder, " AND ", "\n", "            type IN (");
        a4.c_2.d(builder, 4);
        y3.j_2 query = y3.j_2.b(builder.append(") AND ").append("\n").append("            stop_time > ").append("?")
                .append("\n").append("        ").toString(), 6);
        // Arguments bind by position: 1 is the profile, 2 to 5 the report types in array order, 6
        // is since.
        query.e(1, profileId);
        int argIndex = 2;
        // The array length, this loop bound and index 6 must stay in step; adding a type shifts
        // the since index.
        for (int i = 0; i < 4; i++) {
            query.e(argIndex, Converters.fromReportType(reportTypes[i]));
            argIndex++;
        }
        query.e(6, since);
        tg.e_2 sessions = y3.l_2.a(sessionDaoImpl.database, false, new String[]{"sessions"}, new SessionListQuery(sessionDaoImpl, query));
        SessionListConsumer sessionListConsumer = new SessionListConsumer(this, 4);
        wg.d_2 onError = yg.a_2.e;
        wg.a_2 emptyAction = yg.a_2.b;
        vg.c_2 disposable = new ch.d_2<>(sessions, sessionListConsumer, onError, emptyAction).a(new SessionModelListener(this, 2), yg.a_2.c, emptyAction, emptyAction).c();
        this.disposables.b(disposable);
        this.logger.debug(d0.h_2.c(android.support.v4.media.b_2.a("Saving Session onSessionStarted for session["), this.sessionId, ']'));
        // Saved every time a session starts, after the list subscription is set up.
        saveSessionSummary();
    }

    public final void saveParameterSummary() {
        // Wall-clock time taken before the write is queued, and handed to ModuleDeletedConsumer.
        long startTimeEpochMs = System.currentTimeMillis();
        TrendDataStore trendDataStore = TrendDataStore.INSTANCE;
        long profileID = PreferencesStore.INSTANCE.getSelectedProfileId();
        TrendWriteTask trendWriteTask = new TrendWriteTask(profileID, this);
        vg.c_2 trendDisposable = new fh.i_2<>(trendWriteTask).f(ug.a_2.a()).j(mh.a_2.c).d(SessionEventConsumer.EXPORT_FAILED)
                .e(AppEventConsumer.APP_INIT).c(ProfileEventConsumer.SESSION_CLEAR).d(new SessionModelConsumer(this, 3))
                .e(new ModuleDeletedConsumer(this, startTimeEpochMs, 0)).g();
        this.disposables.b(trendDisposable);
        UUID id = this.sessionId;
        this.logger.delegate.debug(LogFormatter.format("Attempting to save Parameter Summary", new Object[0]));
        // With no summaries only the trend write above is queued; that write is queued either way.
        if (this.parameterSummaryMap.isEmpty()) {
            this.logger.delegate.debug(LogFormatter.format("Parameter summaries are empty not saving", new Object[0]));
        } else {
            ArrayList<ParameterSummaryEntity> list = new ArrayList<>();
            Iterable<ParameterSummary> summaries = this.parameterSummaryMap.values();
            Intrinsics.checkNotNullExpressionValue(summaries, "parameterSummaryMap.values");
            for (ParameterSummary parameterSummary : summaries) {
                // One row per summary, all keyed by this session's id.
                list.add(new ParameterSummaryEntity(id, parameterSummary.owner, parameterSummary.minValue, parameterSummary.maxValue, parameterSummary.averageValue, parameterSummary.sumValue));
            }
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            ListSaveTask listSaveTask = new ListSaveTask(list, 2);
            vg.c_2 summaryDisposable = new fh.i_2<>(listSaveTask).f(ug.a_2.a()).j(mh.a_2.c).d(AppEventConsumer.SUMMARIES_SAVING)
                    .e(ProfileEventConsumer.SUMMARIES_FAILED).c(SessionEventConsumer.SUMMARIES_SAVED)
                    .d(new SummaryConsumer(this, id, 1)).b(new SummarySuccessConsumer(this, id, 0))
                    .e(new SummaryErrorConsumer(this, id, 0)).g();
            this.disposables.b(summaryDisposable);
        }
    }

    public final void saveSessionSummary() {
        this.logger.delegate.debug(LogFormatter.format("Attempting to Saving Session Summary", new Object[0]));
        FileStore fileStore = FileStore.INSTANCE;
        PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
        long fileSize = FileStore.sessionSize(preferencesStore.getSelectedProfileId(), this.sessionId);
        // Built from the current fields; stopTime is 0 when the constructor defaulted it.
        Session session = new Session(this.sessionId, preferencesStore.getSelectedProfileId(), ReportType.FULL, 2000, this.startTime, this.stopTime, fileSize);
        vg.c_2 disposable;
        // Completed sessions go through saveSession, others through SessionUpdateTask. Either
        // subscription is added to disposables.
        if (this.isCompleted) {
            tg.t_2 saveSingle = SessionRepository.INSTANCE.saveSession(session);
            SessionModelConsumer onSaved = new SessionModelConsumer(this, 0);
            fh.f_2 savedStep = new fh.f_2<>(saveSingle, onSaved);
            SessionModelErrorConsumer onError = new SessionModelErrorConsumer(this, 0);
            fh.d_2 errorStep = new fh.d_2<>(savedStep, onError);
            SessionModelListener onDone = new SessionModelListener(this, 0);
            disposable = new fh.g_2<>(errorStep, onDone).g();
        } else {
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            SessionUpdateTask updateTask = new SessionUpdateTask(session, 1);
            tg.t_2 updateSingle = new fh.i_2<>(updateTask).f(ug.a_2.a()).j(mh.a_2.c);
            SessionEventConsumer sessionUpdated = SessionEventConsumer.SESSION_UPDATED;
            fh.f_2 updatedStep = new fh.f_2<>(updateSingle, sessionUpdated);
            SessionFunction sessionFunction = new SessionFunction(session, 13);
            fh.g_2 mappedStep = new fh.g_2<>(updatedStep, sessionFunction);
            ProfileEventConsumer updateFailed = ProfileEventConsumer.SESSION_UPDATE_FAILED;
            fh.e_2 fallbackStep = new fh.e_2<>(mappedStep, updateFailed);
            SessionModelConsumer onUpdated = new SessionModelConsumer(this, 1);
            fh.f_2 consumedStep = new fh.f_2<>(fallbackStep, onUpdated);
            SessionModelErrorConsumer onError = new SessionModelErrorConsumer(this, 1);
            fh.d_2 errorStep = new fh.d_2<>(consumedStep, onError);
            SessionModelListener onDone = new SessionModelListener(this, 1);
            disposable = new fh.g_2<>(errorStep, onDone).g();
        }
        this.disposables.b(disposable);
    }

    // Splits requestedRange into the part covered by actualRange (passed to found)
    // and the parts outside it (passed to notFound).
    public final void splitRangeAndLoad(HashMap<ParameterType, ParameterTrend> trendMap, LongRange requestedRange, LongRange actualRange,
            Function2<? super HashMap<ParameterType, ParameterTrend>, ? super LongRange, Unit> notFound,
            Function2<? super HashMap<ParameterType, ParameterTrend>, ? super LongRange, Unit> found) {
        // Empty, reversed or single-value requests return without calling either function.
        if (!isValidRange(requestedRange)) {
            return;
        }
        LongRange.Companion companion = LongRange.Companion;
        // LongRange equality treats every empty range as equal, so any empty actualRange sends the
        // whole request to notFound.
        if (Intrinsics.areEqual(actualRange, companion.getEMPTY())) {
            notFound.invoke(trendMap, requestedRange);
        } else {
            // True when the request's first value lies inside actualRange.
            boolean actualStartInRequestedRange = actualRange.contains(requestedRange.getFirst());
            // True when the request's last value lies inside actualRange.
            boolean actualEndInRequestedRange = actualRange.contains(requestedRange.getLast());
            boolean requestedContainsActualStart = requestedRange.contains(actualRange.getFirst());
            boolean actualInsideRequestedRange = requestedContainsActualStart && requestedRange.contains(actualRange.getLast());
            boolean requestedAtLeastPartiallyInActualRange = actualStartInRequestedRange || actualEndInRequestedRange;
            if (requestedAtLeastPartiallyInActualRange || actualInsideRequestedRange) {
                if (requestedAtLeastPartiallyInActualRange) {
                    // The request starts inside actualRange. E.g. request 100..300 and actual
                    // 50..200: found gets 100..200, then notFound gets 200..300.
                    if (actualStartInRequestedRange) {
                        LongRange notFound2 = new LongRange(actualRange.getLast(), requestedRange.getLast());
                        LongRange found2 = new LongRange(requestedRange.getFirst(), actualRange.getLast());
                        if (isValidRange(actualRange)) {
                            found.invoke(trendMap, found2);
                        }
                        if (isValidRange(notFound2)) {
                            notFound.invoke(trendMap, notFound2);
                        }
                    } else {
                        // Only the request end is inside. E.g. request 100..300 and actual
                        // 200..400: notFound gets 100..200, then found gets 200..300.
                        LongRange notFound3 = new LongRange(requestedRange.getFirst(), actualRange.getFirst());
                        if (isValidRange(notFound3)) {
                            notFound.invoke(trendMap, notFound3);
                        }
                        LongRange found3 = new LongRange(actualRange.getFirst(), requestedRange.getLast());
                        if (isValidRange(found3)) {
                            found.invoke(trendMap, found3);
                        }
                    }
                } else {
                    // actualRange lies wholly inside the request. E.g. request 0..500 and actual
                    // 100..200: notFound 0..100, found 100..200, notFound 200..500. Call order
                    // decides the order points are appended, and neighbouring pieces share their
                    // boundary value.
                    LongRange notFound4 = new LongRange(requestedRange.getFirst(), actualRange.getFirst());
                    if (isValidRange(notFound4)) {
                        notFound.invoke(trendMap, notFound4);
                    }
                    if (isValidRange(actualRange)) {
                        found.invoke(trendMap, new LongRange(actualRange.getFirst(), actualRange.getLast()));
                    }
                    LongRange notFound5 = new LongRange(actualRange.getLast(), requestedRange.getLast());
                    if (isValidRange(notFound5)) {
                        notFound.invoke(trendMap, notFound5);
                    }
                }
            } else {
                // No overlap, so the whole request goes to notFound.
                notFound.invoke(trendMap, requestedRange);
            }
        }
    }

    // Appends a point to the cached trend, first trimming the oldest points when maxSize is positive,
    // and returns the range of timestamps the trend now covers.
    public final LongRange addTrendPoint(ParameterType parameterID, DataPoint dataPoint, ConcurrentHashMap<ParameterType, ParameterTrend> trendCache, int maxSize) {
        // A missing trend is created and cached here. Later updates go through setTrendDataPoints
        // on the same object, so the cache entry sees them.
        ParameterTrend trend = trendCache.get(parameterID);
        if (trend == null) {
            trend = new ParameterTrend(parameterID, CollectionsKt.emptyList());
            trendCache.put(parameterID, trend);
        }
        List trendDataPoints = trend.trendDataPoints;
        if (!TypeIntrinsics.isMutableList(trendDataPoints)) {
            trendDataPoints = CollectionsKt.toMutableList(trend.trendDataPoints);
        }
        if (maxSize > 0) {
            // When size >= maxSize, removes size - maxSize + 1 of the oldest points, leaving room
            // for the new one. E.g. maxSize 3 and size 5: three removed, two kept, three after the
            // add. With maxSize 0 or less the list grows without bound.
            for (int i = trendDataPoints.size() - maxSize; i >= 0; i--) {
                trendDataPoints.remove(0);
            }
        }
        trendDataPoints.add(dataPoint);
        trend.setTrendDataPoints(trendDataPoints);
        List updatedPoints = trend.trendDataPoints;
        // The list is never empty after the add, so first() and last() cannot throw. The range
        // runs from the first held point to the one just added.
        return new LongRange(((DataPoint) CollectionsKt.first(updatedPoints)).timestamp, ((DataPoint) CollectionsKt.last(updatedPoints)).timestamp);
    }
}
