/*
 * Adapts compat action modes for a framework ActionMode.Callback: every framework mode built here
 * reads and writes one CompatActionMode, so all wrappers of a mode show the same title, subtitle
 * and view. The menus map gives each compat menu one MenuWrapper, which later calls reuse.
 */
package compat

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import collection.SimpleMap
import menu.MenuWrapper
import mode.CompatActionMode

// Serves a framework ActionMode.Callback with compat modes; menus keeps one framework menu a compat menu.
class CallbackWrapper(@JvmField val context: Context, @JvmField val callback: ActionMode.Callback) {
  @JvmField
  val menus = SimpleMap()

  // The framework mode over a compat mode: it reads and writes the compat mode's state.
  fun wrapActionMode(mode: CompatActionMode?): ActionMode {
    // A null mode throws NullPointerException here, before any wrapper is built.
    val compat = mode!!
    return object : ActionMode() {
      override fun setTitle(title: CharSequence?) {
        compat.title = title
      }

      override fun setTitle(resId: Int) {
        compat.title = context.getString(resId)
      }

      override fun setSubtitle(subtitle: CharSequence?) {
        compat.subtitle = subtitle
      }

      override fun setSubtitle(resId: Int) {
        compat.subtitle = context.getString(resId)
      }

      override fun setCustomView(view: View?) {
        compat.customView = view
      }

      // The callback prepares the menu again.
      override fun invalidate() {
        // menu is getMenu(), so the callback gets the cached wrapper.
        callback.onPrepareActionMode(this, menu)
      }

      override fun finish() {
        // A second finish does nothing, whether it comes from this wrapper or from another wrapper
        // of the same mode.
        if (!compat.finished) {
          compat.finished = true
          callback.onDestroyActionMode(this)
        }
      }

      /**
       * Keyed by the compat menu's equals and hashCode; the first call makes the wrapper and
       * stores it.
       */
      override fun getMenu(): Menu = menus.getOrPut(compat.menu) { MenuWrapper(context, compat.menu) } as Menu

      override fun getTitle(): CharSequence? = compat.title

      override fun getSubtitle(): CharSequence? = compat.subtitle

      override fun getCustomView(): View? = compat.customView

      override fun getMenuInflater(): MenuInflater = MenuInflater(context)
    }
  }
}
