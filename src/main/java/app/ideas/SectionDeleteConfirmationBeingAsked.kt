/*
 * Drag state kept while deletion is being confirmed; withProgress hands p to the old drag as its
 * current time and casts the result back to SectionDrag.
 */
package app.ideas

data class SectionDeleteConfirmationBeingAsked(override val oldSectionDrag: SectionDrag) : DragState, ProgressDragState {
    override fun withProgress(p: Double): ProgressDragState {
        return SectionDeleteConfirmationBeingAsked(oldSectionDrag.withCurrentTime(p) as SectionDrag)
    }
}
