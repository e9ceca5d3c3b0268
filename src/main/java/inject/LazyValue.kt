/*
 * Kotlin's default lazy is synchronized, so the factory runs once even across threads.
 */
package inject

// A value made by its factory on first use; later calls give the same value.
class LazyValue(factory: () -> Any?) {
  private val value by lazy(factory)

  fun get(): Any? = value
}
