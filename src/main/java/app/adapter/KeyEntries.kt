package app.adapter

import java.util.Collections

// Key entries of a keyset.
object KeyEntries {
  // A read-only copy, so later changes to the keyset's list do not reach it.
  @JvmStatic
  fun of(list: List<Any?>): List<Any?> = Collections.unmodifiableList(ArrayList(list))
}
