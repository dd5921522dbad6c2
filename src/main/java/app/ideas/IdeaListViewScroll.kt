/*
 * An Action carrying a single scroll position value.
 */
package app.ideas

import com.brirolia.mindly.library.generated.Action

data class IdeaListViewScroll(val scrollPosition: Double) : Action
