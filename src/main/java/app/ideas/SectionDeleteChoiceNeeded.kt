/*
 * An Action asking for a delete choice on a section, with the frame it is shown from.
 */
package app.ideas

import app.view.Rect2
import com.brirolia.mindly.library.generated.Action

data class SectionDeleteChoiceNeeded(val sectionIdentifier: String, val shownFrom: Rect2) : Action
