package com.brirolia.mindly.highlights

import android.app.Fragment
import com.brirolia.mindly.base.CompositeView

/**
 * The root view of a screen fragment. Each CompositeView child (the screen's content, an editor
 * on top) fills the container; any other child (a progress spinner) takes its own size, at most
 * the container's, and sits in the middle.
 */
class SolarSystemContainer(val fragment: Fragment) : CompositeView(fragment.activity) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is CompositeView) {
                measureChild(child, width, height)
                setChildPosition(child, 0, 0)
            } else {
                measureChild(child, -width, -height)
                setChildCenter(child, width / 2, height / 2)
            }
        }
        setMeasuredDimension(width, height)
    }
}
