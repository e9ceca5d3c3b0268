package animation

import android.view.View
import android.view.ViewPropertyAnimator
import java.util.WeakHashMap

// One property animator a view, kept while the view lives.
object ViewAnimations {
  private val animators = WeakHashMap<View, ViewPropertyAnimator>()

  @JvmStatic
  fun animate(view: View?): ViewPropertyAnimator = synchronized(animators) {
    animators.getOrPut(view!!) { view.animate() }
  }
}
