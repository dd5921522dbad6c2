/*
 * Groups every section callback; SectionView splits it into header and content subsets, and the
 * adder callbacks may be null.
 */
package app.ideas

data class SectionCallbacks(
    val onSectionTitleChanged: (String) -> Unit,
    val onEditingBegan: (String) -> Unit,
    val onEditingEnded: (String) -> Unit,
    val bigAdderTapped: (() -> Unit)?,
    val bigAdderLongClick: (() -> Unit)?
)
