/*
 * Groups idea list items under a string identifier, with text defaulting to null.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

data class IdeaListSection(val items: GArrayList<IdeaListItem>, val identifier: String, val text: String? = null)
