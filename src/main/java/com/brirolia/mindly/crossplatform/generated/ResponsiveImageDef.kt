package com.brirolia.mindly.crossplatform.generated

/**
 * A named image and the image shown in its place while it is touched.
 */
data class ResponsiveImageDef(
    @JvmField val imageName: String,
    @JvmField val activeImageName: String,
)
