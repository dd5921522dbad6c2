package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.ImageView
import app.ideas.ResponsiveImageBinding
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.ResponsiveImageDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of a ResponsiveImageBinding: the def's image scaled to fit the frame, showing its
 * active image while the parent view (the gesture detector around it) is pressed. It takes no
 * touches itself.
 */
class ResponsiveImageNative(context: Context) : ImageView(context), GComponent {
    var def: ResponsiveImageDef? = null
        private set

    init {
        scaleType = ScaleType.FIT_CENTER
        isDuplicateParentStateEnabled = true
    }

    override fun update(element: Any, size: Size) {
        val def = (element as ResponsiveImageBinding).def
        if (def == this.def) {
            return
        }
        this.def = def
        setImageDrawable(pressableImage(resources, def.imageName, def.activeImageName))
    }
}
