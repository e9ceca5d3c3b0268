/*
 * Plain mutable state that CallbackWrapper's framework modes read and write; finished makes
 * onDestroyActionMode run only once.
 */
package mode

import android.view.View
import menu.CompatMenu

// A compat action mode: what the mode's bar shows, and whether the mode has finished.
class CompatActionMode(@JvmField val menu: CompatMenu?) {
  @JvmField
  var title: CharSequence? = null
  @JvmField
  var subtitle: CharSequence? = null
  @JvmField
  var customView: View? = null
  @JvmField
  var finished = false
}
