/*
 * Checks under Robolectric that an adapter built from an AppDelegate and a CallbackWrapper
 * prepares modes with a cached framework menu, and finishes them by telling the callback and
 * fading the bar out. The callback records each prepare and destroy so the tests can inspect the
 * framework modes it was given.
 */
package app.adapter

import android.app.Activity
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import compat.CallbackWrapper
import delegate.AppDelegate
import java.lang.reflect.Proxy
import java.time.Duration
import menu.CompatMenu
import menu.MenuWrapper
import mode.CompatActionMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionModeTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val prepared = mutableListOf<Pair<ActionMode, Menu>>()
  private val destroyed = mutableListOf<ActionMode>()
  private val callback = object : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
      prepared += mode to menu
      return true
    }
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
    override fun onDestroyActionMode(mode: ActionMode) {
      destroyed += mode
    }
  }
  private val delegate = AppDelegate(activity)
  private val adapter = DispatchAdapter(7, delegate, CallbackWrapper(activity, callback))
  /**
   * The proxy answers equals and hashCode by identity, so it works as a key in
   * CallbackWrapper.menus; every other method returns null.
   */
  private val menu = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CompatMenu::class.java)) { proxy, method, args ->
    when (method.name) {
      "hashCode" -> System.identityHashCode(proxy)
      "equals" -> proxy === args[0]
      else -> null
    }
  } as CompatMenu
  /**
   * The title lets the tests recognise this mode through the framework wrapper that the callback
   * receives.
   */
  private val mode = CompatActionMode(menu).apply { title = "Edit" }

  @Test
  fun prepareKeepsOneFrameworkMenuACompatMenu() {
    assertTrue(adapter.prepareActionMode(mode, menu))
    assertTrue(adapter.prepareActionMode(mode, menu))
    assertEquals("Edit", prepared[0].first.title)
    assertTrue(prepared[0].second is MenuWrapper)
    // The same wrapper both times, because menus already holds one for this compat menu.
    assertSame(prepared[0].second, prepared[1].second)
  }

  @Test
  fun finishTellsTheCallbackAndFadesTheModeOut() {
    val bar = View(activity)
    activity.setContentView(bar)
    delegate.actionModeView = bar
    delegate.actionMode = mode
    // The callback is expected to be told once, and the delegate's mode cleared before the fade
    // has run.
    adapter.finishActionMode(mode)
    assertEquals("Edit", destroyed.single().title)
    assertNull(delegate.actionMode)
    // Runs the paused main looper a second ahead, so the fade finishes and FadeListener's end work
    // runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertEquals(0f, bar.alpha)
    assertEquals(View.GONE, bar.visibility)
    assertNull(delegate.fadeAnimator)
  }
}
