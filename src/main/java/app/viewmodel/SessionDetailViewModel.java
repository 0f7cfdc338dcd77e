/*
 * Backs the session detail screen. load fetches the selected profile's sessions into tagListData.
 * selectSession shows one session, publishes it to requestSessionData (which hasRequestData maps
 * through SessionActiveFunction) and follows its tags into sessionsData. loadRange fetches a time
 * range of the shown session on the io thread and posts the result to tagsData. Only one range
 * load runs at a time: a request made meanwhile is kept in pendingRange, and SessionRangeRunnable
 * picks it up when the load ends.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.ParameterType;
import app.log.TaggedLogger;
import app.model.Session;
import app.model.Tag;
import app.model.card.ReportType;
import app.share.ShareUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import time.TimeRange;
import androidx.room.RoomSQLiteQuery;
import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionSummariesQuery;
import app.repository.SessionRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import session.SessionWithParameterSummaries;
import session2.ParameterTrend;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Exposes [androidx.lifecycle.LiveData] for the currently selected Session, its trend data
 * and its tags.
 */
public final class SessionDetailViewModel extends ViewModel {
  public static final Set<ReportType> activeStatuses = SetsKt.setOf(new ReportType[] { ReportType.OFFLINE_INCOMPLETE,  ReportType.OFFLINE_MISSED });

  public Disposable rangeSubscription;
  
  public Disposable loadSubscription;
  
  public Disposable tagSubscription;

  public final TaggedLogger logger = ShareUtils.createLogger("SessionDetailVM");
  
  public final MutableLiveData<HashMap<ParameterType, ParameterTrend>> tagsData = new MutableLiveData<>();
  
  public final MutableLiveData<SessionWithParameterSummaries> sessionDetailData = new MutableLiveData<>();
  
  public final MutableLiveData<List<Tag>> sessionsData = new MutableLiveData<>();
  
  public MutableLiveData<Integer> pageData = new MutableLiveData<>();
  
  public MutableLiveData<List<SessionWithParameterSummaries>> tagListData = new MutableLiveData<>();
  
  /**
   * True only when the session's tag list holds at least one tag; a null or empty list gives
   * false.
   */
  public final LiveData<Boolean> hasSessionsData = Transformations.map(sessionsData, HasItemsFunction.INSTANCE);
  
  public TimeRange currentRange;
  
  public TimeRange pendingRange;
  
  public final MutableLiveData<Session> requestSessionData;
  
  public final LiveData<Boolean> hasRequestData;

  public SessionDetailViewModel() {
    // Both ranges start as TimeRange.EMPTY, so SessionRangeRunnable sees no pending range that
    // differs from the current one until loadRange sets one.
    pendingRange = currentRange = TimeRange.EMPTY;
    requestSessionData = new MutableLiveData<>(null);
    hasRequestData = Transformations.map(requestSessionData, SessionActiveFunction.INSTANCE);
  }

  /**
   * Null when no session is shown or its summaries hold no session.
   */
  public final UUID currentSessionId() {
    SessionWithParameterSummaries summaries = sessionDetailData.getValue();
    if (summaries != null) {
      Session session = summaries.session;
      if(session != null) {
        return session.sessionUUID;
      }
    }
    
    return null;
  }

