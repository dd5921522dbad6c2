/*
 * Builds a section header from a definition and a layout as three child views: an editable title,
 * a hamburger image and a divider rectangle. The secondary constructor resolves a node and derives
 * the layout from a scale. buildViews then resolves named children under that node and places each
 * one at the matching layout rect. When no callbacks are given, the title gets neither text field
 * callbacks nor a gesture callback.
 */
package app.ideas

import app.ideas2.imageDefFor
import app.view.GColor
import app.view.ContentProvider
import app.view.NodeFactory
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.RectDef
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk
import com.brirolia.mindly.crossplatform.generated.TextFieldDef
import com.brirolia.mindly.highlights.StringRes
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.generated.GestureDetectorGV
import com.brirolia.mindly.library.generated.WrapperGV

class SectionHeaderView(
    val view: ViewContext,
    val def: SectionHeaderViewDef,
    val layout: SectionHeaderLayout,
    val callbacks: SectionHeaderCallbacks?
) : ContentProvider {
    override val size: Size = layout.size

    constructor(
        node: NodeFactory,
        def: SectionHeaderViewDef,
        scale: Double,
        callbacks: SectionHeaderCallbacks? = null
    ) : this(node.resolve(null, null), def, SectionHeaderLayout.createSectionHeaderLayout(scale), callbacks)

    override val node: ViewContext get() = view

    override fun buildViews(): GArrayList<GView> {
        // Each component is a hex byte divided by 255, so it lands in the 0 to 1 range.
        val titleColor = GColor(0x28 / 255.0, 0x28 / 255.0, 0x28 / 255.0, 1.0)
        val divider = GColor(0xc4 / 255.0, 0xc6 / 255.0, 0xc7 / 255.0, 1.0)

        val views = mutableListOf<GView>()

        // Both wrappers come from the same callbacks object, so they are null together when it is
        // null.
        val titleCallbacks = callbacks?.let {
            TextFieldCbk(it)
        }
        val titleGesture = callbacks?.let {
            SectionTitleCallback(it)
        }
        val placeholder = StringRes.localString("Section:TitlePlaceholder", "Section")
        val titleDef = TextFieldDef(def.title, "Avenir-Book", 12.0, titleColor, def.editability, placeholder)
        // The text field sits inside a wrapper and a gesture detector. It is given the title
        // rect's size, so it matches the frame set below.
        val titleView = GView(
            GestureDetectorGV(
                WrapperGV(
                    TextFieldWrapper(
                        view.resolve("sectionTitle"),
                        titleDef,
                        layout.titleRect.size(),
                        titleCallbacks
                    )
                ),
                titleGesture
            )
        )
        // Each frame is set after its GView is created, from the same layout rect whose size that
        // child was given.
        titleView.frame = layout.titleRect.getCG()
        views.add(titleView)

        val hamburgerDef = imageDefFor("hamburger")
        val hamburgerView = GView(
            ImageBinding(
                view.resolve("hamburger"),
                hamburgerDef
            )
        )
        hamburgerView.frame = layout.iconRect.getCG()
        views.add(hamburgerView)

        val dividerView = GView(
            RectNativeView(
                view.resolve("divider"),
                RectDef.create(divider),
                layout.dividerRect.size()
            )
        )
        dividerView.frame = layout.dividerRect.getCG()
        views.add(dividerView)

        return GArrayList(views)
    }
}
