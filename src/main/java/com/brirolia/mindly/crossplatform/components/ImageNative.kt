package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.ImageView
import app.ideas.ImageBinding
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.ImageDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of an ImageBinding: the def's bitmap scaled to fit the frame, centred.
 */
class ImageNative(context: Context) : ImageView(context), GComponent {
    var def: ImageDef? = null
        private set

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun update(element: Any, size: Size) {
        val def = (element as ImageBinding).def
        if (def == this.def) {
            return
        }
        this.def = def
        setImageBitmap(def.bitmap)
    }
}
