package emoji

// Marks the characters of one glyph in an Editable, so that they are deleted as a whole.
class GlyphSpan
