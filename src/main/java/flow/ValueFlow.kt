/*
 * collect suspends until the flow has emitted all its values into the collector.
 */
package flow

// A cold stream of values, emitted into each collector that collects it.
interface ValueFlow {
  suspend fun collect(collector: ValueCollector)
}
