package app.ideas

/**
 * Where a focus lands in the list: an idea (IdeaAddress) or a dock between ideas (DockAddress).
 */
interface Address

/**
 * Locates a dock by section identifier and dock index within it.
 */
data class DockAddress(val section: String, val index: Int) : Address
