package platform

// Process-wide setup that runs once, however often it is asked for.
object Platform {
  @Volatile
  @JvmStatic
  var initialized = false
    private set

  @JvmStatic
  @Synchronized
  fun initialize() {
    initialized = true
  }
}
