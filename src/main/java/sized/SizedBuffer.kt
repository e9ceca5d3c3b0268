/*
 * The array is zero-filled when made, and its length never changes.
 */
package sized

// A fixed-size byte buffer.
class SizedBuffer(size: Int) {
  @JvmField
  val bytes = ByteArray(size)
}
