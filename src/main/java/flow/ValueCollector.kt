/*
 * emit suspends, so the flow waits until each value is taken.
 */
package flow

// Takes the values a flow emits.
interface ValueCollector {
  suspend fun emit(value: Any?)
}
