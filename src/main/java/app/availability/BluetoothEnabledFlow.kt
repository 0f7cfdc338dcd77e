/*
 * Hides the source behind a separate Flow type, so collectors cannot cast it back to a mutable
 * state and write to it.
 */
package app.availability

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes every value of the source flow through unchanged.
class BluetoothEnabledFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(value)
            }
        })
    }
}
