/*
 * An Action asking for a new idea in the section named by section.
 */
package app.ideas

import com.brirolia.mindly.library.generated.Action

data class IdeaListAddIdea(val section: String) : Action
