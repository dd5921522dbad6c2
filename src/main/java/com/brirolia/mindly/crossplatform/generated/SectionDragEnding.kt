package com.brirolia.mindly.crossplatform.generated

import app.ideas.AnimationSpec
import app.ideas.IdeaListAction
import app.ideas.SectionDragging

/**
 * The finger lifted away from the drop target: the dragged section settles into its place over
 * spec and the busy slot is freed. Rejected when no section is dragged.
 */
data class SectionDragEnding(val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState !is SectionDragging) return null
        oldState.dragState = null
        return oldState
    }
}
