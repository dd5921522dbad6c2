package com.brirolia.mindly.crossplatform.generated

import app.ideas.BoundsMap
import app.ideas.AnimationPeriod
import app.ideas.AnimationTiming
import app.ideas.IdeaListAction
import app.ideas.IdeaListGridModeAnimation
import app.ideas.IdeaListGridModeChanged
import app.ideas.IdeaListViewScroll
import app.ideas.IdeaListLayout
import app.ideas.IdeaListLayout2
import app.ideas.LayoutMetrics
import app.ideas.LayoutMode
import app.ideas.IdeaListAddNewSection
import app.ideas.IdeaDragging
import app.ideas.IdeaListDockModeAnimation
import app.ideas.IdeaListSection
import app.ideas.IndexPathMapper
import app.ideas.IdeaListSectionDragEnding
import app.ideas.DragPhase
import app.ideas.AnimationSpec
import app.ideas.Choice
import app.ideas.ChoiceType
import app.ideas.ModalChoiceBinding
import app.ideas.SectionDeleteChosen
import app.ideas.SectionDeleteConfirmationBeingAsked
import app.ideas.SectionDragCancel
import app.ideas.SectionDragging
import app.ideas.SectionDragSnapshot
import app.ideas.SectionFrames
import app.ideas.SectionBeingEdited
import app.ideas.SectionCallbacks
import app.ideas.SectionContentViewDef
import app.ideas.SectionEditingEnding
import app.ideas.SectionEditingReducers
import app.ideas.SectionEditingStarted
import app.ideas.SectionEditState
import app.ideas.SectionHeaderViewDef
import app.ideas.SectionKey
import app.ideas.SectionView
import app.ideas.SectionViewDef
import app.ui.ChildMap
import app.ui.MainThreadScheduler
import app.view.ContentProvider
import app.view.Rect2
import app.view.Size
import app.view.ViewContext
import app.view.ViewPortion
import app.view.ViewResolver
import app.view.ViewStore
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import util.MindmapUtils
import com.brirolia.mindly.highlights.AppGlobals

/**
 * The list screen: one SectionView per section of content, stacked from the top 20 points apart,
 * shifted up by the scroll offset. The section with the empty identifier has no header. Ideas stand
 * in a grid in grid mode and in one column with their info panels otherwise: LayoutMode.grid is
 * always a grid, listOrGrid starts as a list and IdeaListGridModeChanged switches it, moving the
 * ideas between the two places over its period. The default section starts with the big adder,
 * whose tap the host hears through onBigAdderTapped. Its state lives in the store of context (key
 * "IdeaListComponent") and survives rebuilds; actions sent to that store or to dispatch are
 * reduced into it.
 *
 * Sections: while one title is edited it is in the editing state and the other titles are
 * disabled. A tap on a title starts its edit; the end of an edit with a new title waits for the
 * host to store it (the host hears the ending action through onSectionEvent), while an unchanged
 * title ends the edit at once. IdeaListAddNewSection waits for the host to add a section (the
 * host hears the pending addition through onSectionEvent). A section dragged to another place
 * among the titled sections waits at the drag's end for the host to store the new order (the host
 * hears the IdeaListSectionDragEnding with the final order through onSectionEvent); the default
 * section stays first. A section dropped on the drop point (the left edge, 35 points above the
 * bottom) brings up a modal choice: deleting it waits for the host to delete the section (the
 * host hears SectionDeleteChosen through onSectionEvent), cancelling puts it back.
 *
 * Documents: while one is dragged (from DragOperationStarted to EmptyAction, its moves reported by
 * DragUpdated) its planet is grey, the docks come out between the planets and the ideas and docks
 * near the drag are focused; at its end the docks fold away.
 */
class IdeaListGV(resolver: ViewResolver, val content: IdeaListViewInput, override val size: Size) : ContentProvider {
    val context: ViewContext = resolver.resolve("IdeaListComponent", null)
    override val node: ViewContext get() = context

    val state: IdeaListComponentState =
        context.store.state as? IdeaListComponentState ?: IdeaListComponentState().also { context.store.state = it }

