package com.brirolia.mindly.crossplatform.generated

import android.graphics.Bitmap
import app.view.Size

/**
 * A bitmap with its size in layout points. Bindings read size directly as their own size.
 */
data class ImageDef(
    @JvmField val size: Size,
    @JvmField val bitmap: Bitmap,
)
