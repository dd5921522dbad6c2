/*
 * Produces a value derived from a fixed frame, where mode selects what the input must be. Mode 0
 * rewraps a SectionCallbacks so both editing events carry the frame. Mode 1 offsets the frame by a
 * GPoint. Any other mode scales the frame about its centre. A mismatched input type throws
 * ClassCastException.
 */
package app.ideas

import app.view.Rect2
import app.view.ViewModels
import com.brirolia.mindly.library.generated.GPoint

class FrameMapper(private val frame: Rect2, private val mode: Int) : (Any?) -> Any {
    override fun invoke(inp: Any?): Any {
        return when (mode) {
            0 -> {
                val input = inp as SectionCallbacks
                SectionHeaderCallbacks(
                    onSectionTitleChanged = input.onSectionTitleChanged,    
                    onEditingBegan = ViewModels.emptyModel.FrameBoundEvent(input.onEditingBegan, frame),
                    onEditingEnded = ViewModels.emptyModel.FrameBoundEvent(input.onEditingEnded, frame),
                )
            }
            1 -> {
                val input = inp as GPoint
                frame.offset(input)
            }
            else -> {
                // For a frame with minX 0 and width 100 and a scale of 0.5, minX becomes 25 and
                // width becomes 50, so the centre stays at 50.
                val scale = (inp as Number).toDouble()
                Rect2(
                    minX = frame.minX + frame.width * (1 - scale) * 0.5,
                    minY = frame.minY + frame.height * (1 - scale) * 0.5,
                    width = frame.width * scale,
                    height = frame.height * scale,
                )
            }
        }
    }
}
