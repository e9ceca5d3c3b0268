/*
 * Reads an adapter's primary and secondary as the constructor and wrapper maps; either cast throws
 * when the value is not a Map.
 */
package app.adapter

// Hands the maps that a kind-20 adapter filled to a registry, DispatchAdapter(builder).
class RegistryBuilder(builder: DispatchAdapter) {
  @JvmField
  val constructors = builder.primary as Map<*, *>
  @JvmField
  val wrappers = builder.secondary as Map<*, *>
}
