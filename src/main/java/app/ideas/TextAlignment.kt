package app.ideas

/**
 * Horizontal alignment of a label's text.
 */
enum class TextAlignment {
    left,
    center,
    right,
}
