package idealayout

import app.ideas.SectionKey
import app.view.Rect2

/**
 * The dock nearest a dragged document: its index among all docks of the list and the frame it
 * snaps to, in content coordinates.
 */
class AdderHit {
    var frame: Rect2 = Rect2(0.0, 0.0, 0.0, 0.0)
    var index: Int = 0
}

/**
 * Where a document stands in the list: its section and its index within it.
 */
class AdderPosition {
    var section: SectionKey = SectionKey("")
    var index: Int = 0
}
