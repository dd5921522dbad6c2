package com.brirolia.mindly.crossplatform.generated

import app.ideas.SectionEditState
import app.view.GColor

/**
 * A one-line text field: its text, font, font size in points, colour, whether it is being edited,
 * editable or disabled, and the placeholder shown while the text is empty.
 */
data class TextFieldDef(
    val text: String,
    val font: String,
    val fontSize: Double,
    val color: GColor,
    val editability: SectionEditState,
    val placeholder: String,
)
