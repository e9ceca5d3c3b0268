/*
 * Reads shorts and ints at absolute indices, so the shared buffer's position never moves.
 */
package emoji

import java.nio.ByteBuffer

/**
 * A table in a glyph metadata buffer. The table starts at [position] with the signed distance back
 * to its field table: two shorts for the field table's size and the table's size, then one short
 * offset a field.
 */
class GlyphTable(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
  // Offset of the field at byte n of the field table from the table's start, or 0 when it is absent.
  fun offset(n: Int): Int {
    val fields = position - buffer.getInt(position)
    // Example: a field table of size 4 makes offset(4) give 0, while offset(2) reads the short at
    // byte 2.
    return if (n < buffer.getShort(fields)) buffer.getShort(fields + n).toInt() else 0
  }
}
