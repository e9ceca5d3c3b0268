/*
 * Example with a sum as transform: ref starts null, and values 1, 2, 3 emit 1, 3, 6.
 */
package transform

import flow.ValueCollector
import refs.LocalRef

// Emits transform(what ref holds, value) and keeps the result in ref for the next value.
class RefCollector(
  private val ref: LocalRef,
  private val collector: ValueCollector,
  transform: Function2<*, *, *>
) : ValueCollector {
  @Suppress("UNCHECKED_CAST")
  private val transform = transform as (Any?, Any?) -> Any?

  override suspend fun emit(value: Any?) {
    val result = transform(ref.value, value)
    // Stored before emitting, so ref holds the result even when the downstream emit suspends or
    // fails.
    ref.value = result
    collector.emit(result)
  }
}
