/*
 * Stores a measured-object name and a reentrant count limit that defaults to 2.
 */
package app.ui

class MeasuredObjectGuard(
    private val measuredObjectName: String,
    private val maxReentrantCount: Int = 2
) {
}
