/*
 * keyList() returns the given list itself, not a copy.
 */
package proto

// A set of keys, in the order they were given.
class Keyset(private val keys: List<Any?>) {
  fun keyList(): List<Any?> = keys
}
