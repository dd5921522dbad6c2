package com.brirolia.mindly.crossplatform.generated

import app.view.GColor

/**
 * A filled circle; radius is in layout points.
 */
data class CircleDef(
    val radius: Double,
    val color: GColor,
)