    /**
     * Called after an accepted action changed the state; the host relayouts there.
     */
    var requestRelayout: () -> Unit = {}

    /**
     * The grid mode switch under way, seen at the time of this build; null when none runs. While
     * it runs, the host is asked for another layout each frame.
     */
    val gridModeAnimation: IdeaListGridModeAnimation? = run {
        val running = state.animation as? IdeaListGridModeAnimation ?: return@run null
        val now = running.withTiming(AnimationTiming(running.timing.period, MindmapUtils.currentTimeSeconds()))
        if (now.timing.progress() >= 1.0) {
            state.animation = null
            null
        } else {
            state.animation = now
            MainThreadScheduler.runAfter(1.0 / 60.0) { requestRelayout() }
            now as IdeaListGridModeAnimation
        }
    }

    /**
     * Whether the ideas stand (or are moving) in a grid.
     */
    val gridMode: Boolean get() = content.mode == LayoutMode.grid || state.gridMode

    /**
     * The document drag under way, seen at the time of this build; null when none. While its docks
     * come out or fold away, the host is asked for another layout each frame; once they have folded
     * away the drag is over.
     */
    val ideaDragging: IdeaDragging? = run {
        val drag = state.dragState as? IdeaDragging ?: return@run null
        val now = MindmapUtils.currentTimeSeconds()
        if (drag.ending && drag.dockAmount(now) <= 0.0) {
            state.dragState = null
            return@run null
        }
        if (AnimationTiming(drag.timing.period, now).progress() < 1.0) {
            MainThreadScheduler.runAfter(1.0 / 60.0) { requestRelayout() }
        }
        drag
    }

    /**
     * The sections as they are laid out, without the focus of a document drag.
     */
    private val laidOutSections: GArrayList<SectionView> = GArrayList(content.sections.items.map { section ->
        sectionView(section, null)
    })

    private fun sectionView(section: IdeaListSection, focusPoint: GPoint?): SectionView {
        val header = if (section.identifier.isEmpty()) null
        else SectionHeaderViewDef(section.identifier, section.text ?: "", editStateOf(section.identifier))
        val drag = ideaDragging
        // While a document is dragged its planet is grey and the docks move with the drag's timing.
        val items = if (drag == null || drag.ending) section.items
        else GArrayList(section.items.items.map { if (it.idea.docIdentifier == drag.idea.docIdentifier) it.copy(shadowMode = true) else it })
        val animation = if (drag == null) gridModeAnimation
        else IdeaListDockModeAnimation(AnimationTiming(drag.timing.period, MindmapUtils.currentTimeSeconds()))
        val def = SectionViewDef(
            section.identifier,
            header,
            SectionContentViewDef(animation, focusPoint, gridMode, items, section.identifier.isEmpty(), 0.0),
            null,
        )
        return SectionView(context.resolve("section-${section.identifier}"), def, size.width, sectionCallbacks(section.identifier))
    }

    private fun editStateOf(identifier: String): SectionEditState {
        val editing = state.dragState as? SectionBeingEdited ?: return SectionEditState.enabled
        return when {
            editing.sectionIdentifier != identifier -> SectionEditState.disabled
            editing.isEnding -> SectionEditState.enabled
            else -> SectionEditState.editing
        }
    }

    private fun sectionCallbacks(identifier: String) = SectionCallbacks(
        onSectionTitleChanged = {},
        onEditingBegan = { dispatch(SectionEditingStarted(identifier, Rect2(0.0, 0.0, 0.0, 0.0))) },
        onEditingEnded = { title -> dispatch(SectionEditingEnding(identifier, title)) },
        bigAdderTapped = if (identifier.isEmpty()) content.onBigAdderTapped else null,
        bigAdderLongClick = null,
    )

    /**
     * The list's layout with the section drag as it is now: the finger may have moved it since the
     * sections were laid out.
     */
    val layout: IdeaListLayout get() = sectionsLayout.copy(sectionDrag = sectionDragSnapshot())

