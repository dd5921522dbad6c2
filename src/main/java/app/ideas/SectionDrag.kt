/*
 * Immutable record of one section drag: the section key, anchor offset, phase timing, touch point
 * and section frames. withCurrentTime returns a copy with only currentTime changed.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint

data class SectionDrag (
	val sectionKey: String,
	val anchorDelta: GPoint,
					val phase: DragPhase,
					val phaseStartTime: Double,
					val phaseUpdateTime: Double,
	override	val currentTime: Double,
	val touchPoint: GPoint,
	val sectionFrames: GArrayList<IdentifiedRect>,
	val holeFocus: Boolean
) : DragState {

	fun withCurrentTime(f: Double): SectionDrag {
		return copy(currentTime = f)
	}

}
