/*
 * Singleton function objects that each cast their Any argument to one expected type and turn it
 * into another value, such as formatted date text, a section key, a snapshot of drag input or a
 * callback wrapper. None of them holds state, so each can be shared and reused; input of the wrong
 * type throws ClassCastException. formatRelativeDate and formatRelativeDateAlt both call
 * DateUtils.INSTANCE.formatDate on the date and give the same result.
 */
package app.ideas

import app.util.DateUtils
import app.view.Rect2
import java.util.Date

sealed class MappingFunction private constructor() : (Any) -> Any {
    object formatRelativeDate : MappingFunction() {
        override fun invoke(p1: Any): Any {
            val date = p1 as Date
            val localized = DateUtils.INSTANCE.formatDate(date)
            return localized
        }
    }

    object formatRelativeDateAlt : MappingFunction() {
        override fun invoke(p1: Any): Any {
            return DateUtils.INSTANCE.formatDate(p1 as Date)
        }
    }

    object toViewState : MappingFunction() {
        override fun invoke(p1: Any): Any {
            // first: the section view, third: its frame
            val triple = p1 as Triple<*, *, *>
            // The Triple's second element is ignored; the height comes from the size of the frame.
            return SectionKeyAndHeight(key = (triple.first as SectionView).def.identifier, height = (triple.third as Rect2).size().height)
        }
    }

    object unwrapValue : MappingFunction() {
        override fun invoke(p1: Any): Any {
            return (p1 as SingleSection).identifier
        }
    }

    object toHeaderText : MappingFunction() {
        override fun invoke(p1: Any): Any {
            return (p1 as SectionView).def.identifier
        }
    }

    object copyState : MappingFunction() {
        override fun invoke(p1: Any): Any {
            val s = p1 as SectionDragInput
            // Copies every field of the input one for one, finalOrder included, so the snapshot
            // holds the same values.
            return SectionDragSnapshot(sectionKey = s.sectionKey, anchorDelta = s.anchorDelta, phase = s.phase, phaseStartTime = s.phaseStartTime, phaseUpdateTime = s.phaseUpdateTime, currentTime = s.currentTime, anchorPosition = s.anchorPosition, sectionFrames = s.sectionFrames, finalOrder = s.finalOrder)
        }
    }

    object toRef : MappingFunction() {
        override fun invoke(p1: Any): Any {
            val cbk = p1 as SectionCallbacks
            return SectionContentCallbacks(bigAdderTapped = cbk.bigAdderTapped, bigAdderLongClick = cbk.bigAdderLongClick)
        }
    }

    object wrapCallback : MappingFunction() {
        override fun invoke(p1: Any): Any {
            val cbk = p1 as SectionHeaderCallbacks
            return ListActionHandler(cbk, 3)
        }
    }
}
