package app.ideas

// Path to an idea item: its section and its index within it
data class IdeaListItemPath(var section: SectionKey, var index: Int)
