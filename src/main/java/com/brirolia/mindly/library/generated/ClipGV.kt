package com.brirolia.mindly.library.generated

import app.view.Rect2

/**
 * Shows only rect of content, given in the content's own coordinates (layout points); the clip
 * view has rect's size.
 */
data class ClipGV(
    @JvmField val content: Any,
    @JvmField val rect: Rect2,
)
