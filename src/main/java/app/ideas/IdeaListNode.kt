/*
 * Builds the view list for a scrolling list of ideas from a SectionContentViewDef and a
 * SectionContentLayout, which supplies every position, cell size and visibility test. A single
 * dockAmount, taken from the dock-mode animation and from whether a focus point exists, drives the
 * adder's alpha, the ideas' scale and the docks' alpha. The card progress separately fades the
 * per-idea info blocks. Views are added in a fixed order: adder, ideas, info blocks, docks.
 */
package app.ideas

import app.ideas2.IdeaStyles
import app.view.ContentProvider
import app.view.NodeFactory
import app.view.Rect2
import app.view.Size
import app.view.ViewContext
import com.brirolia.mindly.crossplatform.generated.IdeaViewDef
import com.brirolia.mindly.crossplatform.generated.ResponsiveImageDef
import com.brirolia.mindly.crossplatform.generated.SmallDockDef
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.generated.GestureDetectorGV
import com.brirolia.mindly.library.generated.WrapperGV

class IdeaListNode(
  private val root: ViewContext,
  val def: SectionContentViewDef,
  private val selection: SectionContentCallbacks?,
  val scrollState: SectionContentLayout,
  private val viewport: Size
) : ContentProvider {
  /**
   * Only its leftMargin is read, as the horizontal margin in the idea visibility test.
   */
  private val ideaLayoutSpec = RowLayout(viewport.width)

  /**
   * Derives the scroll state from the width and def; the private constructor then takes the root
   * context from node.resolve(null, null) and the viewport from that state's measure().
   */
  constructor(
    node: NodeFactory,
    def: SectionContentViewDef,
    width: Double,
    selection: SectionContentCallbacks? = null
  ) : this(node, def, selection, createScrollState(width, def))

  private constructor(
    node: NodeFactory,
    def: SectionContentViewDef,
    selection: SectionContentCallbacks?,
    scrollState: SectionContentLayout
  ) : this(node.resolve(null, null), def, selection, scrollState, scrollState.measure())

  override val node: ViewContext get() = root

  override fun buildViews(): GArrayList<GView> {
    val animation = def.animation
    val listAnimation = animation as? IdeaListDockModeAnimation
    val focusPoint = def.focusPoint
    val cardProgress = def.progress
    // With a dock-mode animation the amount follows its timing toward docked when a focus point
    // exists and back otherwise, so progress 0.3 without focus gives 0.7; without an animation it
    // snaps to 1 or 0.
    val dockAmount = listAnimation?.let {
      if (focusPoint != null) {
        it.timing.progress()
      } else {
        1.0 - it.timing.progress()
      }
    } ?: if (focusPoint != null) {
      1.0
    } else {
      0.0
    }

    val output = ArrayList<GView>()
    val bigAdderPoint = if (scrollState.bigAdderCount <= 0) {
      null
    } else {
      GPoint(scrollState.metrics.offset, scrollState.firstRow)
    }

    if (bigAdderPoint != null) {
      // Fades the adder from 1.0 undocked to 0.7 docked; a dockAmount of 0.5 gives 0.85.
      val alpha = ForceConstants.lerp(dockAmount, 1.0, 0.7)
      output += GView(
        WrapperGV(
          GestureDetectorGV(
            ResponsiveImageBinding(
              root.resolve("adder"),
              ResponsiveImageDef("plus_button", "plus_button_active")
            ),
            onTap = { selection?.bigAdderTapped?.invoke() },
            onLongClick = { selection?.bigAdderLongClick?.invoke() }
          )
        ).withAlpha(alpha)
      ).apply { position = bigAdderPoint }
    }

    val helper = ListActionHandler(scrollState, 1)
    // Stays null without a focus point, so no dock is highlighted.
    val dragFocus = focusPoint?.let { helper.invoke(it) as FocusObject? }

    def.items.forEachIndexed { index, item ->
      val position = scrollState.interpolatedPoint(index)
      // Hidden items are skipped but keep their index, so the positions of later items don't
      // shift.
      if (!scrollState.isVisible(position, ideaLayoutSpec.leftMargin, viewport.height)) {
        return@forEachIndexed
      }

      val frame = scrollState.metrics.cellSize.asRect().withCenter(position)
      val identifier = "idea-${item.idea.identifier}"
      // A fully docked item takes dragScale, and an undocked one stays at 1.0.
      val dragScale = 0.7 + 0.1 * ideaFocusStrenght(focusPoint, position)
      val scale = ForceConstants.lerp(dockAmount, 1.0, dragScale)
      output += GView(
        IdeaBinding(
          root.resolve(identifier),
          IdeaViewDef(
            idea = item.idea,
            style = IdeaStyles.listItem,
            shadowMode = item.shadowMode,
            scale = scale
          ),
          frame.size()
        )
      ).apply { this.position = position }
    }

    if (cardProgress < 0.75) {
      // With lerp's range fixed at 1.0 this is just cardProgress / 0.75: progress 0.375 gives 0.5,
      // so infoProgress is 0.25 and alpha 0.75; near 0.75 the blocks fade out, and from 0.75 on
      // they are not built.
      val cardAmount = ForceConstants.lerp(1.0, 0.0, cardProgress / 0.75)
      val infoProgress = cardAmount * cardAmount
      def.items.forEachIndexed { index, item ->
        val position = scrollState.interpolatedPoint(index)
        // The block starts three quarters of a row width right of the item center, is centered on
        // the item vertically and runs to the scroll width minus metrics.endX.
        val left = position.x + 0.75 * scrollState.metrics.rowWidth
        val top = position.y - 0.5 * scrollState.infoBlockH
        val width = scrollState.width - scrollState.metrics.endX - left
        val frame = Rect2(left, top, width, scrollState.infoBlockH)
        if (!frame.intersects(Rect2(0.0, 0.0, scrollState.width, viewport.height))) {
          return@forEachIndexed
        }

        val identifier = "info-${item.idea.identifier}"
        output += GView(
          IdeaInfoContent(
            root.resolve(identifier),
            DocumentInfoViewDef(item.idea, infoProgress),
            frame.size()
          )
        ).apply {
          this.position = frame.center()
          alpha = 1.0 - infoProgress
        }
      }
    }

    // Docks appear only once dockAmount exceeds 0.1, and they use it directly as their alpha.
    if (dockAmount > 0.1) {
      for (index in 0 until scrollState.docks) {
        val position = scrollState.elementPosition(index)
        if (!scrollState.isVisible(position, 8.0, viewport.height, 50.0)) {
          continue
        }

        val identifier = "dock-$index"
        // A dock is highlighted only when the drag target's address is an InsertionPoint with this
        // index.
        val dragging = dragFocus?.let {
          val address = it.address
          val dockAddress = address as? InsertionPoint
          dockAddress?.index == index
        } ?: false
        output += GView(
          SmallDockBinding(
            root.resolve(identifier),
            SmallDockDef(dragging)
          )
        ).apply {
          this.position = position
          alpha = dockAmount
        }
      }
    }

    return GArrayList(output)
  }

  override val size: Size get() = viewport

  companion object {
    /**
     * Passes the item count and both progress values into the layout factory.
     */
    private fun createScrollState(width: Double, def: SectionContentViewDef): SectionContentLayout {
      return SectionContentLayout.createLayout(
        width,
        def.hasBigAdder,
        def.items.items.size,
        def.progress,
        def.cardModeProgress
      )
    }
  }
}
