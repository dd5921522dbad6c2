package app.ideas

/**
 * What occupies the list's single busy slot; currentTime is the last time it was updated (0 when
 * it does not track time).
 */
interface DragState {
    val currentTime: Double get() = 0.0
}
