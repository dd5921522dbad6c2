package app.ideas

/**
 * Where a focus lands in the list: an idea (IdeaAddress) or a dock between ideas (InsertionPoint).
 */
interface Address

/**
 * Locates a dock by section identifier and dock index within it: the place before the idea of
 * that index (after the last one for the last dock), where a dropped document is put. Java reads
 * section and index as fields.
 */
data class InsertionPoint(@JvmField val section: String, @JvmField val index: Int) : Address
