/*
 * An Address made of a section string and an integer index.
 */
package app.ideas

data class IdeaAddress(val section: String, val index: Int) : Address
