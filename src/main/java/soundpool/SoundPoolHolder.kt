/*
 * loaded is a synchronized set, but iterating it still needs a lock on the set itself.
 */
package soundpool

import android.media.SoundPool
import java.util.Collections

// A SoundPool and the ids of the samples that have loaded into it.
class SoundPoolHolder(@JvmField val pool: SoundPool) {
  @JvmField
  val loaded: MutableSet<Int> = Collections.synchronizedSet(HashSet())
}
