/*
 * Checks findAdjacentView on measured layouts: a scan from one index toward another returns the
 * first child matching the preferred flags, or else the last one matching the acceptable flags, or
 * else null.
 */
package app.adapter

import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import bounds.BoundsCallback
import bounds.ItemLayout
import bounds.ItemLayoutParams
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoundsTest {
  // Child start >= parent start and child end <= parent end.
  private val fullyInside = 0x3 or (0x6 shl 12)
  // Child start < parent end and child end > parent start.
  private val overlapping = (0x4 shl 4) or (0x1 shl 8)

  /**
   * Lays out a square of the given size with 10 pixels of left and right padding and none
   * vertically; LinearLayout places the children.
   */
  private fun layout(orientation: Int, size: Int, vararg params: ItemLayoutParams): ItemLayout {
    val layout = ItemLayout(RuntimeEnvironment.getApplication())
    layout.orientation = orientation
    layout.setPadding(10, 0, 10, 0)
    params.forEach { layout.addView(View(layout.context), it) }
    layout.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY))
    layout.layout(0, 0, size, size)
    return layout
  }

  @Test
  fun horizontalScanFindsPreferredElseLastAcceptable() {
    // Inside the padding the row spans 10 to 90; the children span 10-40, 40-70 and 70-100.
    val row = layout(LinearLayout.HORIZONTAL, 100, ItemLayoutParams(30, 20), ItemLayoutParams(30, 20), ItemLayoutParams(30, 20))
    val check = DispatchAdapter(BoundsCallback(0, row))
    assertSame(row.getChildAt(0), check.findAdjacentView(0, 3, fullyInside, overlapping))
    // Scans 2 then 1: child 2 ends at 100, past 90, so it only overlaps, and child 1 lies inside
    // and wins.
    assertSame(row.getChildAt(1), check.findAdjacentView(2, -1, fullyInside, overlapping))
    // With zero preferred flags nothing is preferred; all three overlap, so the last one scanned,
    // child 2, is returned.
    assertSame(row.getChildAt(2), check.findAdjacentView(0, 3, 0, overlapping))
    // Only child 2 is scanned; it is not inside, and nothing is acceptable.
    assertNull(check.findAdjacentView(2, 3, fullyInside, 0))
    // Decoration insets widen the first child past the padding.
    (row.getChildAt(0).layoutParams as ItemLayoutParams).decorInsets.left = 1
    // Child 0 now starts at 10 - 1 = 9, before the parent's 10, so child 1 is the first one
    // inside.
    assertSame(row.getChildAt(1), check.findAdjacentView(0, 3, fullyInside, 0))
  }

  @Test
  fun verticalScanCountsMargins() {
    // The column spans 0 to 50; the first child 0-30 with a bottom margin to 55, the second 55-85.
    val first = ItemLayoutParams(20, 30).apply { bottomMargin = 25 }
    val column = layout(LinearLayout.VERTICAL, 50, first, ItemLayoutParams(20, 30))
    val check = DispatchAdapter(BoundsCallback(1, column))
    // Child 0 ends at 30 + 25 = 55, past 50, and child 1 starts at 55, so neither is inside.
    assertNull(check.findAdjacentView(0, 2, fullyInside, 0))
    assertSame(column.getChildAt(0), check.findAdjacentView(1, -1, fullyInside, overlapping))
  }
}
