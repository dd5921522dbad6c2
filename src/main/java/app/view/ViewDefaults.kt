package app.view

import com.brirolia.mindly.library.generated.GPoint

/**
 * Shared zero values of the layer's geometry types.
 */
class ViewDefaults {
    companion object {
        @JvmField
        val zeroPoint = GPoint(0.0, 0.0)

        @JvmField
        val zeroRect = Rect2(0.0, 0.0, 0.0, 0.0)

        @JvmField
        val zeroSize = Size(0.0, 0.0)

        /**
         * What the layouts touch before reading their metrics; it holds nothing.
         */
        @JvmField
        val metrics = Any()
    }
}

/**
 * Same class as ViewDefaults.
 */
typealias ViewConstants = ViewDefaults
