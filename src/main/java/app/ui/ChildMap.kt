package app.ui

import app.view.ViewStore

/**
 * The stores of a component's children by the last key of their path. The reconciler rewrites it
 * after each layout with the children that were shown, so ViewContext.resolve finds them again.
 */
class ChildMap {
    val map: MutableMap<String, ViewStore> = LinkedHashMap()

    override fun toString(): String =
        "ChildMap(keys=${map.keys})"
}
