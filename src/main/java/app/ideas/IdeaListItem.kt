package app.ideas

// Data for a single item
data class IdeaListItem(val idea: SingleIdea, val shadowMode: Boolean)
