package com.brirolia.mindly.crossplatform.generated

import app.ideas.TextAlignment
import app.view.GColor

/**
 * A single piece of text with its font, font size in points, colour, alignment and extra line
 * spacing.
 */
data class LabelDef(
    val text: String,
    val font: String,
    val fontSize: Double,
    val color: GColor,
    val alignment: TextAlignment,
    val lineSpacing: Double,
) {
    companion object {
        /**
         * Left aligned with no extra line spacing, the same defaults as LabelFactory.create.
         */
        fun create(s: String, fn: String, fs: Double, c: GColor): LabelDef {
            return LabelDef(s, fn, fs, c, TextAlignment.left, 0.0)
        }
    }
}
