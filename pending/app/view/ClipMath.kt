/*
 * Computes which part of a child frame a clip leaves visible, relative to the child's own origin.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

internal object ClipMath {
    fun clipChildFrame(
        clip: Rect2,
        childFrame: Rect2,
        visibility: Double?,
        interaction: GPoint?
    ): Rect2 {
        val visibilityClip = visibility?.let { FrameType.VISIBILITY_INSET.toFrame(clip, it) }
        ?: clip
        // An interaction frame, when given, replaces the visibility clip rather than narrowing it.
        val interactionClip = interaction?.let { FrameType.INTERACTION.toFrame(clip, it) }
        ?: visibilityClip
        val finalFrame = childFrame.intersect(interactionClip)
        val origin = childFrame.origin()
        return finalFrame.offset(GPoint(-origin.x, -origin.y))
    }
}
