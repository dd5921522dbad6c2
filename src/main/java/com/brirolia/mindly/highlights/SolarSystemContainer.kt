package com.brirolia.mindly.highlights

import android.app.Fragment
import app.banner.PromoBannerView
import com.brirolia.mindly.base.CompositeView

/**
 * The root view of a screen fragment. Each CompositeView child (the screen's content, an editor
 * on top) fills the container; any other child (a progress spinner) takes its own size, at most
 * the container's, and sits in the middle. The home screen's promo banner sits at the top, 6sp
 * in from the sides and top; while it shows, the home list starts at its bottom edge.
 */
class SolarSystemContainer(val fragment: Fragment) : CompositeView(fragment.activity) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var listTop = 0
        for (i in 0 until childCount) {
            val banner = getChildAt(i)
            if (banner is PromoBannerView) {
                val margin = AppGlobals.spToPx(6f)
                measureChild(banner, width - margin * 2, 0)
                setChildPosition(banner, margin, margin)
                if (!banner.isHidden) {
                    listTop = banner.measuredHeight + margin
                }
            }
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is PromoBannerView) {
                continue
            } else if (child is IdeaListView2) {
                measureChild(child, width, height - listTop)
                setChildPosition(child, 0, listTop)
            } else if (child is CompositeView) {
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
