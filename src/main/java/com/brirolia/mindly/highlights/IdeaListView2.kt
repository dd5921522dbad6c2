/*
 * Hosts the rendered idea list, the corner buttons (one menu button on phones; settings, import,
 * add-section and search buttons on tablets) and the dock and delete areas, which start hidden,
 * and serves as the DragHost for dragging ideas. Screen points are mapped to layout coordinates by
 * dividing by the global layout scale and are handed as actions to the IdeaListNodeImpl behind the
 * rendered group. During a drag, toScreenPoint hit-tests ideas and adders and stores the nearest
 * one in the fragment's currentDropTarget. acceptDraggedIdea reads that field on drop to decide
 * which choices the dialog offers. Every fragment access goes through the weak delegate and a cast
 * to IdeaListViewFragment.
 */
package com.brirolia.mindly.highlights

import android.app.Activity
import android.app.FragmentManager
import android.graphics.Point
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.DropCancelRunnable
import androidx.appcompat.widget.OpenSearchRunnable

import com.brirolia.mindly.base.AcceptDragDialogFragment
import com.brirolia.mindly.base.AlertDialogs
import com.brirolia.mindly.base.CompositeView
import com.brirolia.mindly.base.DeleteAreaView
import com.brirolia.mindly.base.DockAreaView
import com.brirolia.mindly.base.DragHost
import com.brirolia.mindly.base.DragOperationController
import com.brirolia.mindly.base.ErrorTypes
import com.brirolia.mindly.base.IdeaView
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint

import app.document.PersistenceController
import com.brirolia.mindly.dropbox.DropboxFolderManager
import app.color.Idea
import app.view.Rect2
import app.view.Size
import app.view.toRect
import util.MindmapUtils
import hittest.LayoutHitTest
import idealayout.AdderHit
import idealayout.AdderPosition
import idealayout.AlertState
import app.ideas.Address
import app.ideas.AnimationSpec
import app.ideas.DragOperationStarted
import idealayout.DragUpdated
import app.ideas.FocusObject
import app.ideas.IdeaKey
import idealayout.EmptyAction
import app.ideas.IdeaListItem
import app.ideas.IdeaListItemPath
import app.ideas.IdeaListSection
import app.ideas.InsertionPoint
import app.ideas.PointMath
import app.ideas.SectionView
import app.ideas.maxFocusDistance
import app.ideas.sectionFor
import app.ideas.AnimationPeriod
import app.ideas.IdeaAddress
import app.ideas.IdeaListAddNewSection
import app.ideas.IdeaListGridModeChanged
import app.ideas.SectionKey
import app.libraryinfo.ComponentAdapter
import app.ideas2.IdeaListNodeImpl
import app.ui.GViewGroup
import app.util.AppController
import app.util.BooleanCallback
import app.util.FileCallback
import app.util.Logger
import app.util.ResultCallback

import java.lang.ref.WeakReference

/**
 * This view represents all sections with all their ideas and sub-ideas, and provides
 * basic interaction with content (moving, adding, removing ideas)
 */
