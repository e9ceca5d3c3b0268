/*
 * A fun interface, so a lambda such as Mapper { it } is one.
 */
package compat

// Maps one value to another.
fun interface Mapper {
  fun map(value: Any?): Any?
}
