package app.ideas

import app.view.ClipView
import app.view.NodeFactory
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk
import com.brirolia.mindly.crossplatform.generated.TextFieldDef

/**
 * A one-line text field, shown by TextFieldNative at size. Without callbacks the field reports
 * nothing.
 */
class TextFieldWrapper(
    node: NodeFactory,
    val def: TextFieldDef,
    override val size: Size,
    val callbacks: TextFieldCbk? = null,
) : ClipView {
    override val node: ViewContext = node.resolve("TextFieldNative", "TextFieldNative")
}
