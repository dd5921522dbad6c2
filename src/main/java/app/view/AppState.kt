package app.view

/**
 * A state the app keeps for a screen while the screen is away (AppGlobals.savedState); value()
 * is the state kept.
 */
interface AppState {
    fun value(): Any
}