class IdeaListView2(context: Activity, delegate: FragmentManagerProvider) : CompositeView(context), ButtonListener,
    DragHost {

    companion object {
        val TAG = "NewIdeaListView"
    }

    /**
     * Child group that draws the list; when its layout is an IdeaListNodeImpl, that node receives
     * every action sent through applyAction. It is added before the buttons and the drop areas.
     */
    val rendered = GViewGroup(context)

    /**
     * Buttons exist only when not read-only: on tablets settings, import, search and add-section
     * are created and mOpenMenuButton stays null; on phones only mOpenMenuButton is set. onMeasure
     * relies on this split and treats a null menu button as the tablet case.
     */
    var mSettingsButton: DualImageButton? = null
    var mImportButton: CustomButton? = null
    var mSearchButton: CustomButton? = null
    var mAddSectionButton: CustomButton? = null
    var mOpenMenuButton: CustomButton? = null

    /**
     * Returned by getDockArea, shown and hidden through setDockAreaVisible.
     */
    val mDockAreaView = DockAreaView(context)

    /**
     * Returned by getDeleteAreaView, shown and hidden through setDeleteAreaVisible.
     */
    val mDeleteAreaView = DeleteAreaView(context)

    /**
     * Built with this view as its host; onDragNearDock reads its draggedIdeaView to name the idea
     * being dragged.
     */
    val mDragOperationController = DragOperationController(this)

    /**
     * A weak reference does not keep the fragment reachable. Paths that check get() do nothing
     * once it is gone, while paths that use !! throw instead.
     */
    var mDelegate: WeakReference<FragmentManagerProvider> = WeakReference(delegate)

    /**
     * When true, buttonPressed ignores every button, and neither init nor onMeasure creates or
     * places any buttons.
     */
    var mReadOnly =
        false

    init {

        this.mDelegate = WeakReference(delegate)

        this.mReadOnly = false

        addView(rendered)

        // Tablets get four separate buttons, while phones get a single menu button whose
        // ChoiceMenu offers the same choices (see buttonPressed).
        if (!mReadOnly) {
            if (AppGlobals.isTabletLayout()) {
                mSettingsButton = CustomButton.withIcons(IconAsset.OPEN_SETTINGS_ICON, IconAsset.OPEN_SETTINGS_ICON_ACTIVE)
                mSettingsButton!!.setDelegate(this)
                // The settings icon starts out matching the current sync status, as chosen by
                // getUIStatusForSettingsButton; updateSettingsIcon refreshes it later.
                val uiState = PersistenceController.getInstance()
                val statusUI = getUIStatusForSettingsButton(uiState)
                mSettingsButton!!.setImages(statusUI[0].drawable, statusUI[1].drawable)

                addView(mSettingsButton)

                mImportButton = CustomButton.withIcons(IconAsset.IMPORT_ICON, IconAsset.IMPORT_ICON_ACTIVE)
                mImportButton!!.setDelegate(this)
                addView(mImportButton)

                mSearchButton = CustomButton.withIcons(IconAsset.OPEN_SEARCH_ICON, IconAsset.OPEN_SEARCH_ICON_ACTIVE)
                // Search is hidden unless the installation is valid; onMeasure reads this flag
                // again on every pass.
                mSearchButton!!.isHidden = !AppGlobals.isInstallationValid()
                mSearchButton?.setDelegate(this)
                addView(mSearchButton)

                mAddSectionButton = CustomButton.withIcons(IconAsset.ADD_SECTION_ICON, IconAsset.ADD_SECTION_ICON_ACTIVE)
                // Hidden when section addition is not allowed; onMeasure also recomputes this on
                // every pass.
                mAddSectionButton!!.isHidden = !AppGlobals.isSectionAdditionAllowed()
                mAddSectionButton?.setDelegate(this)
                addView(mAddSectionButton)
            } else {
                mOpenMenuButton = CustomButton.withIcons(IconAsset.OPEN_MENU_ICON, IconAsset.OPEN_MENU_ICON_ACTIVE)
                mOpenMenuButton!!.setDelegate(this)
                addView(mOpenMenuButton)
            }

        }

        // Overlay areas are added last and stay hidden until a drag asks for them.
        addView(mDockAreaView)
        addView(mDeleteAreaView)
        mDockAreaView.isHidden = true
        mDeleteAreaView.isHidden = true

    }

    /**
     * Dispatches by identity (===) against the stored buttons, so only those instances react. Each
     * branch fetches the fragment again and does nothing if it has been collected.
     */
    override fun buttonPressed(button: CustomButton) {

        if (mReadOnly) {
            return
        }

        if (button === mOpenMenuButton) {
            val fragmentInterface = mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment

                fragment.dismissPopups()

                AppGlobals.analyticsHolder.logScreenView("MainMenu")

                // MenuState holds the fragment and is the delegate of both the menu and its view,
                // so choices made in the menu come back to it.
                val state = MenuState()
                state.fragment = fragment

                val viewDelegate = IdeaListView2Listener(fragment, 4)

                state.menu = ChoiceMenu()
                state.menu.setDelegate(state)

                // Items use ids 7, 6 and 1. The add-section item appears only when section
                // addition is allowed, the same condition that hides the tablet button.
                if (AppGlobals.isSectionAdditionAllowed()) {
                    state.menu.addItem(
                        7,
                        AppGlobals.getLocalString("Choice.AddSection", "Add section"),
                        IconAsset.ADD_SECTION_ICON,
                        IconAsset.ADD_SECTION_ICON_ACTIVE
                    )
                }
                state.menu.addItem(
                    6,
                    AppGlobals.getLocalString("Choice.Import", "Import"),
                    IconAsset.IMPORT_ICON,
                    IconAsset.IMPORT_ICON_ACTIVE
                )
                state.menu.addItem(
                    1,
                    AppGlobals.getLocalString("Choice.Settings", "Settings"),
                    IconAsset.OPEN_SETTINGS_ICON,
                    IconAsset.OPEN_SETTINGS_ICON_ACTIVE
                )

                // Runs after every item has been added and before the view is built from
                // state.menu.
                state.prepare()

                var uiClicker: ActionHandler? = null

                // Search is offered only on a valid installation; otherwise the menu view receives
                // a null handler.
                if (AppGlobals.isInstallationValid()) {
                    uiClicker = ActionHandler(OpenSearchRunnable(state, 0))
                }

                val choiceMenuView = ChoiceMenuView(
                    viewDelegate,
                    state.menu,
                    uiClicker
                )
                choiceMenuView.setDelegate(state)

                // Stored on the fragment and then attached to its container, which must be
                // non-null here or the !! throws.
                fragment.menuView = choiceMenuView

                fragment.containerView!!.addView(fragment.menuView)
            }

        } else if (button === mSettingsButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment
                // Settings opens through MainActivity and popups close afterwards; the cast throws
                // if the activity is of another type.
                val activity = fragment.activity
                (activity as MainActivity).openSettings()

                fragment.dismissPopups()
            }
        } else if (button === mImportButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                (fragmentInterface as IdeaListViewFragment).openImportDocument()
            }
        } else if (button === mAddSectionButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment

                // Adds a section through the layout's perform. When the layout is null nothing is
                // added, but popups are still dismissed.
                val action = IdeaListAddNewSection(1)
                val layout = fragment.ideaListLayout
                layout?.perform(action)

                fragment.dismissPopups()
            }
        } else if (button === mSearchButton) {
            val fragmentInterface = mDelegate.get()
            if (fragmentInterface != null) {
                val activity = (fragmentInterface as IdeaListViewFragment).activity
                (activity as MainActivity).openSearch(null)
            }
        }

    }

    /**
     * When the rendered group's layout is missing or is not an IdeaListNodeImpl, the action is
     * dropped without notice. All drag, pinch and reset actions in this class pass through here.
     */
    fun applyAction(action: Action) {
        val k_ = rendered.layout as? IdeaListNodeImpl ?: return
        k_.perform(action)
    }

    override fun getDockArea(): DockAreaView {
        return mDockAreaView
    }

    override fun dragOperationEnded() {
        // Resets the view by applying an empty action with a 0.2 s animation and an ok alert
        // state.
        applyAction(EmptyAction(AnimationSpec(0.2), AlertState.ok))
    }

    /**
     * Builds the drop dialog from the idea and from fragment.currentDropTarget, which
     * toScreenPoint sets. A link is refused at once. An InsertionPoint target gets copy and move,
     * or copy only, before the adder. An IdeaAddress target gets copy or move inside that idea
     * once the origin and element-limit checks pass. Each early exit answers the callback itself;
     * otherwise the dialog is shown and its tasks take over. Throws if the fragment is gone.
     */
    override fun acceptDraggedIdea(anURL: String?, idea: Idea, callback: BooleanCallback) {
        val fragmentInterface = mDelegate.get()!!
        val fragment = fragmentInterface as IdeaListViewFragment

        Logger.logDebug(IdeaListViewFragment.TAG, ">>acceptDraggedIdea")

        // True when the idea is the same object as its root; only the move-here task receives it.
        val isMove = idea === idea.getRoot()

        val dialog = AcceptDragDialogFragment()
        // The cancel action is built around the same callback that the other paths answer.
        dialog.cancelAction = DropCancelRunnable(callback, 2)

        // Links are rejected before any target is examined: the user sees an alert and the
        // callback gets false.
        if (idea.isLink()) {
            Logger.logDebug(IdeaListViewFragment.TAG, "CASE: Idea is a link. We need to show error.")
            AppGlobals.analyticsHolder.logEvent("link_move_restriction")
            AlertDialogs.show(
                fragment.fragmentManager,
                AppGlobals.getLocalString(
                    "LinksCannotBeMovedBetweenDocuments:Message",
                    "Sorry - links cannot be moved/copied between documents"
                )
            )

            (callback as androidx.lifecycle.DelegateHolder).onResult(false)
            return
        }

        // When no target is focused, or the target is an IdeaAddress with no matching slot,
        // control reaches the final showDialog with no action assigned.
        val newLocation = fragment.currentDropTarget
        if (newLocation != null) {

            Logger.logDebug(IdeaListViewFragment.TAG, "Current object at focus is: " + newLocation)

            val location = newLocation.address
            if (location is InsertionPoint) {

                Logger.logDebug(
                    IdeaListViewFragment.TAG, "CASE: Drag destination is ADDER"
                )

                if (anURL != null) {
                    val identifier = idea.identifier

                    var isImpactedObject = false

                    // Looks for a slot in the same section that holds this very idea (matched by
                    // URL and identifier) and sits at the insertion index or one before it. For
                    // example, a slot at position 4 matches insertion indexes 4 and 5 (d of 0 or
                    // 1) but not 3 or 6.
                    for (entry in s5.PooledHelpers.sectionSlots(fragment.proxyData)) {
                        val proxy = entry as ProxySlot
                        // compare between two insertion points:
                        val d =
                            location.index - proxy.position
                        val closeEnough = d == 0 || d == 1
                        val containerProxy = proxy.proxy
                        val sameSectionNode = location.section == containerProxy.section
                        if (sameSectionNode) {
                            if (closeEnough) {
                                if (containerProxy.matches(
                                        anURL,
                                        identifier
                                    )
                                ) {
                                    isImpactedObject = true
                                    // One matching slot is enough to switch to the copy-only case.
                                    break
                                }
                            }
                        }
                    }

                    // Standard adder drop: the dialog offers a copy and a move of the idea to the
                    // insertion point as alternatives.
                    if (!isImpactedObject) {
                        Logger.logDebug(
                            IdeaListViewFragment.TAG, "CASE: Drag destination is idea adder (standard case)"
                        )

                        val typedCallback = callback as androidx.lifecycle.DelegateHolder
                        dialog.copyHereAction =
                            MoveIdeaTask(
                                fragment,
                                typedCallback,
                                anURL,
                                idea,
                                location,
                                1
                            )
                        // The move task receives isMove rather than a mode number, unlike the copy
                        // task above, which receives mode 1.
                        dialog.moveHereAction = MoveIdeaTask(
                            fragment,
                            isMove,
                            typedCallback,
                            anURL,
                            idea,
                            location
                        )

                        showDialog(
                            dialog,
                            fragment
                        )

                        // Returning here skips the shared showDialog at the end, so the dialog is
                        // shown only once.
                        return
                    }
                }

                // Reached when anURL is null or the drop is beside the idea's origin. Only the
                // copy with mode 0 is offered.
                Logger.logDebug(
                    IdeaListViewFragment.TAG,
                    "CASE: Drag destination is idea adder with original view as sibling OR we have a clipboard image"
                )

                // Mode 0 here, against 1 in the standard case, and no move action is set, so the
                // dialog offers only a copy.
                dialog.copyHereAction =
                    MoveIdeaTask(
                        fragment,
                        callback as androidx.lifecycle.DelegateHolder,
                        anURL,
                        idea,
                        location,
                        0
                    )
            } else {
                if (location is IdeaAddress) {

                    // Maps the idea address to an index into proxyData; null means no slot
                    // matches, and the dialog then gets no actions.
                    val idx = getProxyIndex(
                        fragment,
                        location
                    )

                    if (idx != null) {

                        Logger.logDebug(
                            IdeaListViewFragment.TAG, "CASE: Drag destination is IDEA"
                        )

                        val tailProxy = fragment.proxyData[idx]

                        // Dropping an idea onto itself is reported as success, and no dialog
                        // appears.
                        if (tailProxy.matches(
                                anURL,
                                idea.identifier
                            )
                        ) {
                            Logger.logDebug(
                                IdeaListViewFragment.TAG,
                                "CASE: Drag destination is its origin (shadow view)"
                            )

                            (callback as androidx.lifecycle.DelegateHolder).onResult(true)

                            return
                        }

                        // Without a valid installation, the combined element count must stay below
                        // 100. For example, 60 destination elements plus 40 source elements make
                        // 100 and are refused, while 60 + 39 = 99 passes.
                        val numElementsOfDestination = tailProxy.itemCount
                        val numElementsOfSrc = idea.totalElementCount()

                        val totalElements = numElementsOfDestination + numElementsOfSrc
                        if (!AppGlobals.isInstallationValid() && totalElements >= 100) {
                            Logger.logDebug(IdeaListViewFragment.TAG, "Exceeded free version limit. Idea has total elements = $totalElements")

                            fragment.handleLimitReached(ErrorTypes.TOO_MANY_SUB_ELEMENTS)

                            (callback as androidx.lifecycle.DelegateHolder).onResult(false)
                            return

                        }

                        // An idea with no source URL can only be copied in, with mode 0. Ideas
                        // with a URL get both copy (mode 1) and move (mode 2), and every task also
                        // receives the combined count.
                        if (anURL == null) {
                            Logger.logDebug(
                                IdeaListViewFragment.TAG,
                                "CASE: We are dragging something idea that does not belong to any place (such as freshly taken image)"
                            )

                            dialog.copyInsideAction =
                                IdeaInsertTask(
                                    totalElements,
                                    fragment,
                                    callback as androidx.lifecycle.DelegateHolder,
                                    anURL,
                                    idea,
                                    idx,
                                    0
                                )
                        } else {
                            Logger.logDebug(
                                IdeaListViewFragment.TAG, "CASE: Normal case - copying / moving idea inside other)"
                            )

                            // Normal case - copying / moving idea inside other
                            val typedCallback = callback as androidx.lifecycle.DelegateHolder
                            dialog.copyInsideAction =
                                IdeaInsertTask(
                                    totalElements,
                                    fragment,
                                    typedCallback,
                                    anURL,
                                    idea,
                                    idx,
                                    1
                                )

                            dialog.moveInsideAction =
                                IdeaInsertTask(
                                    totalElements,
                                    fragment,
                                    typedCallback,
                                    anURL,
                                    idea,
                                    idx,
                                    2
                                )

                        }
                    }
                }
            }

        }

        // Reached by the copy-only adder case, by both IdeaAddress cases that set actions, and by
        // the cases with no usable target.
        showDialog(
            dialog,
            fragment
        )

    }

    /**
     * Shows the dialog that lets the user choose what to do with the dropped idea
     */
    private fun showDialog(
        dialog: AcceptDragDialogFragment,
        fragment: IdeaListViewFragment
    ) {

        // Shows the dialog on the fragment's own fragmentManager under the tag AcceptDragDialog.
        val fm =
            fragment.fragmentManager
        Logger.logDebug(IdeaListViewFragment.TAG, "About to show AcceptDragDialog)")
        dialog.show(fm, "AcceptDragDialog")
    }

    /**
     * Maps the point into this view, then divides by the global layout scale. For example, a view
     * point of (300, 150) at scale 1.5 becomes (200, 100). Scrolling is not accounted for here;
     * callers add the scroll offset when they need content coordinates.
     */
    fun screenToViewCoordinates(point_: Point): GPoint {
        val point0 = screenCoordinateToView(point_)
        val scaleFactor = AppGlobals.layoutScale
        return GPoint(point0.x / scaleFactor, point0.y / scaleFactor)
    }

    fun viewToScreenCoordinates(point: GPoint): Point {
        return viewCoordinateToScreen(MindmapUtils.toPoint(point))
    }

    // returns null if the idea is not shown in any section
    override fun createDragView(fileURL: String, ideaIdentifier: String, inView: CompositeView): Point? {

        val fragmentInterface = mDelegate.get()!!

        val fragment = fragmentInterface as IdeaListViewFragment

        // Forced non-null, so calling this before the fragment has a layout throws.
        val layout = fragment.ideaListLayout!!

        val listGV: IdeaListGV = layout.ideaListGV

        val adderLayout = listGV.layout

        var position: AdderPosition? = null

        // Scans the sections in order and stops at the first idea whose docIdentifier equals
        // fileURL. Matching uses the URL alone, so when it repeats, the earliest section and index
        // win.
        search@ for (entry in adderLayout.sections.items) {
            val sectionLayout = entry as SectionView

            val ideaInfos = sectionLayout.def.content.items

            for (idx in 0 until ideaInfos.items.size) {
                val ideaEntry = ideaInfos.items[idx] as IdeaListItem
                if (ideaEntry.idea.docIdentifier == fileURL) {
                    val found = AdderPosition()
                    found.section = SectionKey(sectionLayout.def.identifier)
                    found.index = idx
                    position = found
                    break@search
                }
            }
        }

        // Absolute point = the idea's interpolated point in its section content + the content
        // frame origin + the section origin in the list. For example, (10, 20) + (0, 40) + (0,
        // 300) gives (10, 360).
        val absoluteFrame: GPoint? = if (position == null) {
            null
        } else {
            val sectionKey = position.section

            val frameM1 = adderLayout.layout.rectFor(sectionKey)!!

            val framePositionV2 = frameM1.origin()
            val sectionLayout = adderLayout.sectionFor(sectionKey)!!
            val frameO1 = sectionLayout.layout
            val b = position.index

            val frame1 = frameO1.content.interpolatedPoint(b)
            val frame2 = frameO1.contentFrame.origin()
            val frame3 = frame1.plus(frame2)
            frame3.plus(framePositionV2)
        }

        // Subtracts the scroll offset: a scroll of 100 moves (10, 360) to (10, 260). The result is
        // converted to a Point as it stands, with no screen mapping.
        val r0 = absoluteFrame?.offsetY(-listGV.state.scrollOffset)

        return if (r0 == null) null else {
            MindmapUtils.toPoint(r0)
        }
    }

    /**
     * Returns the position, within the sectionSlots sequence, of the first slot whose position and
     * section both match the address, or null. acceptDraggedIdea uses that position directly as an
     * index into fragment.proxyData.
     */
    private fun getProxyIndex(fragment: IdeaListViewFragment, address: IdeaAddress): Int? {

        val proxies = fragment.proxyData

        for ((index, entry) in s5.PooledHelpers.sectionSlots(proxies).withIndex()) {
            val slot = entry as ProxySlot
            if (slot.position == address.index && slot.proxy.section == address.section) {
                return index
            }
        }
        return null
    }

    /**
     * Starts the drag in the layout, keyed by the dragged view's file URL and idea id, at the
     * point converted to layout coordinates. A null point returns early; a null dragged view
     * throws at the !! on its idea id.
     */
    override fun onDragNearDock(dragLocationInOriginalCoordinates: Point?) {

        if (dragLocationInOriginalCoordinates == null) {
            return
        }

        val draggedIdeaView: IdeaView? = mDragOperationController.draggedIdeaView
        val draggedIdea = IdeaKey(
            draggedIdeaView?.fileURL,
            draggedIdeaView?.ideaId!!
        )

        val action = DragOperationStarted(
            draggedIdea,
            screenToViewCoordinates(dragLocationInOriginalCoordinates),
            AnimationSpec(0.2)
        )

        applyAction(action)
    }

    /**
     * Sends DragUpdated to the layout, then lets toScreenPoint choose and store the drop target.
     * Returns the screen distance from the drag point to the target's center, or Float.MAX_VALUE
     * when the point is null or nothing is focused.
     */
    override fun focusNearestIdea(dragLocationInOriginalCoordinates: Point?): Float {

        if (dragLocationInOriginalCoordinates == null) {
            return Float.MAX_VALUE
        }

        val rawPositionInView = screenToViewCoordinates(dragLocationInOriginalCoordinates)

        val action = DragUpdated(rawPositionInView, AnimationSpec(0.2))

        applyAction(action)

        val distanceToDock = Float.MAX_VALUE


        val computedDockLocation = toScreenPoint(dragLocationInOriginalCoordinates)
        if (computedDockLocation != null) {
            return MindmapUtils.distance(computedDockLocation, dragLocationInOriginalCoordinates)
        }


        return distanceToDock

    }

    // Finds the nearest idea or section adder within snapping distance and remembers it as the drop target
    override fun toScreenPoint(point: Point): Point? {
        val viewPoint = screenToViewCoordinates(point)
        val fragmentInterface = mDelegate.get()
        if (fragmentInterface != null) {
            val fragment = fragmentInterface as IdeaListViewFragment
            val layout = fragment.ideaListLayout
            val dropTarget: FocusObject?
            if (layout == null) {
                dropTarget = null
            } else {
                val listGV: IdeaListGV = layout.ideaListGV
                val listState = listGV.state
                // Hit testing works in content coordinates, so the scroll offset is added back:
                // with a scroll of 100, a view y of 50 is tested at y 150.
                val contentPoint = viewPoint.offsetY(listState.scrollOffset)

                // idea URLs paired with their addresses, section by section
                val addresses = ArrayList<Pair<String, IdeaAddress>>()
                // Each idea contributes one (URL, address) pair in section order, so the lookup
                // below finds the first section that holds a given URL.
                val sections = listGV.content.sections
                val sectionCount = sections.items.size
                for (i in 0 until sectionCount) {
                    val section = sections.items[i] as IdeaListSection
                    val ideas = section.items
                    val sectionAddresses = ArrayList<Pair<String, IdeaAddress>>()
                    val ideaCount = ideas.items.size
                    for (j in 0 until ideaCount) {
                        val url = (ideas.items[j] as IdeaListItem).idea.docIdentifier
                        val sectionId = section.identifier
                        val address = IdeaAddress(sectionId, j)
                        sectionAddresses.add(Pair(url, address))
                    }
                    val sectionList = GArrayList(sectionAddresses).items
                    addresses.addAll(GArrayList(sectionList).items)
                }
                val allAddresses = GArrayList(addresses)

                // An idea hit is scored by the distance from its frame center, and it becomes a
                // candidate only if its URL appears among the collected addresses.
                val ideaHit = LayoutHitTest.findIdeaAt(listGV, contentPoint)
                var adderDistance = Double.MAX_VALUE
                var distance: Double
                var candidate: FocusObject?
                if (ideaHit != null) {
                    val frame = ideaHit.frame
                    distance = PointMath.distance(frame.center(), contentPoint)
                    if (distance < Double.MAX_VALUE) {
                        var match: Pair<*, *>? = null
                        for (entry in allAddresses.items) {
                            val pair = entry as Pair<*, *>
                            if (pair.first == ideaHit.reference.docIdentifier) {
                                match = pair
                                break
                            }
                        }
                        candidate = if (match != null) {
                            FocusObject(match.second as Address, frame)
                        } else {
                            null
                        }
                    } else {
                        distance = Double.MAX_VALUE
                        candidate = null
                    }
                } else {
                    distance = Double.MAX_VALUE
                    candidate = null
                }

                val expansion = listState.expansion
                val adderLayout = listGV.layout
                val adderHit: AdderHit?
                if (!(expansion <= 0.5)) {
                    val adderCount = adderLayout.dockCount
                    var nearestIndex: Int? = null
                    var nearestFrame: Rect2? = null
                    // Checks every dock position. Each adder's point is its element position in
                    // the section content, plus the content frame origin, plus the section origin.
                    // The nearest adder gets a 30 by 30 frame offset to that point, and a tie
                    // keeps the earlier adder because the test is strict.
                    for (i in 0 until adderCount) {
                        val adder = adderLayout.dockPath(i) as IdeaListItemPath
                        val sectionKey = adder.section
                        val sectionOrigin = adderLayout.layout.rectFor(sectionKey)!!.origin()
                        val sectionLayout = adderLayout.sectionFor(adder.section)!!
                        val geometry = sectionLayout.layout
                        val adderPoint = geometry.content.elementPosition(adder.index)
                            .plus(geometry.contentFrame.origin())
                            .plus(sectionOrigin)
                        val distanceToAdder = PointMath.distance(contentPoint, adderPoint)
                        if (distanceToAdder < adderDistance) {
                            nearestIndex = i
                            nearestFrame = Size(30.0, 30.0).toRect().offset(adderPoint)
                            adderDistance = distanceToAdder
                        }
                    }
                    if (nearestIndex != null && nearestFrame != null) {
                        val index: Int = nearestIndex
                        val hit = AdderHit()
                        hit.frame = nearestFrame
                        hit.index = index
                        adderHit = hit
                    } else {
                        adderHit = null
                    }
                } else {
                    adderHit = null
                }

                // The adder's distance is measured again from its frame center, and the adder
                // replaces the idea only when it is strictly closer; a tie goes to the idea.
                if (adderHit != null) {
                    val frame = adderHit.frame
                    val distanceToAdder = PointMath.distance(frame.center(), contentPoint)
                    if (distanceToAdder < distance) {
                        val adder = adderLayout.dockPath(adderHit.index) as IdeaListItemPath
                        val insertionPoint = InsertionPoint(adder.section.value, adder.index)
                        candidate = FocusObject(insertionPoint, frame)
                        distance = distanceToAdder
                    }
                }

                // Nothing is focused beyond the row layout's maxFocusDistance. The chosen frame is
                // shifted back by the scroll offset into view coordinates, so y 400 with a scroll
                // of 100 becomes 300.
                if (distance < adderLayout.metrics.rowLayout.maxFocusDistance && candidate != null) {
                    val offset = -listState.scrollOffset
                    val frame = candidate.frame
                    val shiftedFrame = Rect2(frame.minX, frame.y + offset, frame.width, frame.height)
                    dropTarget = FocusObject(candidate.address, shiftedFrame)
                } else {
                    dropTarget = null
                }
                // Written even when null, so the previous target is cleared; acceptDraggedIdea
                // reads this field on drop.
                fragment.currentDropTarget = dropTarget
            }
            // Returns the target's center in screen coordinates. The result is null when nothing
            // is focused, when the layout is missing, or when the fragment is gone.
            if (dropTarget != null) {
                return viewToScreenCoordinates(dropTarget.frame.center())
            }
        }
        return null
    }

    override fun getDeleteAreaView(): DeleteAreaView {
        return mDeleteAreaView
    }

    override fun setDockAreaVisible(visible: Boolean) {
        mDockAreaView.isHidden = !visible
    }

    override fun setDeleteAreaVisible(visible: Boolean) {
        mDeleteAreaView.isHidden = !visible
    }


    /**
     * Fetches the document of the proxy matching the URL through PersistenceController, wrapping
     * the callback as ReplaceDocumentCallback with mode 0. An unknown URL answers the callback
     * with null at once; a collected fragment makes this do nothing.
     */
    override fun provideIdea(ideaURL: String, callback: ResultCallback) {

        val fragmentInterface = mDelegate.get()
        if (fragmentInterface != null) {
            val fragment = fragmentInterface as IdeaListViewFragment

            Logger.logDebug(IdeaListViewFragment.TAG, ">>loadIdea")
            val containerProxy = fragment.findProxyByFileUrl(ideaURL)
            if (containerProxy != null) {

                val fileManager = PersistenceController.getInstance()

                fileManager.fetchDocument(containerProxy.fileUrl, ReplaceDocumentCallback(callback, 0))
            } else {
                (callback as androidx.fragment.app.DragOrPhotoCallback).onEvent(null)
            }

        }

    }

    /**
     * Deletes the idea from its document through PersistenceController, wrapping the callback as
     * ReplaceDocumentCallback with mode 1. The delegate is forced with !!, so this throws if the
     * fragment is gone.
     */
    override fun handleIdeaDrop(ideaURL: String, ideaIdentifier: String, callback: BooleanCallback) {

        val fragmentInterface = mDelegate.get()!!
        Logger.logDebug(IdeaListViewFragment.TAG, "We are asked to delete idea" + ideaIdentifier + " within URL=" + ideaURL)
        val fileManager = PersistenceController.getInstance()

        fileManager.deleteIdea(ideaURL, ideaIdentifier, ReplaceDocumentCallback(callback, 1))


    }

    /**
     * Reports true whenever the delegate is present; a collected fragment makes the !! throw
     * instead.
     */
    override fun isReady(): Boolean {
        val fragmentInterface = this.mDelegate.get()!!

        var isReady = true
        return isReady
    }

    /**
     * Forwards to the delegate and throws, rather than returning null, once the delegate has been
     * collected.
     */
    override fun getFragmentManager(): FragmentManager? {
        val fragmentInterface = mDelegate.get()

        return fragmentInterface!!.getFragmentManager()
    }

    /**
     * Counts the pinch under way: its scale since the fingers came down.
     */
    private var pinchScale = 1.0f

    /**
     * A pinch on the list switches its mode: fingers closing by a fifth put the ideas in a grid,
     * fingers opening by a quarter put them back in a list with their info panels.
     */
    private val pinchDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            pinchScale = 1.0f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Factors multiply across events: 0.9 followed by 0.85 gives 0.765, which is below 0.8
            // and selects grid mode when the pinch ends.
            pinchScale *= detector.scaleFactor
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // A final scale from 0.8 to 1.25 inclusive leaves the mode unchanged.
            if (pinchScale < 0.8f) {
                applyAction(IdeaListGridModeChanged(true, AnimationPeriod(0.3)))
            } else if (pinchScale > 1.25f) {
                applyAction(IdeaListGridModeChanged(false, AnimationPeriod(0.3)))
            }
        }
    })

    /**
     * Every event goes to the pinch detector first and is then dispatched as usual, whatever the
     * detector returns.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        pinchDetector.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun isOpaque(): Boolean {
        return true
    }

    /**
     * Uses the given size unless a spec is UNSPECIFIED, falling back to 1000 on that axis. The
     * rendered group gets the full size at the origin. Overlays and buttons are measured with the
     * negated size and centred at the given margin from the edges: the dock at top right, the
     * delete area and the phone menu button at bottom right, and the tablet buttons up the left
     * side.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            View.MeasureSpec.getSize(widthMeasureSpec)
        } else {
            1000
        }
        var height = 1000
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightMeasureSpec)
        }

        measureChild(rendered, width, height)
        setChildPosition(rendered, 0, 0)

        val childWidth = -width
        val childHeight = -height
        measureChild(mDockAreaView, childWidth, childHeight)
        measureChild(mDeleteAreaView, childWidth, childHeight)

        val margin = AppGlobals.buttonMargin()
        val right = width - margin
        setChildCenter(mDockAreaView, right, margin)
        val bottom = height - margin
        setChildCenter(mDeleteAreaView, right, bottom)

        if (!mReadOnly) {
            val openMenuButton = mOpenMenuButton
            if (openMenuButton != null) {
                measureChild(openMenuButton, childWidth, childHeight)
                setChildCenter(openMenuButton, right, bottom)
            } else {
                // tablet layout: buttons are stacked upwards from the bottom left corner
                val spacing = AppGlobals.dpToPx(47.0f)

                measureChild(mSettingsButton!!, childWidth, childHeight)
                setChildCenter(mSettingsButton!!, margin, bottom)

                // Each further button sits 47 dp higher, and a hidden button takes no slot. For
                // example, with add-section hidden, search moves down into the slot add-section
                // would have used.
                var y = bottom - spacing
                measureChild(mImportButton!!, childWidth, childHeight)
                setChildCenter(mImportButton!!, margin, y)

                y -= spacing
                measureChild(mAddSectionButton!!, childWidth, childHeight)
                // Visibility is recomputed on every measure pass, so a change in what is allowed
                // shows up at the next layout.
                mAddSectionButton!!.isHidden = !AppGlobals.isSectionAdditionAllowed()
                if (!mAddSectionButton!!.isHidden) {
                    setChildCenter(mAddSectionButton!!, margin, y)
                    y -= spacing
                }

                measureChild(mSearchButton!!, childWidth, childHeight)
                mSearchButton!!.isHidden = !AppGlobals.isInstallationValid()
                if (!mSearchButton!!.isHidden) {
                    setChildCenter(mSearchButton, margin, y)
                }
            }
        }

        setMeasuredDimension(width, height)
    }

    override fun onActivate() {
    }

    override fun onDeactivate() {
    }

    /**
     * Gives the settings button (tablets; phones have none) the icons of the sync status as it is
     * now.
     */
    fun updateSettingsIcon() {
        val button = mSettingsButton ?: return
        val statusUI = getUIStatusForSettingsButton(PersistenceController.getInstance())
        button.setImages(statusUI[0].drawable, statusUI[1].drawable)
    }

    /**
     * Maps the sync status to a pair of icons, with element 0 for normal and element 1 for
     * pressed. The status is read only when the persistence state is a DropboxFolderManager;
     * otherwise it counts as 0, which gives the plain settings icons. Status 2 or 3 gives the
     * problem icons, 5 gives the sync icons, and any other value gives the ok icons.
     */
    private fun getUIStatusForSettingsButton(state: PersistenceController): Array<IconAsset> {
        var lockState = 0
        if (state.state is DropboxFolderManager) {
            lockState = state.syncStatus
        }

        val cloudIcon: IconAsset
        val cloudIconPressed: IconAsset

        if (lockState == 0) {
            cloudIcon = IconAsset.OPEN_SETTINGS_ICON
            cloudIconPressed = IconAsset.OPEN_SETTINGS_ICON_ACTIVE
        } else if (lockState == 3 || lockState == 2) {
            cloudIcon = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON_ACTIVE
        } else if (lockState == 5) {
            cloudIcon = IconAsset.SETTINGS_CLOUD_SYNC_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_SYNC_ICON_ACTIVE
        } else {
            cloudIcon = IconAsset.SETTINGS_CLOUD_OK_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_OK_ICON_ACTIVE
        }

        return arrayOf(cloudIcon, cloudIconPressed)
    }
}
