package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.CircleDef

/**
 * A filled circle, shown by CircleNative; its size is the circle's diameter.
 */
class DeleteAreaView(node: NodeFactory, val def: CircleDef) : ClipView {
    override val node: ViewContext = node.resolve("CircleNative", "CircleNative")
    override val size: Size = Size(def.radius * 2.0, def.radius * 2.0)
}
