/*
 * Checks, without Android, how adapter flows emit: a start action before the upstream, a released
 * start collector, a running transform and mapping of each value.
 */
package app.adapter

import checked.CheckedCollector
import compat.Mapper
import flow.ValueCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import transform.TransformFlow

class FlowTest {
  private class Recorder : ValueCollector {
    val values = mutableListOf<Any?>()

    override suspend fun emit(value: Any?) {
      values += value
    }
  }

  /**
   * Collects into a fresh Recorder on a blocking coroutine and returns what it took.
   */
  private fun collect(flow: DispatchAdapter) = Recorder().also { runBlocking { flow.collect(it) } }.values

  @Test
  fun startActionEmitsBeforeTheUpstream() {
    val start: suspend (CheckedCollector) -> Unit = { it.emit(1) }
    assertEquals(listOf(1, 2, 3), collect(DispatchAdapter(0xb, TransformFlow { emit(2); emit(3) }, start)))
  }

  @Test
  fun releasedStartCollectorRefusesEmissions() {
    var kept: CheckedCollector? = null
    val start: suspend (CheckedCollector) -> Unit = { kept = it }
    val flow = DispatchAdapter(0xb, TransformFlow { kept!!.emit(1) }, start)
    // Once the start action has returned, the kept collector is released; both of
    // CheckedCollector's checks throw IllegalStateException.
    assertThrows(IllegalStateException::class.java) { collect(flow) }
  }

  @Test
  fun refTransformStartsAfreshForEachCollection() {
    val sums = DispatchAdapter(TransformFlow { emit(1); emit(2); emit(3) }) { sum: Any?, value: Any? -> (sum as Int? ?: 0) + value as Int }
    assertEquals(listOf(1, 3, 6), collect(sums))
    // The same sums again: the running value restarts from null for each collection.
    assertEquals(listOf(1, 3, 6), collect(sums))
  }

  @Test
  fun otherKindsMapEachValue() {
    assertEquals(listOf(10, 20), collect(DispatchAdapter(7, Mapper { (it as Int) * 10 }, TransformFlow { emit(1); emit(2) })))
  }
}
