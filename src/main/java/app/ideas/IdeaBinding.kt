package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.IdeaViewDef

/**
 * One idea cell, shown by IdeaViewNative at size.
 */
class IdeaBinding(node: NodeFactory, val def: IdeaViewDef, override val size: Size) : ClipView {
    override val node: ViewContext = node.resolve("IdeaViewNative", "IdeaViewNative")
}
