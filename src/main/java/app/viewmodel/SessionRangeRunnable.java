package app.viewmodel;

import app.model.Session;
import kotlin.jvm.internal.Intrinsics;
import time.TimeRange;

/**
 * Runs after a range load started by SessionDetailViewModel.loadRange. It holds the arguments of
 * that request.
 */
public final class SessionRangeRunnable implements io.reactivex.functions.Action {
  public final SessionDetailViewModel viewModel;

  public final Session requestSession;

  public final TimeRange range;

  public final int pageIndex;

  @Override
  public final void run() {
    final SessionDetailViewModel viewModel = this.viewModel;
    final Session requestSession = this.requestSession;
    TimeRange range = viewModel.pendingRange;
    final int pageIndex = this.pageIndex;
    // A range requested while loading was busy is loaded now: the pending one (reloading the
    // range just loaded never reached it and repeated every 100 ms), if there is one.
    if(range != null && !Intrinsics.areEqual(range, viewModel.currentRange)) {
      // The new load gets the session and pageIndex captured when this runnable was made, plus
      // 100L as its first argument.
      new ImportSessionTrendDataCoroutine(100L, viewModel, requestSession, range, pageIndex).start();
    }
  }

  public SessionRangeRunnable(SessionDetailViewModel viewModel, Session requestSession, TimeRange range, int pageIndex) {
    this.viewModel = viewModel;
    this.requestSession = requestSession;
    this.range = range;
    this.pageIndex = pageIndex;
  }
}
