/*
 * compareAndSet from null lets only the first trySetError succeed; error stays null until one
 * does.
 */
package tasks

import java.util.concurrent.atomic.AtomicReference

// The writing side of a pending task: the first error set wins.
class TaskSource {
  private val failure = AtomicReference<Exception?>()

  val error: Exception?
    get() = failure.get()

  // False when the task already failed.
  fun trySetError(e: Exception): Boolean = failure.compareAndSet(null, e)
}
