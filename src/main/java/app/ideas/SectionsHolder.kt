package app.ideas

import com.brirolia.mindly.library.GArrayList

/**
 * A state that carries the sections it was made for; null when it carries none.
 */
interface SectionsHolder {
    fun getSections(): GArrayList<IdeaListSection>?
}
