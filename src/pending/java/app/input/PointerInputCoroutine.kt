/*
 * Points the filter's coroutine scope at the calling scope, then runs the block with receiver as
 * its PointerInputScope.
 */
package app.input

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilter
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pointerInputCoroutine(
    filter: SuspendingPointerInputFilter,
    block: suspend PointerInputScope.() -> Unit,
    receiver: SuspendingPointerInputFilter
) {
    filter.coroutineScope = this
    block.invoke(receiver)
}
