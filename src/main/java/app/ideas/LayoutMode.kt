package app.ideas

/**
 * How the list lays ideas out: grid always in a grid (tablets), listOrGrid as a list that can
 * switch to a grid (phones). IdeaListMode is its other name.
 */
enum class LayoutMode { grid, listOrGrid }

typealias IdeaListMode = LayoutMode

/**
 * What the list shows; temp is the home screen's list of documents.
 */
enum class ContentType { temp }
