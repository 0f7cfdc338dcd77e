/*
 * Holds the state of one recorded session and persists it. liveRange and fileRange tell which span
 * of data is in the live cache and in trend files. splitRangeAndLoad cuts a requested range
 * against one of these spans, so LoadFromLiveFunction, LoadFromFileFunction and
 * DataNotFoundInRangeFunction can each serve their part and pass the rest on. onSessionStarted
 * subscribes to the profile's recent session rows and saves the session row. saveParameterSummary
 * writes the trend files and then the summary rows, while saveSessionSummary inserts or updates
 * the row. Every Rx subscription started here is kept in disposables, which onSessionStarted
 * clears first.
 */
package session2;

import app.chart.DataPoint;
import com.dalvono.merlin.db.AppDatabaseSchema;
import converters.Converters;
import app.data.dao.SessionDao;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionListQuery;
import app.data.DatabaseProvider;
import app.model.Session;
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
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.monitor.SessionEventConsumer;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.repository.DataAccessCallable;
import app.repository.SessionRepository;
import app.repository.SessionCallable;
import app.share.ShareUtils;
import app.binding.adapters.FileStore;
import app.binding.adapters.PreferencesStore;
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

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SessionModel {
    public final SessionCoroutineScope coroutineScope;
    public final EnumSet<ExceptionId> exceptionIds;
    public final ExecutorService executor;
    /**
     * Span of data held in trend files. It is EMPTY until set, and while it is empty
     * splitRangeAndLoad sends a whole request to its notFound callback.
     */
    public LongRange fileRange;
    public final HashMap<ParameterType, DataPoint> latestPoints;
    /**
     * Span of data in the live cache; like fileRange, it starts as EMPTY.
     */
    public LongRange liveRange;
    public final TaggedLogger logger;
    public final EnumSet<ParameterType> parameterIds;
    /**
     * Summaries per parameter. saveParameterSummary turns each value into one stored row and saves
     * no rows when the map is empty.
     */
    public final EnumMap<ParameterType, ParameterSummary> parameterSummaryMap;
    /**
     * Per-parameter preview trends, read by PreviewRangeCallback without a lock.
     */
    public final ConcurrentHashMap<ParameterType, ParameterTrend> previewParameterTrendCache;
    public ConcurrentHashMap<ParameterType, ParameterTrend> previewTrends;
    /**
     * Per-parameter live trends, read by LiveRangeCallback while holding liveLock.
     */
    public final ConcurrentHashMap<ParameterType, ParameterTrend> liveParameterTrendCache;
    public final ConcurrentLinkedDeque<LongRange> pendingRanges;
    public Job activeSubscription;
    public boolean isActive;
    public boolean isCompleted;
    /**
     * Holds every subscription this class starts. Its clear call in onSessionStarted disposes them
     * all and leaves the composite usable for new ones.
     */
    public final CompositeDisposable disposables;
    /**
     * A plain ArrayList; DataNotFoundInRangeFunction reads it while holding lock.
     */
    public final List<Session> sessionRecords;
    public long startTime;
    public int sampleCount;
    public long stopTime;
    public final UUID sessionId;
    public LongRange loadedRange;
    /**
     * Guards the reading of sessionRecords in DataNotFoundInRangeFunction.
     */
    public final Object lock;
    /**
     * Guards the reading of liveParameterTrendCache in LiveRangeCallback.
     */
    public final Object liveLock;

    // Bit 4 of defaultsMask means stopTime was not given and defaults to 0.
    public SessionModel(UUID sessionId, long startTime, long stopTime, long ignored, int defaultsMask) {
        // Only the 4 flag of the mask is tested, and other flags have no effect. Mask 6 with
        // stopTime 500 stores 0, while mask 2 keeps 500.
        long resolvedStopTime = (defaultsMask & 4) != 0 ? 0L : stopTime;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.stopTime = resolvedStopTime;
        this.logger = ShareUtils.createLogger("SessionModel");
        this.latestPoints = new HashMap<>();
        this.previewTrends = new ConcurrentHashMap<>();
        this.sessionRecords = new ArrayList<>();
        this.previewParameterTrendCache = new ConcurrentHashMap<>();
        this.liveParameterTrendCache = new ConcurrentHashMap<>();
        this.pendingRanges = new ConcurrentLinkedDeque<>();
        // One worker thread, so tasks submitted to it run one at a time in submission order.
        this.executor = Executors.newFixedThreadPool(1);
        // This must follow the executor assignment, since SessionCoroutineScope reads executor
        // from this object and rejects null.
        this.coroutineScope = new SessionCoroutineScope(this);
        // All three ranges start as LongRange.EMPTY, which splitRangeAndLoad tests for; any empty
        // LongRange compares equal to it.
        LongRange emptyRange = LongRange.Companion.getEMPTY();
        this.liveRange = emptyRange;
        this.fileRange = emptyRange;
        this.loadedRange = emptyRange;
        EnumSet<ExceptionId> noneOf = EnumSet.noneOf(ExceptionId.class);
        Intrinsics.checkNotNullExpressionValue(noneOf, "noneOf(ExceptionId::class.java)");
        this.exceptionIds = noneOf;
        EnumSet<ParameterType> noneOf2 = EnumSet.noneOf(ParameterType.class);
        Intrinsics.checkNotNullExpressionValue(noneOf2, "noneOf(ParameterType::class.java)");
        this.parameterIds = noneOf2;
        this.lock = new Object();
        this.parameterSummaryMap = new EnumMap<>(ParameterType.class);
        this.disposables = new CompositeDisposable();
        this.liveLock = new Object();
    }

    // Half-open check: the range start is included, its end is not.
    public static final boolean containsTimestamp(SessionModel sessionModel, LongRange timeRange, long timestamp) {
        // The session argument is only null-checked; the result depends on the range and timestamp
        // alone.
        Objects.requireNonNull(sessionModel);
        long start = timeRange.getFirst();
        long end = timeRange.getLast();
        // For 100..200, timestamps 100 and 199 pass while 200 and 99 fail. A range whose last is
        // not above its first passes nothing, so 5..5 rejects 5.
        if (timestamp >= end || start > timestamp) {
            return false;
        }
        return true;
    }

    /**
     * A range must span at least two values. 5..5 is non-empty but rejected, 5..6 passes, and 6..5
     * is empty.
     */
    public final boolean isValidRange(LongRange timeRange) {
        return !timeRange.isEmpty() && timeRange.getFirst() < timeRange.getLast();
    }

    public final void onSessionStarted() {
        // Disposes the subscriptions from earlier calls, including a previous history
        // subscription, before new ones are added.
        this.disposables.clear();
        SessionRepository sessionRepository = SessionRepository.INSTANCE;
        long profileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        // Rows whose stop_time is later than one day (86,400,000 ms) before this session's start
        // are selected.
        long since = this.startTime - TimeUnit.DAYS.toMillis(1L);
        AppDatabaseSchema databaseSchema = DatabaseProvider.instance;
        // An unset DatabaseProvider.instance throws here; the throw null after it is never
        // reached.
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
        // The query has six ? slots, bound in this order: profile_id, the four report types inside
        // IN (...), and stop_time.
        builder.append("        WHERE ").append("\n").append("            profile_id = ").append("?");
        builder.append(" AND ").append("\n").append("            type IN (");
        StringUtil.appendPlaceholders(builder, 4);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(") AND ").append("\n").append("            stop_time > ").append("?")
                .append("\n").append("        ").toString(), 6);
        query.bindLong(1, profileId);
        int argIndex = 2;
        // Slots 2 to 5 take the four report types in array order, each converted to its stored
        // number.
        for (int i = 0; i < 4; i++) {
            query.bindLong(argIndex, Converters.fromReportType(reportTypes[i]));
            argIndex++;
        }
        query.bindLong(6, since);
        // RxRoom's Flowable runs the query and emits again whenever the sessions table is
        // invalidated, so the history subscriber gets a fresh list after later changes.
        io.reactivex.Flowable<List<Session>> sessions = RxRoom.createFlowable(sessionDaoImpl.database, false, new String[]{"sessions"}, (java.util.concurrent.Callable<List<Session>>) new SessionListQuery(sessionDaoImpl, query));
        // Each new list of the profile's recent sessions replaces sessionRecords (the history).
        io.reactivex.disposables.Disposable historyDisposable = sessions.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SessionUpdateConsumer(this, 2)::accept, ProfileEventConsumer.PRINT_ACTIVE_PROFILE_ERROR::accept);
        // The subscription comes from the io.reactivex package, so it is wrapped in a disposing
        // action. This lets the rxjava3 CompositeDisposable hold it and cancel it on clear.
        this.disposables.add(Disposable.fromAction(historyDisposable::dispose));
        this.logger.debug("Saving Session onSessionStarted for session[" + this.sessionId + ']');
        // The session row is saved at once, independently of the history query.
        saveSessionSummary();
    }

    public final void saveParameterSummary() {
        long startTimeEpochMs = System.currentTimeMillis();
        TrendDataStore trendDataStore = TrendDataStore.INSTANCE;
        long profileID = PreferencesStore.INSTANCE.getSelectedProfileId();
        TrendWriteTask trendWriteTask = new TrendWriteTask(profileID, this);
        // The trend files are written on the io scheduler; on success the file range reaches
        // startTimeEpochMs (ModuleDeletedConsumer kind 0), and the session row takes the size of
        // the files now written (saveSessionSummary reads it from disk when called; the call
        // beside this one in endSession comes before the write ends).
        Disposable trendDisposable = Single.fromCallable(trendWriteTask).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnSubscribe(AlarmEventConsumer.LOG_TREND_EXPORT_START).doOnSubscribe(new SessionDbConsumer(this, 3))
                .doOnSuccess(ProfileEventConsumer.LOG_TREND_EXPORT_SUCCESS).doOnError(SessionEventConsumer.LOG_TREND_EXPORT_FAILURE)
                .doOnSuccess(written -> saveSessionSummary())
                .subscribe(new ModuleDeletedConsumer(this, startTimeEpochMs, 0), AlarmEventConsumer.IGNORE_ERROR);
        // Kept in disposables, so the next onSessionStarted disposes this write's subscription if
        // it is still running.
        this.disposables.add(trendDisposable);
        UUID id = this.sessionId;
        this.logger.delegate.debug(LogFormatter.format("Attempting to save Parameter Summary", new Object[0]));
        // With no summaries, only the trend write above is started.
        if (this.parameterSummaryMap.isEmpty()) {
            this.logger.delegate.debug(LogFormatter.format("Parameter summaries are empty not saving", new Object[0]));
        } else {
            ArrayList<app.model.ParameterSummary> list = new ArrayList<>();
            Iterable<ParameterSummary> summaries = this.parameterSummaryMap.values();
            Intrinsics.checkNotNullExpressionValue(summaries, "parameterSummaryMap.values");
            for (ParameterSummary parameterSummary : summaries) {
                // One row per summary, all keyed by this session's id.
                // The row's columns are average, min, max and last (upperBound holds the last value,
                // CommEventBusSubscription).
                list.add(new app.model.ParameterSummary(id, parameterSummary.owner, parameterSummary.averageValue, parameterSummary.minValue, parameterSummary.maxValue, parameterSummary.upperBound));
            }
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            // listSaveTask holds the rows. Its call runs on an io thread through fromCallable, and
            // only when the profile lookup finds a profile.
            DataAccessCallable listSaveTask = new DataAccessCallable(list, 2);
            // Summaries only beside a stored session, so under a stored profile (saveSession)
            Disposable summaryDisposable = Single.fromCallable(() -> sessionRepository.getProfile(profileID).blockingGet() == null
                            ? java.util.Collections.emptyList() : listSaveTask.call()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe(ProfileEventConsumer.LOG_PARAMETER_SUMMARY_SAVE)
                    .doOnError(AlarmEventConsumer.LOG_PARAMETER_SUMMARIES_INSERT_ERROR).doOnSuccess(SessionEventConsumer.LOG_PARAMETER_SUMMARIES_INSERTED)
                    .doOnDispose(new SummaryTask(this, id, 0))
                    .subscribe(new ResultConsumer(this, id, 0), AlarmEventConsumer.PRINT_PARAMETER_SUMMARIES_ERROR);
            // When the profile is missing, the callable yields an empty list and ResultConsumer
            // still receives that success.
            this.disposables.add(summaryDisposable);
        }
    }

    public final void saveSessionSummary() {
        this.logger.delegate.debug(LogFormatter.format("Attempting to Saving Session Summary", new Object[0]));
        FileStore fileStore = FileStore.INSTANCE;
        PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
        // The size is read from disk at this moment, so it covers only the trend files already
        // written.
        long fileSize = FileStore.sessionSize(preferencesStore.getSelectedProfileId(), this.sessionId);
        // Both save paths below write this same object, built from the session's current start and
        // stop times and ReportType.FULL.
        Session session = new Session(this.sessionId, preferencesStore.getSelectedProfileId(), ReportType.FULL, 2000, this.startTime, this.stopTime, fileSize);
        Disposable disposable;
        // Completed sessions go through saveSession, others through an update (SessionCallable
        // kind 1). Either subscription is added to disposables.
        if (this.isCompleted) {
            Single<Long> saveSingle = SessionRepository.INSTANCE.saveSession(session);
            disposable = saveSingle.subscribeOn(Schedulers.io())
                    .doOnSubscribe(AlarmEventConsumer.LOG_SESSION_ADD).doOnSubscribe(new SessionDbConsumer(this, 1))
                    .doOnDispose(new SessionSummaryTask(this, 1))
                    .subscribe(new SessionUpdateConsumer(this, 1), AlarmEventConsumer.PRINT_SESSION_INSERT_ERROR);
        } else {
            SessionCallable updateTask = new SessionCallable(session, 1);
            // A session that has no row yet (the update changed none) is added instead. The add does
            // not mark it completed (nothing in the first commit sets isCompleted): a completed
            // session's end save re-inserts its row (INSERT OR REPLACE), and the foreign key's
            // ON DELETE CASCADE then removes the parameter summaries saved beside it.
            Single<Integer> updateSingle = Single.fromCallable(() -> ((Number) updateTask.call()).intValue());
            // subscribeOn puts the update on an io thread, and observeOn moves the count to the
            // main thread before SessionUpdateConsumer sees it.
            disposable = updateSingle.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe(ProfileEventConsumer.LOG_SESSION_UPDATE).doOnSubscribe(new SessionDbConsumer(this, 0))
                    .doOnSuccess(new SessionUpdateConsumer(this, 0))
                    .flatMap(rows -> rows > 0 ? Single.just((long) rows)
                            : SessionRepository.INSTANCE.saveSession(session).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()))
                    .doOnDispose(new SessionSummaryTask(this, 0))
                    .subscribe(rowId -> { }, AlarmEventConsumer.PRINT_SESSION_INSERT_ERROR);
        }
        this.disposables.add(disposable);
    }

    // Splits requestedRange into the part covered by actualRange (passed to found)
    // and the parts outside it (passed to notFound).
    public final void splitRangeAndLoad(HashMap<ParameterType, ParameterTrend> trendMap, LongRange requestedRange, LongRange actualRange,
            Function2<? super HashMap<ParameterType, ParameterTrend>, ? super LongRange, Unit> notFound,
            Function2<? super HashMap<ParameterType, ParameterTrend>, ? super LongRange, Unit> found) {
        // An empty or single-point request produces no callback at all.
        if (!isValidRange(requestedRange)) {
            return;
        }
        // Nothing is held, so the whole request is missing. Any empty actualRange lands here,
        // since all empty LongRanges are equal.
        if (Intrinsics.areEqual(actualRange, LongRange.Companion.getEMPTY())) {
            notFound.invoke(trendMap, requestedRange);
        } else {
            // Every test uses LongRange's inclusive contains. The examples below use a request of
            // 100..300. Each branch hands pieces over in ascending time order, and neighbouring
            // pieces share their boundary value.
            boolean requestedStartInActualRange = actualRange.contains(requestedRange.getFirst());
            boolean requestedEndInActualRange = actualRange.contains(requestedRange.getLast());
            boolean requestedContainsActualStart = requestedRange.contains(actualRange.getFirst());
            boolean actualInsideRequestedRange = requestedContainsActualStart && requestedRange.contains(actualRange.getLast());
            boolean requestedAtLeastPartiallyInActualRange = requestedStartInActualRange || requestedEndInActualRange;
            if (requestedAtLeastPartiallyInActualRange || actualInsideRequestedRange) {
                if (requestedAtLeastPartiallyInActualRange) {
                    if (requestedStartInActualRange) {
                        // The request starts inside actual. Actual 50..200 gives found 100..200,
                        // then notFound 200..300. Actual 50..400 gives found 100..300 and an empty
                        // notFound piece that is skipped.
                        LongRange notFound2 = new LongRange(actualRange.getLast(), requestedRange.getLast());
                        LongRange found2 = new LongRange(requestedRange.getFirst(), Math.min(actualRange.getLast(), requestedRange.getLast()));
                        if (isValidRange(found2)) {
                            found.invoke(trendMap, found2);
                        }
                        if (isValidRange(notFound2)) {
                            notFound.invoke(trendMap, notFound2);
                        }
                    } else {
                        // Only the request's end is inside actual. Actual 200..400 gives notFound
                        // 100..200, then found 200..300. Actual 300..400 gives notFound 100..300
                        // and a single-point found piece that is skipped.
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
                    // Actual lies wholly inside the request. Actual 150..250 gives notFound
                    // 100..150, found 150..250 and notFound 250..300. A single-point actual such
                    // as 150..150 yields only the two notFound pieces.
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
                // No overlap, as with actual 400..500, so the whole request goes to notFound.
                notFound.invoke(trendMap, requestedRange);
            }
        }
    }

    // Appends a point to the cached trend, first trimming the oldest points when maxSize is positive,
    // and returns the range of timestamps the trend now covers.
    public final LongRange addTrendPoint(ParameterType parameterID, DataPoint dataPoint, ConcurrentHashMap<ParameterType, ParameterTrend> trendCache, int maxSize) {
        ParameterTrend trend = trendCache.get(parameterID);
        // A missing trend is created and stored at once, so later lookups find it even before its
        // points are set.
        if (trend == null) {
            trend = new ParameterTrend(parameterID, CollectionsKt.emptyList());
            trendCache.put(parameterID, trend);
        }
        List trendDataPoints = trend.trendDataPoints;
        // A read-only list, such as a new trend's empty list, is copied; a mutable one is trimmed
        // and appended to in place.
        if (!TypeIntrinsics.isMutableList(trendDataPoints)) {
            trendDataPoints = CollectionsKt.toMutableList(trend.trendDataPoints);
        }
        if (maxSize > 0) {
            // Removes size - maxSize + 1 of the oldest points, so after the append the list holds
            // at most maxSize. With maxSize 3, size 5 drops 3 and ends at 3, size 3 drops 1, and
            // size 1 drops none. maxSize 0 or less keeps everything.
            for (int i = trendDataPoints.size() - maxSize; i >= 0; i--) {
                trendDataPoints.remove(0);
            }
        }
        trendDataPoints.add(dataPoint);
        trend.setTrendDataPoints(trendDataPoints);
        List updatedPoints = trend.trendDataPoints;
        // The range runs from the first point's timestamp to the last one's, in list order. With a
        // single point it is one value, such as 500..500.
        return new LongRange(((DataPoint) CollectionsKt.first(updatedPoints)).timestamp, ((DataPoint) CollectionsKt.last(updatedPoints)).timestamp);
    }
}
