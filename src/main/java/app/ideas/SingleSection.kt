/*
 * Holds a section's identifier and text plus an ideas list that can be reassigned.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

data class SingleSection(
    val identifier: String,
    val text: String,
    var ideas: GArrayList<SingleIdea>)
