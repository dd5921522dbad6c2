/*
 * Describes a section's content for display; progress tells how far the content stands toward grid
 * mode, following a running grid animation when there is one.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint

data class SectionContentViewDef(
    val animation: LayoutBuilder?,
    val focusPoint: GPoint?,
    val gridMode: Boolean,
    val items: GArrayList<IdeaListItem>,
    val hasBigAdder: Boolean,
    val cardModeProgress: Double) {
    val progress: Double
        get() {
            if (animation != null) {
                if (animation is IdeaListGridModeAnimation) {
                    val gridAnimation = animation
                    // Example: a timing progress of 0.25 while leaving grid mode gives 0.75. Any
                    // other animation, or none, falls back to 1.0 or 0.0 from gridMode.
                    return if (gridAnimation.newGridMode) gridAnimation.timing.progress() else 1 - gridAnimation.timing.progress()
                }
                else {
                    return if (gridMode) 1.0 else 0.0
                }
            }
            else {
                return if (gridMode) 1.0 else 0.0
            }
        }
}
