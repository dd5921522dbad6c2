package app.ideas

import com.brirolia.mindly.library.generated.GPoint

/**
 * The tap handler of a section title: a tap asks to start editing the title by calling
 * onEditingBegan with an empty text (the point is not passed on).
 */
class SectionTitleCallback(val callbacks: SectionHeaderCallbacks) : (GPoint) -> Unit {
    override fun invoke(point: GPoint) {
        callbacks.onEditingBegan("")
    }
}
