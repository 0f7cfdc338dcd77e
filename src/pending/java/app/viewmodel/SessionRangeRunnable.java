package app.viewmodel;

import app.model.Session;
import b0.c1_2;
import j0.g_2;

/**
 * Runs after a range load started by SessionDetailViewModel.loadRange. It holds the arguments of
 * that request.
 */
public final class SessionRangeRunnable implements wg.a_2 {
  public final SessionDetailViewModel viewModel;

  public final Session requestSession;

  public final ei.i_2 range;

  public final int pageIndex;

  @Override
  public final void run() {
    final SessionDetailViewModel viewModel = this.viewModel;
    final Session requestSession = this.requestSession;
    ei.i_2 range = this.range;
    final int pageIndex = this.pageIndex;
    // A range requested while loading was busy is loaded now.
    if(!g_2.c(viewModel.pendingRange, viewModel.currentRange)) {
      // The new load gets the session, range and pageIndex captured when this runnable was made,
      // plus 100L as its first argument.
      c1_2.q(g1.c_2.r(viewModel), null, 0, new ImportSessionTrendDataCoroutine(100L, viewModel, requestSession, range, pageIndex, null), 3, null);
    }
  }

  public SessionRangeRunnable(SessionDetailViewModel viewModel, Session requestSession, ei.i_2 range, int pageIndex) {
    this.viewModel = viewModel;
    this.requestSession = requestSession;
    this.range = range;
    this.pageIndex = pageIndex;
  }
}