  /**
   * Does nothing unless a session is shown and its UUID matches requestSession's; requestSession
   * must be non-null. An absent or disposed rangeSubscription counts as idle.
   */
  public final void loadRange(Session requestSession, TimeRange range, int pageIndex) {
    SessionWithParameterSummaries summaries = sessionDetailData.getValue();
    if (summaries != null) {
      Session session = summaries.session;
      if(session != null) {
        boolean sameSession = Intrinsics.areEqual(session.sessionUUID, requestSession.sessionUUID);
        SessionDetailViewModel matched;
        if(sameSession) {
          matched = this;
        } else {
          matched = null;
        }
        
        if (matched == null) {
          return;
        }
        
        Disposable running = rangeSubscription;
        boolean busy;
        // A load that has finished disposes itself, so isDisposed tells a running load from a
        // finished one.
        if (running != null && !running.isDisposed()) {
          busy = true;
        } else {
          busy = false;
        }
        
        if(busy) {
          // Remembered and loaded once the running load finishes.
          if(!Intrinsics.areEqual(pendingRange, range)) {
            pendingRange = range;
          }
        } else {
          // The range loaded now is no longer pending (else a stale pending range reloads after it).
          pendingRange = range;
          // The callable computes the range on the io thread. On success its map is posted through
          // SessionDetailConsumer type 1, and doFinally runs SessionRangeRunnable on success,
          // error or dispose.
          SessionRangeCallable callable = new SessionRangeCallable(session, range, pageIndex, this);
          Single single = Single.fromCallable(callable).subscribeOn(Schedulers.io());
          
          Single withResult = single.doOnSuccess(new SessionDetailConsumer(this, 1));
          Single withFinally = withResult.doFinally(new SessionRangeRunnable(this, requestSession, range, pageIndex));
          // Errors are only logged here; the result itself is already handled in doOnSuccess.
          rangeSubscription = withFinally.subscribe(result -> { },
              error -> logger.error("Failed to load range", (Throwable) error));
        }
      }
    }
  }

  /**
   * (Lost; rebuilt from SessionDetailFragment, which calls it once its view exists and observes
   * the pages in tagListData.) Loads the selected profile's sessions with their parameter
   * summaries: one page per session.
   */
  public final void load() {
    // Dropping the previous load keeps a late result from replacing a newer one.
    Disposable running = loadSubscription;
    if (running != null) running.dispose();
    long profileId = PreferencesStore.INSTANCE.getSelectedProfileId();
    SessionDaoImpl dao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
    // Reads the sessions of the profile stored as selected; the id is read at call time.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE profile_id = ?", 1);
    query.bindLong(1, profileId);
    // Results arrive on the main thread, so setValue is used.
    loadSubscription = Single.fromCallable(new SessionSummariesQuery(dao, query))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(pages -> tagListData.setValue((List<SessionWithParameterSummaries>) pages),
            error -> logger.error("Failed to load sessions", error));
  }

  /**
   * (Lost; rebuilt from SessionDetailFragment, which calls it when the pager settles on a page.)
   * Shows that session and follows its tags (SessionDetailConsumer kind 0 logs the subscription;
   * the merged ActionConsumer kind 12 body puts the tags in sessionsData).
   */
  public final void selectSession(SessionWithParameterSummaries sessionData) {
    // setValue needs the main thread, so callers must be on it.
    sessionDetailData.setValue(sessionData);
    Session session = sessionData.session;
    requestSessionData.setValue(session);
    Disposable running = tagSubscription;
    // The previous session's tag stream stops first, so its tags cannot land in sessionsData after
    // the switch.
    if (running != null) running.dispose();
    tagSubscription = null;
    // Without a session UUID no tags are followed, and sessionsData keeps its last list.
    if (session != null && session.sessionUUID != null) {
      // Tags arrive on the io thread, so they are posted.
      tagSubscription = SessionRepository.INSTANCE.observeSessionTags(session.sessionUUID)
          .doOnSubscribe(new SessionDetailConsumer(this, 0))
          .subscribeOn(Schedulers.io())
          .subscribe(tags -> sessionsData.postValue((List<Tag>) tags),
              error -> logger.error("Failed to observe session tags", (Throwable) error));
    }
  }

  @Override
  public void onCleared() {
    Disposable subscription = loadSubscription;
    if (subscription != null) subscription.dispose();
    
    subscription = rangeSubscription;
    if (subscription != null) subscription.dispose();
    
    subscription = tagSubscription;
    if(subscription != null) subscription.dispose();
    
    super.onCleared();
  }
}
