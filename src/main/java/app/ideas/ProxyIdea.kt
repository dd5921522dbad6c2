/*
 * A mutable pairing of an idea with the identifier of its section.
 */
package app.ideas

data class ProxyIdea(var idea: SingleIdea, var sectionIdentifier: String)
