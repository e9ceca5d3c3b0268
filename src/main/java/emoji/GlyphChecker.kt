package emoji

// Tells whether a glyph can be drawn.
interface GlyphChecker
