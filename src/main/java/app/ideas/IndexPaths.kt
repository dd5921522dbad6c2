/*
 * Converts a flat index over all sections into a section key plus an index inside that section,
 * counting either docks or items.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

object IndexPaths {

    fun calculateDockPath(sections: GArrayList<*>, index: Int): IdeaListItemPath {
        var remaining = index
        sections.items.forEach { item ->
            val section = item as SectionView
            val dockCount = section.layout.content.docks
            // Sections are walked in list order, and each count is subtracted until the remainder
            // fits. Example: dock counts 2 and 3 with index 3: 3 is not below 2, so 1 remains,
            // which fits the second section as index 1.
            if (remaining < dockCount) {
                return IdeaListItemPath(
                    section = SectionKey(section.def.identifier),
                    index = remaining
                )
            } else {
                remaining -= dockCount
            }
        }
        // Reached when the index is at least the total count across all sections.
        throw IllegalArgumentException("Dock index out of bounds")
    }

    fun calculateIdeaPath(sections: GArrayList<*>, index: Int): IdeaListItemPath {
        var remaining = index
        sections.items.forEach { item ->
            val section = item as SectionView
            // Counts items from the section definition, while the dock walk reads counts from the
            // layout.
            val itemCount = section.def.content.items.items.size
            if (remaining < itemCount) {
                return IdeaListItemPath(
                    section = SectionKey(section.def.identifier),
                    index = remaining
                )
            } else {
                remaining -= itemCount
            }
        }
        throw IllegalArgumentException("Idea index out of bounds")
    }
}
