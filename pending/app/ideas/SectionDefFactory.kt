/*
 * Builds the SectionDef for one idea-list section from its data, its position, any transition and
 * the current drag state. A title edit or section drag changes the title text, the title mode or
 * the drag progress only for the section whose key it names.
 */
package app.ideas

import com.brirolia.mindly.library.generated.GPoint

class SectionDefFactory {

	fun createSectionDef(section: IdeaListSection, index: Int, dragState: DragState?, transition: SectionTransition?, isExpanded: Boolean, isEnabled: Boolean, point: GPoint): SectionDef {
		val key = section.key
		// The first section carries no title
		val titleDef = if (index <= 0) {
			null
		} else {
			var title = section.title ?: ""
			val titleEdit = dragState as? SectionTitleEdit
			val mode: SectionTitleMode
			if (titleEdit != null && titleEdit.sectionKey == key) {
				// The title is shown as editable only while no transition runs and the edit is
				// unfinished. Otherwise it shows the edited text as an enabled title.
				mode = if (transition == null && !titleEdit.finished) SectionTitleMode.editing else SectionTitleMode.enabled
				title = titleEdit.text
			} else {
				// While another section's title is being edited, this title is disabled. With no
				// title edit at all, titles stay enabled.
				mode = if (titleEdit == null) SectionTitleMode.enabled else SectionTitleMode.disabled
			}
			SectionTitleDef(key, title, mode)
		}
		val items = section.items
		val sectionDrag = dragState as? SectionDrag
		val dragProgress = if (sectionDrag == null || sectionDrag.sectionKey != section.key) 0.0 else 1.0
		val contentDef = SectionContentDef(transition, point, isExpanded, items, isEnabled, dragProgress)
		return SectionDef(key, titleDef, contentDef, null)
	}
}
