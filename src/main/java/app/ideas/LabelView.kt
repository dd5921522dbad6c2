/*
 * Wraps a native label node that is resolved once at construction, together with the label
 * definition and a size that defaults to the zero size.
 */
package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.Size
import app.view.ViewConstants
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.LabelDef

class LabelView(
    node: NodeFactory,
    val def: LabelDef,
    override val size: Size = ViewConstants.zeroSize
) : ClipView {
    val view: ViewContext = node.resolve("LabelNative", "LabelNative")

    override val node: ViewContext get() {
        return view
    }
}
