/*
 * Wraps a section key string in its own value type.
 */
package app.ideas

data class SectionKey(val value: String)
