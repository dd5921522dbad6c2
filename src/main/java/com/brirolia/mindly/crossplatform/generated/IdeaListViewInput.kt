package com.brirolia.mindly.crossplatform.generated

import app.ideas.ContentType
import app.ideas.IdeaListSection
import app.ideas.LayoutMode
import com.brirolia.mindly.library.GArrayList

/**
 * What the list screen shows: the content type (b), the sections in order, the layout mode, the
 * big adder's tap and long-click callbacks and the callback of section events (title changes and
 * edits). a() returns the sections.
 */
data class IdeaListViewInput(
    @JvmField val b: ContentType,
    val sections: GArrayList<IdeaListSection>,
    val mode: LayoutMode,
    val onBigAdderTapped: () -> Unit,
    val onBigAdderLongClick: () -> Unit,
    val onSectionEvent: (Any?) -> Unit,
) {
    fun a(): GArrayList<IdeaListSection> = sections
}
