/*
 * A ClipView that keeps a RectDef and gets its node context from the factory under the
 * "RectNative" name; its size defaults to ViewDefaults.zeroSize.
 */
package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.Size
import app.view.ViewContext
import app.view.ViewDefaults
import com.brirolia.mindly.crossplatform.generated.RectDef

class RectNativeView(node: NodeFactory, val def: RectDef, override val size: Size = ViewDefaults.zeroSize) : ClipView {
    override val node: ViewContext
        = node.resolve("RectNative", "RectNative")
}
