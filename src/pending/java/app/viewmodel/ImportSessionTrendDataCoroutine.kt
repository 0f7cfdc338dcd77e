package app.viewmodel

import app.model.Session
import time.TimeRange
import kotlinx.coroutines.delay

private class ImportSessionTrendDataCoroutine(
    private val delayMillis: Long,
    private val viewModel: SessionsDetailViewModel,
    private val session: Session,
    private val scope: TimeRange,
    private val trendIndex: Int
)
{
    /**
     * delay is cancellable, so cancelling during the wait means loadRange never runs.
     */
    suspend fun importTrendData()
    {
        delay(delayMillis)
        viewModel.loadRange(session, scope, trendIndex)
    }
}
