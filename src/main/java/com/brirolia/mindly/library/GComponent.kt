package com.brirolia.mindly.library

import app.view.Size

/**
 * A component that app.ui.ComponentRegistry creates by key: an Android View with a public
 * constructor taking a Context, made by the reconciler for each element of its key.
 */
interface GComponent {
    /**
     * Shows element, the tree element the component was made for (a ClipView for a native leaf,
     * the modifier for a wrapper, clip or gesture detector), at size in layout points. Called
     * after creation and again on every layout that keeps the component.
     */
    fun update(element: Any, size: Size)
}
