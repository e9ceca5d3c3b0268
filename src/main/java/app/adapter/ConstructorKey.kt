/*
 * Pairs a key class with a primitive class; data-class equality makes equal pairs one registry
 * key.
 */
package app.adapter

// Registry key of a primitive constructor: the key class it reads and the primitive class it makes.
data class ConstructorKey(val keyClass: Class<*>, val primitiveClass: Class<*>) {
  override fun toString(): String = "${keyClass.name} -> ${primitiveClass.name}"
}
