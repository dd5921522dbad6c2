/*
 * Builds a LabelDef from text, font, size and colour, with left alignment and zero line spacing as
 * defaults.
 */
package app.ideas

import app.view.GColor
import com.brirolia.mindly.crossplatform.generated.LabelDef

object LabelFactory {
    fun create(
        text: String,
        font: String,
        fontSize: Double,
        color: GColor,
        alignment: TextAlignment = TextAlignment.left,
        lineSpacing: Double = 0.0
    ): LabelDef {
        // Arguments are passed by position, so their order must match LabelDef's parameters.
        return LabelDef(
            text,
            font,
            fontSize,
            color,
            alignment,
            lineSpacing
        )
    }
}
