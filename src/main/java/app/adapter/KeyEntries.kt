package app.adapter

import java.util.Collections

// A read-only copy of a keyset's key entries.
class KeyEntries private constructor(entries: List<Any?>) : List<Any?> by entries {
  companion object {
    @JvmStatic
    fun of(list: List<Any?>): KeyEntries = KeyEntries(Collections.unmodifiableList(ArrayList(list)))
  }
}
