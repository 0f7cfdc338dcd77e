package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [CoroutineScope] tied to a [Lifecycle].
 */
abstract class LifecycleCoroutineScope internal constructor() : CoroutineScope {
    abstract val lifecycle: Lifecycle

    /**
     * Launches and runs the given block when the [Lifecycle] controlling this
     * [LifecycleCoroutineScope] is at least in [Lifecycle.State.CREATED] state.
     *
     * @see [launchWhenResumed]
     */
    fun launchWhenCreated(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            // The returned Job is a child of this scope, so cancelling either one also cancels
            // block.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED, block)
        }
    }

    /**
     * Launches and runs the given block when the [Lifecycle] controlling
     * this [LifecycleCoroutineScope] is at least in [Lifecycle.State.RESUMED] state.
     *
     * @see [launchWhenCreated]
     */
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            // block runs on a dispatcher driven by this lifecycle and RESUMED as the minimum
            // state.
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED, block)
        }
    }
}
