package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.FrameLayout
import app.ideas.SliderView2
import app.view.Size
import com.brirolia.mindly.base.SliderView
import com.brirolia.mindly.crossplatform.generated.SliderDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of a SliderView2: a read-only SliderView filling the frame, filled to the def's p.
 */
class SliderNative(context: Context) : FrameLayout(context), GComponent {
    val slider = SliderView()

    var def: SliderDef? = null
        private set

    init {
        addView(slider, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun update(element: Any, size: Size) {
        val def = (element as SliderView2).sliderDef
        this.def = def
        slider.setProgress(def.p.toFloat())
    }
}
