package app.ideas2

/**
 * How an idea cell is drawn; listItem is the cell of the home-screen list.
 */
enum class IdeaStyles { listItem }
