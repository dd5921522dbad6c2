/*
 * An empty class with an empty companion object; it holds no state.
 */
package app.ui

class UnusedCompanion {
    companion object {
    }
}
