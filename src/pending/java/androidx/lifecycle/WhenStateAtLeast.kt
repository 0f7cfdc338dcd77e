package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs the given [block] on a [PausingDispatcher] that a [LifecycleController] drives from this
 * [Lifecycle] and [minState], and returns the result of [block].
 *
 * The calling coroutine must have a parent job.
 */
suspend fun <T> Lifecycle.whenStateAtLeast(
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> T
): T {
    // Runs on the main thread, where the lifecycle and its controller are used.
    return withContext(Dispatchers.Main.immediate) {
        // The parent job is required, so a coroutine without a Job fails here.
        val parentJob = coroutineContext[Job] ?: throw IllegalStateException(
            "when[State] methods should have a parent job"
        )

        val immediate = PausingDispatcher()

        val controller = LifecycleController(this@whenStateAtLeast, minState, immediate.dispatchQueue, parentJob)
        try {
            withContext(immediate, block)
        } finally {
            // In finally, so the controller is finished even if block throws or is cancelled.
            controller.finish()
        }
    }
}
