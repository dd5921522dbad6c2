/*
 * Hosts an IdeaListGV and turns gestures on it into host callbacks or list actions. buildViews
 * wraps the list in one gesture detector. Taps, pans and scrolls go to the IdeaListCallbacks, and
 * long-click phases go to handleLongClickEvent. That method first offers a single idea to the
 * host's drag, then falls back to dragging a whole section, which it drives through dispatchAction
 * into the list's store. In the later phases, the list's drag state decides whether the host or
 * the store owns the drag.
 */
package app.ideas2

import app.input.AppHelpers
import app.ideas.AnimationSpec
import app.ideas.PointMath
import app.ideas.SectionDragBegin
import app.ideas.SectionDragCancel
import app.ideas.SectionDragMove
import app.ideas.SectionDragging
import app.ideas.SectionDropAtTarget
import app.ideas.SectionHit
import app.ideas.SectionLabel
import app.view.ClipView
import app.view.ContentProvider
import app.view.LongClickEvent
import app.view.NodeFactory
import app.view.PanEvent
import app.view.RelayoutSource
import app.view.ScrollEvent
import app.view.Size
import app.view.ViewContext
import app.view.ViewDefaults
import app.view.toRect
import app.ideas.style
import app.ideas.rectForSection
import app.ideas.header
import app.ideas.bodyRect
import app.ideas.activeDrag
import app.ideas.dropTarget
import app.ideas.offsetBy
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.crossplatform.generated.SectionDragEnding
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.generated.GestureDetectorGV