    private val sectionsLayout: IdeaListLayout = run {
        val basic = IdeaListLayout2(size.width, content.mode, ViewPortion(Rect2(0.0, 0.0, size.width, size.height)))
        val bounds: BoundsMap = basic.basicLayout(laidOutSections)
        // Ideas and docks are counted through the sections in order: the paths give each flat
        // index's section and index within it.
        IdeaListLayout(
            size.width, bounds, ChildMap(), laidOutSections, null, basic, LayoutMetrics(size.width), false,
            laidOutSections, laidOutSections.items.sumOf { it.layout.content.docks }, bounds.bounds.maxY(),
            { IndexPathMapper(laidOutSections, 1)(it as Int) }, { IndexPathMapper(laidOutSections, 0)(it as Int) },
        )
    }

    /**
     * The sections shown: while a document is dragged, each has the drag's point in its content's
     * coordinates as its focus point.
     */
    val sectionViews: GArrayList<SectionView> = run {
        val drag = ideaDragging
        if (drag == null || drag.ending) return@run laidOutSections
        val contentPoint = drag.point.offsetY(state.scrollOffset)
        GArrayList(content.sections.items.mapIndexed { i, section ->
            val laidOut = laidOutSections.items[i]
            val rect = sectionsLayout.layout.rectFor(SectionKey(section.identifier))
            val focus = rect?.let { contentPoint.minus(it.origin()).minus(laidOut.layout.contentFrame.origin()) }
            sectionView(section, focus)
        })
    }

    /**
     * The section drag under way as the layout reads it, its touch point where the finger is; null
     * when no section is dragged.
     */
    private fun sectionDragSnapshot(): SectionDragSnapshot? {
        val drag = (state.dragState as? SectionDragging)?.drag ?: return null
        return SectionDragSnapshot(drag.sectionKey, drag.anchorDelta, drag.phase, drag.phaseStartTime, drag.phaseUpdateTime,
            drag.currentTime, drag.touchPoint, SectionFrames(drag.sectionFrames.items), GArrayList<String>())
    }

    /**
     * The content's offset from the view: the scroll offset upwards.
     */
    val offset: GPoint get() = GPoint(0.0, -state.scrollOffset)

    /**
     * The list's scroller: the scroll offset, the content's height and the visible rect.
     */
    val scrollNode: ScrollNode
        get() = ScrollNode(state.scrollOffset, layout.layout.bounds.maxY(), ScrollContainer(ViewPortion(Rect2(0.0, 0.0, size.width, size.height))))

    init {
        val store = context.store
        if (!latest.containsKey(store)) {
            store.props.addObserver { action -> latest[store]?.get()?.dispatch(action) }
        }
        latest[store] = WeakReference(this)
    }

    /**
     * Reduces an IdeaListAction into the state and asks for a relayout when it was accepted. A
     * scroll sets the scroll offset; a grid mode change (ignored in LayoutMode.grid, or when the
     * mode is already the one asked for) starts moving the ideas to their new places now. A new
     * section and the end of a title edit wait for the host as the class describes. Other
     * actions are ignored.
     */
    fun dispatch(action: Action) {
        if (action is IdeaListViewScroll) {
            state.scrollOffset = action.scrollPosition
            requestRelayout()
            return
        }
        if (action is IdeaListGridModeChanged) {
            if (content.mode == LayoutMode.grid || action.newGridMode == state.gridMode) return
            val now = MindmapUtils.currentTimeSeconds()
            state.gridMode = action.newGridMode
            state.animation = IdeaListGridModeAnimation(action.newGridMode, AnimationPeriod(now, action.timing.duration).asTiming(now))
            requestRelayout()
            return
        }
        if (action is IdeaListAddNewSection) {
            if (SectionEditingReducers.prepareToWaitForResult(action, content, state) == null) return
            requestRelayout()
            content.onSectionEvent(state.dragState)
            return
        }
        if (action is SectionEditingEnding) {
            val editing = state.dragState as? SectionBeingEdited
            if (action.newTitle == null || action.newTitle == editing?.sectionTitle) {
                if (action.discardEditing(content, state) != null) requestRelayout()
                return
            }
            if (action.prepareToActuallyChangeTitle(content, state) == null) return
            requestRelayout()
            content.onSectionEvent(action)
            return
        }
        if (action is SectionDragEnding) {
            val dragging = state.dragState as? SectionDragging ?: return
            val order = finalOrder(dragging)
            val current = sectionViews.items.map { it.def.identifier }.filter { it.isNotEmpty() }
            if (order.items == current) {
                if (action.reduce(content, state) != null) requestRelayout()
                return
            }
            val now = MindmapUtils.currentTimeSeconds()
            val ending = IdeaListSectionDragEnding(dragging.drag.copy(phase = DragPhase.ending), order, AnimationPeriod(now, action.spec.duration).asTiming(now))
            state.dragState = ending
            requestRelayout()
            content.onSectionEvent(ending)
            return
        }
        if (action is SectionDeleteChosen) {
            if ((state.dragState as? SectionDeleteConfirmationBeingAsked)?.oldSectionDrag?.sectionKey != action.sectionId) return
            content.onSectionEvent(action)
            return
        }
        val listAction = action as? IdeaListAction ?: return
        if (listAction.reduce(content, state) != null) {
            requestRelayout()
        }
    }

