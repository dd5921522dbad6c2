package com.brirolia.mindly.crossplatform.generated

import app.view.GBorder
import app.view.GColor

/**
 * A filled rectangle. A null radius means square corners, a null border means none.
 */
data class RectDef(
    val color: GColor,
    val radius: Double?,
    val border: GBorder?,
) {
    companion object {
        /**
         * Radius and border are null when only a colour is given, as in RectDefFactory.create.
         */
        fun create(color: GColor): RectDef {
            return RectDef(color, null, null)
        }
    }
}
