/*
 * builderCache gives each thread its own StringBuilder; get() returns null on a thread until one
 * is set there.
 */
package emoji

import android.graphics.Paint

// A GlyphChecker that asks a Paint whether it has a glyph for the text.
class PaintGlyphChecker(@JvmField val paint: Paint) : GlyphChecker {
  companion object {
    // One builder a thread, reused for the text of each check.
    @JvmField
    val builderCache = ThreadLocal<StringBuilder>()
  }
}
