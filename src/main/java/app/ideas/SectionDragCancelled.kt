/*
 * An Action and ViewAction that carries only a TimingSpec.
 */
package app.ideas

import com.brirolia.mindly.library.generated.Action

data class SectionDragCancelled(override val timing: TimingSpec) : Action, ViewAction
