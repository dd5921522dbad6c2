/*
 * Describes a section header by identifier, title and SectionEditState.
 */
package app.ideas

data class SectionHeaderViewDef(val identifier: String, val title: String, val editability: SectionEditState)
