/*
 * A flow collector that discards every emitted value.
 */
package com.alleno.txutils.util

class NoOpFlowCollector<T> : kotlinx.coroutines.flow.FlowCollector<T> {

    override suspend fun emit(value: T) {
    }
}
