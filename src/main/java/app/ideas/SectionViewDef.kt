/*
 * Describes a section for display: its identifier, optional header, content and optional
 * animation.
 */
package app.ideas

data class SectionViewDef(
    val identifier: String,
    val header: SectionHeaderViewDef?,
    val content: SectionContentViewDef,
    val animation: LayoutBuilder?) {
}
