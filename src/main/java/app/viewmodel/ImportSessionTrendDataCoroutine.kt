package app.viewmodel

import app.model.Session
import time.TimeRange
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImportSessionTrendDataCoroutine(
    private val delayMillis: Long,
    private val viewModel: SessionDetailViewModel,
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
        // The range pending when the wait ends: one asked for during the wait replaces [scope].
        viewModel.loadRange(session, viewModel.pendingRange ?: scope, trendIndex)
    }

    /** Runs [importTrendData] in the view model's scope (the launch its caller made). */
    fun start(): Job = viewModel.viewModelScope.launch { importTrendData() }
}
