/*
 * Plain Action value carrying one index; equality compares that index.
 */
package app.ideas

import com.brirolia.mindly.library.generated.Action

data class IdeaListAddNewSection (
        val index: Int
) : Action
