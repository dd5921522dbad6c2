/*
 * Returns a counter closure yielding 0, 1, 2 and so on; each generator counts on its own.
 */
package app.ui

internal fun createIDGenerator(): () -> Int {
    var nextId = 0
    return { nextId++ }
}
