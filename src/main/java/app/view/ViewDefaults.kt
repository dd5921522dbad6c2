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
    }
}

/**
 * Same class as ViewDefaults.
 */
typealias ViewConstants = ViewDefaults
