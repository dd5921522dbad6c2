package com.brirolia.mindly.library.other

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.brirolia.mindly.base.ChildLayoutParams
import com.brirolia.mindly.base.CompositeView

/**
 * The real view of a composite (ContentProvider) and the base of the modifier natives: a
 * CompositeView whose children the reconciler places. Children may draw outside its bounds, as
 * shadows need; ClipNative turns clipping on.
 */
open class GNodeGroup(context: Context) : CompositeView(context) {
    init {
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Puts view at index among the children, adding it or moving it there, with its frame in
     * pixels relative to this view. Requests no layout, since the reconciler runs inside one:
     * this view and the child are marked to be measured and laid out again instead.
     */
    fun placeChild(view: View, index: Int, left: Int, top: Int, width: Int, height: Int) {
        val params = frameParams(view, left, top, width, height)
        if (view.parent !== this) {
            (view.parent as? ViewGroup)?.removeView(view)
            addViewInLayout(view, minOf(index, childCount), params, true)
        } else if (indexOfChild(view) != index) {
            removeViewInLayout(view)
            addViewInLayout(view, minOf(index, childCount), params, true)
        }
        view.forceLayout()
        forceLayout()
    }

    /**
     * Takes a child out without requesting a layout.
     */
    fun removeChild(view: View) {
        if (view.parent === this) {
            removeViewInLayout(view)
            forceLayout()
        }
    }

    companion object {
        /**
         * Sets the view's layout params to a fixed width and height with left,top as its stored
         * position, as CompositeView lays children out.
         */
        @JvmStatic
        fun frameParams(view: View, left: Int, top: Int, width: Int, height: Int): ChildLayoutParams {
            val current = view.layoutParams
            val params = current as? ChildLayoutParams ?: ChildLayoutParams(ViewGroup.LayoutParams(width, height))
            params.width = width
            params.height = height
            params.posX = left
            params.posY = top
            if (params !== current) {
                view.layoutParams = params
            }
            return params
        }
    }
}
