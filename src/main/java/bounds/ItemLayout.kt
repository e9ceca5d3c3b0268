/*
 * A LinearLayout that exposes its padding and children through plain methods; a bounds check
 * measures children against the span inside that padding.
 */
package bounds

import android.content.Context
import android.view.View
import android.widget.LinearLayout

// A row or column of items whose edges a bounds check reads.
class ItemLayout(context: Context) : LinearLayout(context) {
  fun paddingLeft(): Int = getPaddingLeft()

  fun paddingTop(): Int = getPaddingTop()

  fun paddingRight(): Int = getPaddingRight()

  fun paddingBottom(): Int = getPaddingBottom()

  fun childAt(i: Int): View = getChildAt(i)
}
