package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.ParameterType;
import app.log.TaggedLogger;
import app.model.Session;
import app.model.Tag;
import app.model.card.ReportType;
import app.share.ShareUtils;
import app.util.BluetoothUtils;
import j0.g_2;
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
  public static final Set<ReportType> activeStatuses = BluetoothUtils.setOf(new ReportType[] { ReportType.OFFLINE_INCOMPLETE,  ReportType.OFFLINE_MISSED });

  public vg.c_2 rangeSubscription;
  
  public vg.c_2 loadSubscription;
  
  public vg.c_2 tagSubscription;

  public final TaggedLogger logger = ShareUtils.createLogger("SessionDetailVM");
  
  public final androidx.lifecycle.x_2<HashMap<ParameterType, ParameterTrend>> tagsData = new androidx.lifecycle.x_2<>();
  
  public final androidx.lifecycle.x_2<SessionWithParameterSummaries> sessionDetailData = new androidx.lifecycle.x_2<>();
  
  public final androidx.lifecycle.x_2<List<Tag>> sessionsData = new androidx.lifecycle.x_2<>();
  
  public androidx.lifecycle.x_2<Integer> pageData = new androidx.lifecycle.x_2<>();
  
  public androidx.lifecycle.x_2<List<SessionWithParameterSummaries>> tagListData = new androidx.lifecycle.x_2<>();
  
  /**
   * True only when sessionsData holds a list with at least one item.
   */
  public final LiveData<Boolean> hasSessionsData = androidx.navigation.fragment.b_2.x(sessionsData, HasItemsFunction.INSTANCE);
  
  public ei.i_2 currentRange;
  
  public ei.i_2 pendingRange;
  
  public final androidx.lifecycle.x_2<Session> requestSessionData;
  
  public final LiveData<Boolean> hasRequestData;

  public SessionDetailViewModel() {
    // Both ranges start equal, so a finished load triggers no follow-up until pendingRange differs
    // from currentRange.
    pendingRange = currentRange = ei.i_2.v;
    requestSessionData = new androidx.lifecycle.x_2<>(null);
    // A null requested session, or a type not listed in SessionStatusMap, gives false.
    hasRequestData = androidx.navigation.fragment.b_2.x(requestSessionData, SessionActiveFunction.INSTANCE);
  }

  /**
   * Returns null when no detail is loaded or the detail has no session.
   */
  public final UUID currentSessionId() {
    SessionWithParameterSummaries summaries = sessionDetailData.d();
    if (summaries != null) {
      Session session = summaries.session;
      if(session != null) {
        return session.sessionUUID;
      }
    }
    
    return null;
  }

  /**
   * Does nothing unless a detail is loaded and its session UUID equals requestSession's.
   * requestSession must not be null once a session is loaded.
   */
  public final void loadRange(Session requestSession, ei.i_2 range, int pageIndex) {
    SessionWithParameterSummaries summaries = sessionDetailData.d();
    if (summaries != null) {
      Session session = summaries.session;
      if(session != null) {
        boolean sameSession = g_2.c(session.sessionUUID, requestSession.sessionUUID);
        SessionDetailViewModel matched;
        if(sameSession) {
          matched = this;
        } else {
          matched = null;
        }
        
        if (matched == null) {
          return;
        }
        
        vg.c_2 running = rangeSubscription;
        boolean busy;
        // A load counts as busy only when a handle exists and its h() reports false.
        if (running != null && !running.h()) {
          busy = true;
        } else {
          busy = false;
        }
        
        if(busy) {
          // Remembered and loaded once the running load finishes.
          if(!g_2.c(pendingRange, range)) {
            // Only the latest range is kept, and earlier pending requests are overwritten.
            pendingRange = range;
          }
        } else {
          // The load uses the loaded session rather than requestSession, but both share a UUID at
          // this point.
          SessionRangeCallable callable = new SessionRangeCallable(session, range, pageIndex, this);
          tg.t_2 single = new fh.i_2<>(callable).j(mh.a_2.c);
          
          fh.g_2 withResult = new fh.g_2<>(single, new SessionDetailConsumer(this, 1));
          // The result goes to SessionDetailConsumer type 1, and SessionRangeRunnable then checks
          // for a pending range.
          fh.d_2 withFinally = new fh.d_2<>(withResult, new SessionRangeRunnable(this, requestSession, range, pageIndex));
          rangeSubscription = withFinally.g();
        }
      }
    }
  }

  @Override
  public void onCleared() {
    vg.c_2 subscription = loadSubscription;
    if (subscription != null) subscription.d();
    
    subscription = rangeSubscription;
    if (subscription != null) subscription.d();
    
    subscription = tagSubscription;
    if(subscription != null) subscription.d();
    
    super.onCleared();
  }
}
