package com.brirolia.mindly.library.generated

import android.view.View
import app.ui.StateBag
import app.view.Disposable
import app.view.Rect2
import app.view.Size
import app.view.ViewContext

/**
 * One element of the rendered tree as the reconciler keeps it between layouts: the real Android
 * view made for it, where that view went (view: size and centre in the parent's coordinates, in
 * layout points, with the action channel of the element's store) and the nodes of its children by
 * key. kind tells what made realView (a native's registry key, or a container); a node is reused
 * only for an element of the same key and kind.
 */
class GViewNode(
    val key: String,
    val kind: String,
    val realView: View
) {
    var view: Placement = Placement(Size(0.0, 0.0), GPoint(0.0, 0.0), StateBag())

    /**
     * Same object as view: the geometry of the last placement.
     */
    val geometry: Placement
        get() = view

    /**
     * The context of the element shown, null for a modifier.
     */
    var context: ViewContext? = null

    var children: Map<String, GViewNode> = emptyMap()

    /**
     * Ends what the node registered for its native (the observer of its store's actions).
     */
    var registration: Disposable? = null

    class Placement(
        val size: Size,
        val center: GPoint,
        val props: StateBag
    ) {
        /**
         * The frame in the parent's coordinates: size centred on center.
         */
        fun bounds(): Rect2 =
            Rect2(center.x - size.width * 0.5, center.y - size.height * 0.5, size.width, size.height)
    }

    override fun toString(): String =
        "GViewNode(key=$key, kind=$kind, size=${view.size}, center=${view.center})"
}
