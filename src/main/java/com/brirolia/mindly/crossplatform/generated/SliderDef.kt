package com.brirolia.mindly.crossplatform.generated

/**
 * A read-only slider; p is its position, 0..1.
 */
data class SliderDef(val p: Double)
