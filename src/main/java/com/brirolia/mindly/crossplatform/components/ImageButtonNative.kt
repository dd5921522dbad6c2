package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.ImageView
import app.ideas.ImageButtonBinding
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.ImageButtonViewDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of an ImageButtonBinding: the def's image, its active image while pressed, scaled
 * to fit the frame. A tap runs the def's onTap; a button without onTap takes no touches.
 */
class ImageButtonNative(context: Context) : ImageView(context), GComponent {
    var def: ImageButtonViewDef? = null
        private set

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun update(element: Any, size: Size) {
        val def = (element as ImageButtonBinding).def
        if (def == this.def) {
            return
        }
        val old = this.def
        this.def = def
        if (old == null || old.imageName != def.imageName || old.activeImageName != def.activeImageName) {
            setImageDrawable(pressableImage(resources, def.imageName, def.activeImageName))
        }
        val onTap = def.onTap
        if (onTap != null) {
            setOnClickListener { onTap() }
        } else {
            setOnClickListener(null)
            isClickable = false
        }
    }
}
