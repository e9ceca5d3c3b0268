/*
 * Holds a parent span, a child span and a mask that boundsMatch tests them against; callers set
 * all five fields before calling it.
 */
package bounds

/**
 * Compares a child's edges with its parent's. [flags] holds four groups of four bits, one a
 * comparison: bits 0-3 child start with parent start, 4-7 child start with parent end, 8-11 child
 * end with parent start, 12-15 child end with parent end. In each group bit 0 allows greater,
 * bit 1 equal and bit 2 less; a group with no bit set is not checked.
 */
class BoundFlags {
  @JvmField
  var flags = 0
  @JvmField
  var parentStart = 0
  @JvmField
  var parentEnd = 0
  @JvmField
  var childStart = 0
  @JvmField
  var childEnd = 0

  // True when every comparison that flags names holds.
  fun boundsMatch(): Boolean {
    val comparisons = intArrayOf(
      compare(childStart, parentStart), compare(childStart, parentEnd),
      compare(childEnd, parentStart), compare(childEnd, parentEnd)
    )
    for (i in comparisons.indices) {
      // Example: flags 0x6003 gives group 0 the value 3 (greater or equal) and group 3 the value 6
      // (equal or less), so the child must lie inside its parent.
      val allowed = (flags shr (i * 4)) and 0xf
      if (allowed != 0 && (allowed and comparisons[i]) == 0) {
        return false
      }
    }
    return true
  }

  /**
   * One bit for each outcome, in the same bit order as each flag group.
   */
  private fun compare(a: Int, b: Int): Int = if (a > b) 1 else if (a == b) 2 else 4
}
