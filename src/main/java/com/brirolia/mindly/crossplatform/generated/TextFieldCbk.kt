package com.brirolia.mindly.crossplatform.generated

import app.ideas.SectionHeaderCallbacks

/**
 * Callbacks of a text field; any of them may be null. onChange gets the whole text after each edit.
 */
data class TextFieldCbk(
    @JvmField val onChange: ((String) -> Unit)?,
    @JvmField val onEditingBegan: ((String) -> Unit)?,
    @JvmField val onEditingEnded: ((String) -> Unit)?,
) {
    /**
     * Takes the three section header callbacks unchanged, in the same order.
     */
    constructor(callbacks: SectionHeaderCallbacks) : this(
        callbacks.onSectionTitleChanged,
        callbacks.onEditingBegan,
        callbacks.onEditingEnded,
    )
}
