/*
 * Checks how the delete key treats glyph spans, and the paint-backed glyph check. A delete removes
 * a whole span only when the cursor is collapsed at or inside it on the deleting side and no meta
 * key is held; the test expects every other case to be left alone.
 */
package app.adapter

import android.graphics.Paint
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import emoji.GlyphInfo
import emoji.GlyphSpan
import emoji.GlyphTable
import emoji.PaintGlyphChecker
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class EmojiTest {
  private val delete = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0)

  // "ab" then a glyph span over ":)" then "cd".
  private fun text(start: Int, end: Int = start, span: Boolean = true): Editable {
    val text = SpannableStringBuilder("ab:)cd")
    if (span) text.setSpan(GlyphSpan(), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (start >= 0) Selection.setSelection(text, start, end)
    return text
  }

  private fun deletes(text: Editable, forward: Boolean, event: KeyEvent = delete): Boolean {
    val before = text.toString()
    val handled = DispatchAdapter.handleDeleteKey(text, event, forward)
    // Handling a key must change the text, and leaving it alone must not.
    assertEquals(handled, text.toString() != before)
    return handled
  }

  @Test
  fun deleteKeyRemovesAWholeGlyph() {
    assertTrue(deletes(text(4), false))
    assertTrue(deletes(text(2), true))
    // Inside the span, at 3, both directions delete the whole glyph.
    assertTrue(deletes(text(3), false))
    assertTrue(deletes(text(3), true))
    val edited = text(4)
    DispatchAdapter.handleDeleteKey(edited, delete, false)
    // Both span characters go, and the text on either side stays.
    assertEquals("abcd", edited.toString())
  }

  @Test
  fun deleteKeyLeavesOtherCasesToTheEditor() {
    // Backward from 2 the span lies after the cursor, not before it.
    assertFalse(deletes(text(2), false))
    assertFalse(deletes(text(4), true))
    assertFalse(deletes(text(4), false, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, KeyEvent.META_SHIFT_ON)))
    // A non-empty selection is left to the editor.
    assertFalse(deletes(text(2, 4), false))
    assertFalse(deletes(text(-1), false))
    assertFalse(deletes(text(4, span = false), false))
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun glyphCheckAsksThePaintOnce() {
    // A field table of 4 bytes at 0, and the table at 4 pointing back to it.
    fun info() = GlyphInfo(GlyphTable(ByteBuffer.allocate(8).putShort(0, 4).putShort(2, 8).putInt(4, 4), 4))
    // Built with only a glyph checker; the Paint does real glyph lookup because of native graphics
    // mode.
    val check = DispatchAdapter(null, null, PaintGlyphChecker(Paint()))
    val drawable = info()
    assertTrue(check.hasGlyphFor("xA", 1, 2, drawable))
    assertEquals(2, drawable.glyphStatus)
    // True without asking the paint, because status 2 is already stored.
    assertTrue(check.hasGlyphFor("\u0378", 0, 1, drawable))
    val missing = info()
    // A fresh info asks the paint, which has no glyph for this character, and stores 1.
    assertFalse(check.hasGlyphFor("\u0378", 0, 1, missing))
    assertEquals(1, missing.glyphStatus)
  }
}
