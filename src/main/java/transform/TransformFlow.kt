/*
 * Each collect reruns block with that collector as receiver, so every collector gets all the
 * values afresh.
 */
package transform

import flow.ValueCollector
import flow.ValueFlow

// A flow whose block emits into each collector.
class TransformFlow(private val block: suspend ValueCollector.() -> Unit) : ValueFlow {
  override suspend fun collect(collector: ValueCollector) {
    collector.block()
  }
}
