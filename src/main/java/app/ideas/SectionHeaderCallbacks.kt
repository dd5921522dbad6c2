/*
 * Handlers for title changes and for editing start and end in the section header, each taking a
 * string.
 */
package app.ideas

data class SectionHeaderCallbacks(
    val onSectionTitleChanged: (String) -> Unit,
    val onEditingBegan: (String) -> Unit,
    val onEditingEnded: (String) -> Unit
)
