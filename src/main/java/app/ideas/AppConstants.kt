/*
 * Returns the given number unchanged; the string key never alters the result.
 */
package app.ideas

abstract class AppConstants {
    companion object {
        fun APP_CONSTANT(value: Double, key: String = ""): Double {
            return value
        }
    }
}
