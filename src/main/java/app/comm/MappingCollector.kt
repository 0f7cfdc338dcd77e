/*
 * Passes only each pair's second element to the downstream collector and drops the first.
 */
package app.comm

import kotlinx.coroutines.flow.FlowCollector

internal class MappingCollector(private val downstream: FlowCollector<Any?>) :
	FlowCollector<Pair<*, Any?>> {
	override suspend fun emit(value: Pair<*, Any?>) {
		downstream.emit(value.second)
	}
}
