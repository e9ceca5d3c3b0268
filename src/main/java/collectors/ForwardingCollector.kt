/*
 * emit waits for the downstream emit; with mapper { x * 2 }, kind 4 sends 6 for 3 and any other
 * kind sends 3.
 */
package collectors

import compat.Mapper
import flow.ValueCollector

// Forwards each value to collector; kind 4 maps it first.
class ForwardingCollector(
  private val kind: Int,
  private val collector: ValueCollector,
  private val mapper: Mapper
) : ValueCollector {
  override suspend fun emit(value: Any?) {
    collector.emit(if (kind == 4) mapper.map(value) else value)
  }
}
