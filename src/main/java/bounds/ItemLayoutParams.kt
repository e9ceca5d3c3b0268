/*
 * LinearLayout params with an extra Rect of decoration insets, which stay zero until set.
 */
package bounds

import android.graphics.Rect
import android.widget.LinearLayout

// Layout params of an item, with the space its decorations take around it.
class ItemLayoutParams(width: Int, height: Int) : LinearLayout.LayoutParams(width, height) {
  @JvmField
  val decorInsets = Rect()
}
