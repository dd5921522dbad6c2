/*
 * Pairs a section key string with a Double height.
 */
package app.ideas

data class SectionKeyAndHeight(val key: String, val height: Double)