    /**
     * The identifiers of the titled sections in the order the drag leaves them: by the centres of
     * their frames, the dragged section's frame standing where the finger holds it.
     */
    private fun finalOrder(dragging: SectionDragging): GArrayList<String> {
        val drag = dragging.drag
        val top = drag.touchPoint.y + state.scrollOffset + drag.anchorDelta.y
        val centres = sectionViews.items.map { it.def.identifier }.filter { it.isNotEmpty() }.associateWith { id ->
            val rect = layout.layout.rectFor(SectionKey(id)) ?: return@associateWith Double.MAX_VALUE
            if (id == dragging.sectionId) top + rect.height / 2 else rect.minY + rect.height / 2
        }
        return GArrayList(centres.keys.sortedBy { centres[it] })
    }

    override fun buildViews(): GArrayList<GView> {
        val views = ArrayList<GView>()
        for (section in sectionViews.items) {
            val rect = layout.layout.rectFor(SectionKey(section.def.identifier)) ?: continue
            val view = GView(section)
            view.frame = rect.offset(offset)
            views.add(view)
        }
        val asked = state.dragState as? SectionDeleteConfirmationBeingAsked
        if (asked != null) {
            views.add(deleteChoice(asked.oldSectionDrag.sectionKey))
        }
        return GArrayList(views)
    }

    /**
     * The modal choice over the middle of the list asking about the dropped section, titled with
     * its title: "Delete section" deletes it (its documents move to the default section), "Cancel"
     * puts it back. The choices go through the store, so the newest list reduces them.
     */
    private fun deleteChoice(sectionId: String): GView {
        val title = content.sections.items.find { it.identifier == sectionId }?.text ?: ""
        val choices = GArrayList(listOf(
            Choice(AppGlobals.getLocalString("delete_section", "Delete section"), ChoiceType.destructive) {
                context.store.props.dispatch(SectionDeleteChosen(sectionId))
            },
            Choice(AppGlobals.getLocalString("cancel", "Cancel"), ChoiceType.cancel) {
                context.store.props.dispatch(SectionDragCancel(AnimationSpec(1.0)))
            },
        ))
        val frame = Rect2(size.width * 0.1, size.height * 0.5 - 80.0, size.width * 0.8, 160.0)
        val view = GView(ModalChoiceBinding(context.resolve("delete-choice"), ModalChoiceDef(title, choices), frame.size()))
        view.frame = frame
        return view
    }

    private companion object {
        /** The newest list built on each store, which the store's action observer reduces into. */
        val latest = WeakHashMap<ViewStore, WeakReference<IdeaListGV>>()
    }
}

/**
 * A scroller of the list: how far its content is moved up, the content's height, and its container.
 */
class ScrollNode(val offset: Double, val contentHeight: Double, val container: ScrollContainer)

/**
 * The view a scroller shows its content in; frame.viewport is the visible rect.
 */
class ScrollContainer(val frame: ViewPortion)

/**
 * The rect a portion covers, as the visible rect of a scroller.
 */
val ViewPortion.viewport: Rect2 get() = frame
