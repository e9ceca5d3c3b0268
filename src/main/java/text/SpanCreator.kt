package text

// Makes the spans that mark glyphs in a text; the caller supplies it.
interface SpanCreator
