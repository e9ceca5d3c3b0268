/*
 * initialize() only sets the volatile flag, which nothing clears.
 */
package platform

// Process-wide setup; initialize() may run any number of times.
object Platform {
  // True once initialize() has run.
  @Volatile
  var initialized = false
    private set

  fun initialize() {
    initialized = true
  }
}
