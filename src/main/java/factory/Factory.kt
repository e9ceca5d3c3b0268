/*
 * Unlike LazyValue, it returns a new object on every get().
 */
package factory

// Makes a new object on each get().
interface Factory {
  fun get(): Any
}
