/*
 * inputPrimitiveClass() reports the one class of primitives a wrapper accepts.
 */
package app.adapter

// Wraps a set of primitives of one input class into one primitive; the caller supplies it.
interface PrimitiveWrapper {
  fun inputPrimitiveClass(): Class<*>
}
