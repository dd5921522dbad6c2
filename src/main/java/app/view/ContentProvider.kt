package app.view

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GView

/**
 * A composite of the view tree: a plain container of size (in layout points) whose children are
 * the views buildViews returns, each placed by its GView in the container's coordinates. The
 * reconciler calls buildViews again on every layout.
 */
interface ContentProvider {
    val node: ViewContext
    val size: Size

    fun buildViews(): GArrayList<GView>
}
