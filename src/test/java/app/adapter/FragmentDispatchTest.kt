/*
 * Checks that lifecycle events dispatched on a child fragment's manager travel up to the top-level
 * manager's dispatcher. A parent fragment is built on a top manager, and a child is built on the
 * parent's child manager. All fourteen dispatch methods are then called on the child manager's
 * dispatcher. The same events run twice: first with nothing registered, where each must return
 * normally, then with the top list altered, where each must throw.
 */
package app.adapter

import core.ContextHolder
import fragment.Fragment
import fragment.FragmentManager
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FragmentDispatchTest {
  @Test
  fun childEventsGoThroughTheParentManagersDispatcher() {
    val top = FragmentManager(ContextHolder(RuntimeEnvironment.getApplication()))
    val parent = Fragment(top)
    val child = Fragment(parent.childManager)
    val dispatcher = parent.childManager.lifecycleDispatcher
    val view = android.view.View(RuntimeEnvironment.getApplication())
    // Each event is wrapped in a lambda so the one list can be replayed under both conditions; the
    // order runs from pre-attach to detach, and every call passes false as its last argument.
    val events = listOf<() -> Unit>(
      { dispatcher.dispatchFragmentPreAttached(child, false) },
      { dispatcher.dispatchFragmentAttached(child, false) },
      { dispatcher.dispatchFragmentPreCreated(child, false) },
      { dispatcher.dispatchFragmentCreated(child, false) },
      { dispatcher.dispatchFragmentActivityCreated(child, false) },
      { dispatcher.dispatchFragmentViewCreated(child, view, false) },
      { dispatcher.dispatchFragmentStarted(child, false) },
      { dispatcher.dispatchFragmentResumed(child, false) },
      { dispatcher.dispatchFragmentPaused(child, false) },
      { dispatcher.dispatchFragmentStopped(child, false) },
      { dispatcher.dispatchFragmentSaveInstanceState(child, null, false) },
      { dispatcher.dispatchFragmentViewDestroyed(child, false) },
      { dispatcher.dispatchFragmentDestroyed(child, false) },
      { dispatcher.dispatchFragmentDetached(child, false) }
    )
    // With no callbacks anywhere, each event ends quietly at the top.
    events.forEach { it() }
    // A null callback in the top manager's list makes its dispatcher throw, so each event shows it got there.
    @Suppress("UNCHECKED_CAST")
    (top.lifecycleDispatcher.secondary as MutableList<Any?>).add(null)
    // assertThrows runs each lambda on its own, so one event that stops early at the child or
    // parent level cannot hide behind another that reached the top.
    events.forEach { assertThrows(NullPointerException::class.java) { it() } }
  }
}
