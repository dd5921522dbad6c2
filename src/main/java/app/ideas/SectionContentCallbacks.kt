/*
 * Optional tap and long-click handlers for the big adder in a section's content.
 */
package app.ideas

data class SectionContentCallbacks(
    val bigAdderTapped: (() -> Unit)?,
    val bigAdderLongClick: (() -> Unit)?
)
