/*
 * A ClipView whose node the factory resolves with the name SliderNative passed twice, using the
 * default size unless one is given.
 */
package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.DEFAULT
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.SliderDef

class SliderView2(node: NodeFactory, val sliderDef: SliderDef, override val size: Size = Size.DEFAULT) : ClipView {
    override val node = node.resolve("SliderNative", "SliderNative")
}
