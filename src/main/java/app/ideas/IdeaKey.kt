/*
 * Identifies an idea by its identifier; the document identifier is optional and defaults to null.
 */
package app.ideas

data class IdeaKey(val docIdentifier: String? = null, val identifier: String)
