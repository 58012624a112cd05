/*
 * Collecting into NoOpFlowCollector must still run the flow body to its end, as the side list
 * proves, while the emitted values go nowhere.
 */
package com.alleno.txutils.util

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class NoOpFlowCollectorTest {
    @Test
    fun collectingRunsTheFlowAndDropsItsValues() {
        val produced = mutableListOf<Int>()
        runBlocking {
            flow { for (i in 1..3) { produced += i; emit(i) } }.collect(NoOpFlowCollector())
        }
        assertEquals(listOf(1, 2, 3), produced)
    }
}
