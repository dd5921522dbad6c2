/*
 * Turns a flat position into a section-relative path, counting docks when index is 0 and items for
 * any other index.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

class IndexPathMapper(val list: GArrayList<*>, val index: Int) :
    (Int) -> IdeaListItemPath {
    override fun invoke(it: Int): IdeaListItemPath {
        return when (index) {
            0 -> IndexPaths.calculateDockPath(list, it)
            else -> IndexPaths.calculateIdeaPath(list, it)
        }
    }
}
