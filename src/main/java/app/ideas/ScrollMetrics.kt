package app.ideas

/**
 * Where a vertical scroller stands, in layout points: its offset (how far the content is moved
 * up), the height of the visible rect and its top, how far past either content edge the content
 * may be pulled, and the content's height. ScrollBounds is its other name.
 */
data class ScrollMetrics(
    val offset: Double,
    val viewHeight: Double,
    val top: Double,
    val maxBounce: Double,
    val contentHeight: Double,
)

typealias ScrollBounds = ScrollMetrics
