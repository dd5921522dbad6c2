package com.brirolia.mindly.crossplatform.generated

/**
 * An image button drawn from a pair of named images, the second shown while pressed. onTap may be
 * null.
 */
data class ImageButtonViewDef(
    @JvmField val onTap: (() -> Unit)?,
    @JvmField val imageName: String,
    @JvmField val activeImageName: String,
)