class IdeaListNodeImpl(
    node: NodeFactory,
    private val def: IdeaListCallbacks,
    override val size: Size,
) : ContentProvider, ClipView, RelayoutSource {

    /**
     * Resolved with two nulls, then used as the parent from which the list resolves its own "list"
     * context.
     */
    override val node: ViewContext =
        node.resolve(null, null)

    /**
     * Must be initialized after node because it resolves its context through this.node; swapping
     * the two properties would read node before it is set.
     */
    private val ideaList = IdeaListGV(
        this.node.resolve("list"),
        def.layoutDef,
        size,
    )

    /**
     * The list this node hosts.
     */
    val ideaListGV: IdeaListGV get() = ideaList

    /**
     * The list's accepted actions ask the host for a relayout through this.
     */
    override var requestRelayout: () -> Unit
        get() = ideaList.requestRelayout
        set(value) { ideaList.requestRelayout = value }

    fun handleLongClickEvent(event: LongClickEvent) {
        val at = event.point
        val layout = ideaList.layout
        // A touch-sized rect centered on the press; the later phases report its center to the host
        // rather than the raw point.
        val fromRect = layout.metrics.style.touchSize.toRect().centeredAt(at)
        val state = ideaList.state
        val action: Action
        // Phase ordinals: 0 starts, 1 updates, 2 ends and 3 cancels a drag.
        when (event.state.ordinal) {
            0 -> {
                // An idea under the point wins over any section. The host's onDragStart takes over
                // and no list action is sent, and the callback must be set because !! throws
                // otherwise.
                val idea = AppHelpers.findItemAt(ideaList, at)
                if (idea != null) {
                    def.onDragStart!!(DragStartEvent(idea, fromRect, event.nativeEvent))
                    return
                }
                // Shifts the press vertically by the scroll offset so it lies in the same space as
                // the section rects it is tested against.
                val contentPoint = at.offsetY(state.scrollOffset)
                val sections = layout.sections
                var hit: SectionHit? = null
                // Scans sections in order and stops at the first hit. A section counts as a miss
                // if its rect, header content or body rect is missing, or if relativeTo returns
                // null for the section or its body.
                for (i in 0 until sections.items.size) {
                    val section = sections.items[i]
                    val sectionRect = layout.rectForSection(section.header.id)
                    hit = if (sectionRect != null) {
                        val pointInSection = contentPoint.relativeTo(sectionRect)
                        val header = section.header
                        val content = header.content
                        val bodyRect = section.layout.bodyRect
                        if (pointInSection != null && content != null && bodyRect != null &&
                            pointInSection.relativeTo(bodyRect) != null
                        ) {
                            val labelContext = ideaList.context.resolve("TODO: KEMP")
                            val width = bodyRect.size().width
                            SectionLabel(labelContext, content, width)
                            // Offset between the section's origin and the press in content space;
                            // it travels in SectionDragBegin together with the section id.
                            val grabPoint = sectionRect.origin().minus(contentPoint)
                            SectionHit(grabPoint, header.id)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    if (hit != null) {
                        break
                    }
                }
                // A press that hits neither an idea nor a section dispatches nothing.
                if (hit == null) {
                    return
                }
                action = SectionDragBegin(hit.sectionId, at, hit.point, AnimationSpec(1.0))
            }
            1 -> {
                // Without a section drag in the list's state, the move belongs to the host's drag
                // and goes to onDragUpdate instead of the store.
                if ((ideaList.state.dragState as? SectionDragging)?.sectionId == null) {
                    def.onDragUpdate!!(DragUpdateEvent(fromRect.center()))
                    return
                }
                action = SectionDragMove(at, AnimationSpec(1.0))
            }
            2 -> {
                // Ends go to the host with canceled false unless a section is being dragged.
                if ((ideaList.state.dragState as? SectionDragging)?.sectionId == null) {
                    def.onDragEnd!!(DragEndEvent(fromRect.center(), false))
                    return
                }
                val sectionId = (state.dragState as? SectionDragging)?.sectionId
                if (sectionId != null) {
                    val activeDrag = layout.activeDrag
                    if (activeDrag != null) {
                        val dragPoint = activeDrag.position
                        val target = layout.dropTarget
                        // A section released within 80 of the drop target's center is dropped
                        // there. For example, 30 away drops, while 100 away falls through to
                        // SectionDragEnding with its 0.2 animation.
                        if (PointMath.distance(dragPoint, target.center) < 80.0) {
                            val targetPoint = target.transform.convert(target.center)
                            // The drop rect is 50 by 50, centered on the target center after the
                            // target's transform converts it.
                            val targetRect = Size(50.0, 50.0).toRect().centeredAt(targetPoint)
                            dispatchAction(SectionDropAtTarget(targetRect, sectionId))
                            return
                        }
                    }
                }
                action = SectionDragEnding(AnimationSpec(0.2))
            }
            3 -> {
                // Same split as the end phase, but here the host receives canceled true.
                if ((ideaList.state.dragState as? SectionDragging)?.sectionId == null) {
                    def.onDragEnd!!(DragEndEvent(fromRect.center(), true))
                    return
                }
                action = SectionDragCancel(AnimationSpec(1.0))
            }
            else -> return
        }
        // Reached only with a section begin, move, ending or cancel action; every other path
        // returns early.
        dispatchAction(action)
    }

    /**
     * Returns a list holding exactly one view, the gesture detector around the list, positioned at
     * the center of size. Taps and long taps that find no idea at the point are ignored; a found
     * idea's docIdentifier goes to the host callback.
     */
    override fun buildViews(): GArrayList<GView> {
        val views = mutableListOf<GView>()

        val onIdeaTap: (GPoint) -> Unit = { point ->
            val closest = AppHelpers.findItemAt(ideaList, point)
            if (closest != null) {
                def.onIdeaTap!!(closest.docIdentifier)
            }
        }
        val onIdeaLongTap: (GPoint) -> Unit = { point ->
            val closest = AppHelpers.findItemAt(ideaList, point)
            if (closest != null) {
                def.onIdeaLongTap!!(closest.docIdentifier)
            }
        }
        val onPan: (PanEvent) -> Unit = { pan ->
            def.onPan!!(pan)
        }
        val onScroll: (ScrollEvent) -> Unit = { scroll ->
            def.onScroll!!(scroll)
        }
        val onLongClick: (LongClickEvent) -> Unit = { event ->
            handleLongClickEvent(event)
        }
        val view = GestureDetectorGV(
            ideaList,
            onIdeaTap,
            onIdeaLongTap,
            onLongClick,
            null,
            onPan,
            onScroll,
        )
        val svc = GView(view)
        svc.position = ViewDefaults.zeroPoint.offsetBy(size.center())
        views.add(svc)

        return GArrayList(views)
    }

    /**
     * Another name of dispatchAction.
     */
    fun perform(action: Action) = dispatchAction(action)

    /**
     * Sends the action through the store props of the list's context; perform and
     * handleLongClickEvent both route here.
     */
    fun dispatchAction(action: Action) {
        val container = ideaList.context
        container.store.props.dispatch(action)

        @Suppress("UNUSED_VARIABLE")
        val newState = container.store.state as IdeaListComponentState
    }
}
