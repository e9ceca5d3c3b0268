package animation

import android.view.View
import android.view.ViewPropertyAnimator

// Property animations of views.
object ViewAnimations {
  // A view keeps one property animator, so each call for the same view gives the same one.
  @JvmStatic
  fun animate(view: View?): ViewPropertyAnimator = view!!.animate()
}
