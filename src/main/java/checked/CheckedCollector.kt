/*
 * On either breach, emit throws IllegalStateException through check(); release() is one-way, and
 * the volatile flag is seen by every thread.
 */
package checked

import flow.ValueCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

// Forwards to collector until released, and only from the coroutine context it was made in.
class CheckedCollector(private val collector: ValueCollector, private val context: CoroutineContext) :
  ValueCollector {
  @Volatile
  private var released = false

  override suspend fun emit(value: Any?) {
    check(!released) { "Emission after the collector was released" }
    // The whole context is compared, Job included, so even a child coroutine of the same scope
    // fails.
    check(coroutineContext == context) { "Emission from another coroutine context" }
    collector.emit(value)
  }

  fun release() {
    released = true
  }
}
