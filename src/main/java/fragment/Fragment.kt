/*
 * Each fragment makes its own child manager, which shares its manager's host and names this
 * fragment as parent.
 */
package fragment

// A fragment in manager; its own children live in childManager.
class Fragment(private val manager: FragmentManager) {
  @JvmField
  val childManager = FragmentManager(manager.host, this)

  fun parentManager(): FragmentManager = manager
}
