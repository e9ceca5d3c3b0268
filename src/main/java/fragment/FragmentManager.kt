package fragment

import app.adapter.DispatchAdapter
import core.ContextHolder

// The fragments of a host, or of the parent fragment when this is a child manager.
class FragmentManager(@JvmField val host: ContextHolder, @JvmField val parent: Fragment? = null) {
  // Hands this manager's fragment lifecycle events on.
  @JvmField
  val lifecycleDispatcher = DispatchAdapter(this)
}
