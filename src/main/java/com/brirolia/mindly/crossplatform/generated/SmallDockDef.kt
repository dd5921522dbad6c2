package com.brirolia.mindly.crossplatform.generated

/**
 * A dock between ideas; highlighted is true while a dragged idea would drop into it.
 */
data class SmallDockDef(val highlighted: Boolean)
