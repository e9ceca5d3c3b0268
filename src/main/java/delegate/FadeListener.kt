/*
 * Other kinds do nothing; for kind 2, adapter.secondary must be an AppDelegate or the cast throws.
 */
package delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.adapter.DispatchAdapter

// Ends what a fade started; kind 2 ends the fade-out of a finished action mode.
class FadeListener(private val kind: Int, private val adapter: DispatchAdapter) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    if (kind == 2) {
      val delegate = adapter.secondary as AppDelegate
      delegate.actionModeView?.visibility = View.GONE
      delegate.actionModePopup?.dismiss()
      // A view keeps one property animator, so the listener has to come off or it would fire for
      // the view's later animations.
      delegate.fadeAnimator?.setListener(null)
      delegate.fadeAnimator = null
    }
  }
}
