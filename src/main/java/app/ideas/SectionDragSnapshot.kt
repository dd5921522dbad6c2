package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint

enum class DragPhase { progressing, ending, ended, cancelled }

/**
 * The frames of the sections when a section drag began.
 */
data class SectionFrames(val frames: List<FrameWithKey>)

/**
 * A section drag as the layout reads it: the dragged section, the finger's offset from the section
 * origin, the phase and its times, the touch point, the frames at the start and the final order
 * (null while the drag goes on).
 * startValue and endValue are the drag's animated amounts; their gap drives sectionDragFraction.
 */
data class SectionDragSnapshot(
    val sectionKey: String,
    val anchorDelta: GPoint,
    val phase: DragPhase,
    val phaseStartTime: Double,
    val phaseUpdateTime: Double,
    override val currentTime: Double,
    val anchorPosition: GPoint,
    val sectionFrames: SectionFrames,
    val finalOrder: GArrayList<*>?,
    val startValue: Double = 0.0,
    val endValue: Double = 0.0,
) : DragState {
    val touchPoint: GPoint get() = anchorPosition
}

/**
 * The name the mapping functions use for the same snapshot.
 */
typealias SectionDragInput = SectionDragSnapshot
