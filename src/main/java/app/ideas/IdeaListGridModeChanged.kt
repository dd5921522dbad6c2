/*
 * Action carrying the new grid-mode flag and its animation timing.
 */
package app.ideas

import com.brirolia.mindly.library.generated.Action

data class IdeaListGridModeChanged(val newGridMode: Boolean, override val timing: AnimationPeriod) : Action, ViewAction
