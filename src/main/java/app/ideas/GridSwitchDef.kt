/*
 * Holds one value, the grid mode progress, as an immutable record.
 */
package app.ideas

data class GridSwitchDef(
    val gridModeProgress: Double
)
