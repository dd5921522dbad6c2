/*
 * Drag state for editing a section's title, with isEnding set when the edit commits.
 */
package app.ideas

import app.view.Rect2

data class SectionBeingEdited(val sectionIdentifier: String, val sectionTitle: String, val impactedArea: Rect2, val initialScrollPosition: Double, val isEnding: Boolean) : DragState
