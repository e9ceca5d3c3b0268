/*
 * Gathers what showing and ending an action mode touch: the window's decor view, the active mode,
 * its bar and popup, and the fade animator that FadeListener clears.
 */
package delegate

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.PopupWindow
import mode.CompatActionMode

// The action-mode state of an activity's window.
class AppDelegate(private val activity: Activity) {
  @JvmField
  val window = activity.window
  @JvmField
  val subDecor = window.decorView as ViewGroup
  @JvmField
  var actionMode: CompatActionMode? = null
  // The bar that shows the mode, and the popup that holds it when the mode floats.
  @JvmField
  var actionModeView: View? = null
  @JvmField
  var actionModePopup: PopupWindow? = null
  @JvmField
  var fadeAnimator: ViewPropertyAnimator? = null
  @JvmField
  val showActionModePopup = Runnable {
    // Pins the popup to the top edge at full width, anchored in the decor view; without a popup it
    // does nothing.
    actionModePopup?.showAtLocation(subDecor, Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
  }

  // The options menu depends on whether a mode is active.
  fun onModeChanged() {
    activity.invalidateOptionsMenu()
  }
}
