/*
 * Lays out and builds one section: an optional header above a list of ideas. The layout is
 * computed once at construction from the definition and the scale. buildViews then turns it into
 * child views placed at the header and content frames. Callbacks, if given, are split into header
 * and content subsets before they reach the children.
 */
package app.ideas

import app.view.ContentProvider
import app.view.NodeFactory
import app.view.Rect2
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GView

class SectionView(
    node: NodeFactory,
    val def: SectionViewDef,
    scale: Double,
    val callbacks: SectionCallbacks? = null,
) : ContentProvider {
    val view = node.resolve(null, null)
    val layout: SectionLayout = run {
        // A header layout exists only when the header definition has an identifier, so a header
        // without one takes no space.
        val header: SectionHeaderLayout? = if (def.header?.identifier != null) {
            SectionHeaderLayout.createSectionHeaderLayout(scale)
        } else null
        val contentLayout = def.content.let { c ->
            SectionContentLayout.createLayout(
                scale, c.hasBigAdder, c.items.items.size, c.progress, c.cardModeProgress
            )
        }
        val headerTop = header?.size?.asRect()
        val headerHeight = ((header?.size?.height) ?: 0.0)
        val contentSize = contentLayout.measure()
        // Content sits just below the header. Example: a header 40 high and content 300 tall give
        // a content frame at y 40 and a section height of 340. With no header the content starts
        // at 0.
        val contentFrame = Rect2(0.0, headerHeight, contentSize.width, contentSize.height)

        // The width is the scale value itself, and the height runs to the bottom of the content.
        val resultSize = Size(scale, contentFrame.maxY())
        SectionLayout(
            header = header,
            content = contentLayout,
            headerFrame = headerTop,
            contentFrame = contentFrame,
            size = resultSize
        )
    }

    override val size = layout.size

    override val node: ViewContext get() = view

    override fun buildViews(): GArrayList<GView> {
        val views = mutableListOf<GView>()

        // Applies this mapping to a nullable value, keeping null as null.
        fun <From, To> ((From) -> To).mapWith(mappable: From?): To? {
            if (mappable == null) return null
            return this(mappable)
        }
        // headerFrame is null exactly when no header layout was made, so a header definition
        // without an identifier adds no view.
        if (def.header != null && layout.headerFrame != null) {
            val toHeaderCallbacks = { it: SectionCallbacks ->
                SectionHeaderCallbacks(
                    onSectionTitleChanged = it.onSectionTitleChanged,
                    onEditingBegan = it.onEditingBegan,
                    onEditingEnded = it.onEditingEnded,
                )
            }
            val headerCallbacks = toHeaderCallbacks.mapWith(callbacks)
            // A header is first built without callbacks to obtain its node, definition and layout.
            // It is then rebuilt from those with the header callbacks. The section width, which
            // equals the scale, is passed as the scale.
            val defaultHeader = SectionHeaderView(view.resolve("section-header"), def.header, size.width)
            val header = SectionHeaderView(
                defaultHeader.view,
                defaultHeader.def,
                defaultHeader.layout,
                headerCallbacks
            )
            val headerView = GView(header)
            headerView.frame = layout.headerFrame.getCG()
            views.add(headerView)
        }

        val toContentCallbacks = { it: SectionCallbacks ->
            SectionContentCallbacks(
                bigAdderTapped = it.bigAdderTapped,
                bigAdderLongClick = it.bigAdderLongClick,
            )
        }
        val contentCallbacks = toContentCallbacks.mapWith(callbacks)
        // The content list gets the same two-step build, reusing its node, definition, scroll
        // state and size.
        val defaultContent = IdeaListNode(view.resolve("section-content"), def.content, size.width)
        val contentView = GView(
            IdeaListNode(
                defaultContent.node,
                defaultContent.def,
                contentCallbacks,
                defaultContent.scrollState,
                defaultContent.size
            )
        )
        contentView.frame = layout.contentFrame.getCG()
        // Content fades as card mode advances: progress 0 gives full opacity, 0.25 gives 0.75, and
        // 1 hides it.
        contentView.alpha = 1.0 - def.content.cardModeProgress
        views.add(contentView)

        return GArrayList(views)
    }
}
