/*
 * Keeps the table that its metadata is read from, with a glyphStatus starting at 0.
 */
package emoji

// One glyph's metadata and whether the paint can draw it: 0 not checked, 1 no glyph, 2 glyph.
class GlyphInfo(private val table: GlyphTable) {
  @JvmField
  var glyphStatus = 0

  fun table(): GlyphTable = table
}
