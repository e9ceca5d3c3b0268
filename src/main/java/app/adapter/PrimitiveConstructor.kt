/*
 * Its two classes are the pair that a ConstructorKey holds.
 */
package app.adapter

// Makes primitives of primitiveClass from keys of keyClass; the caller supplies it.
interface PrimitiveConstructor {
  val keyClass: Class<*>
  val primitiveClass: Class<*>
}
