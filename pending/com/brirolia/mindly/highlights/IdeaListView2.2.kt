// Piece of com/brirolia/mindly/highlights/IdeaListView2.kt: drag and drop (the drag host role, the dock area, drops
// onto ideas and adders, loading and deleting dragged ideas) and the menu's event-bus registration; they return to
// the class when what they use compiles.

// imports of the menu and drag callbacks
import androidx.appcompat.widget.f3_2

// import of the drop dialog
import com.brirolia.mindly.base.AcceptDragDialogFragment

// imports of the dock area and the drag host
import com.brirolia.mindly.base.DockAreaView
import com.brirolia.mindly.base.DragHost
import com.brirolia.mindly.base.DragOperationController

// imports of the dragged idea and geometry
import content.Idea
import events.crossplatformLogger
import geometry.GRect
import geometry.GSize

// imports of drop targets and drag actions
import hittest.LayoutHitTest
import idealayout.AdderHit
import idealayout.AdderPosition
import idealayout.AlertState
import idealayout.DeleteAnimation
import app.ideas.DragOperationStarted
import idealayout.DragUpdated
import idealayout.DraggedIdea
import idealayout.DropLocation
import idealayout.DropTarget
import idealayout.EmptyAction
import idealayout.GeometryMath

// imports of drop targets and the add-section action
import idealayout.IdeaEntry
import idealayout.InsertionPoint

// imports of the section layouts
import idealayout.SectionLayout
import idealayout.SectionModel

// import of the sync state
import storage.ModelState

// the drag host role (class header)
    DragHost {

// the dock area
    val mDockAreaView = DockAreaView(context)

// the drag controller
    val mDragOperationController = DragOperationController(this)

// init: the dock area
        addView(mDockAreaView)

// init: the dock area starts hidden
        mDockAreaView.isHidden = true

// buttonPressed, the phone menu: registering the menu state (after state.prepare())
                // The menu state is registered with the app controller before the menu view is
                // built.
                AppController.getInstance().register(state, crossplatformLogger::class.java, ComponentAdapter(state, 13))

// drag and drop: the dock area, dropping, drop locations
    override fun getDockArea(): DockAreaView {
        return mDockAreaView
    }

    override fun resetView() {
        // Resets the view by applying an empty action with a 0.2 delete animation and an ok alert
        // state.
        applyAction(EmptyAction(DeleteAnimation(0.2), AlertState.ok))
    }

    override fun acceptDraggedIdea(anURL: String?, idea: Idea, callback: FileCallback) {
        // Throws if the delegate has already been collected.
        val fragmentInterface = mDelegate.get()!!
        val fragment = fragmentInterface as IdeaListViewFragment

        Logger.logDebug(IdeaListViewFragment.TAG, ">>acceptDraggedIdea")

        // True only when the dragged idea is its own root.
        val isMove = idea === idea.getRoot()

        val dialog = AcceptDragDialogFragment()
        dialog.cancelAction = f3_2(callback, 2)

        // Links are rejected before the drop target is examined. The callback receives false and
        // no dialog is shown.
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

            (callback as androidx.lifecycle.a0_2).i(false)
            return
        }

        val newLocation = fragment.currentDropTarget
        if (newLocation != null) {

            Logger.logDebug(IdeaListViewFragment.TAG, "Current object at focus is: " + newLocation)

            val location = newLocation.location
            if (location is InsertionPoint) {

                Logger.logDebug(
                    IdeaListViewFragment.TAG, "CASE: Drag destination is ADDER"
                )

                if (anURL != null) {
                    val identifier = idea.identifier

                    var isImpactedObject = false

                    // Looks for a proxy in the same section whose slot is at the insertion index
                    // or just before it, meaning a difference of 0 or 1. If that proxy holds the
                    // dragged idea, the drop lands next to the idea's own origin.
                    for (entry in s5.j_2.i0(fragment.proxies)) {
                        val proxy = entry as ProxySlot
                        // compare between two insertion points:
                        val d =
                            location.index - proxy.position
                        val closeEnough = d == 0 || d == 1
                        val containerProxy = proxy.proxy
                        val sameSectionNode = location.sectionId == containerProxy.sectionId
                        if (sameSectionNode) {
                            if (closeEnough) {
                                if (containerProxy.contains(
                                        anURL,
                                        identifier
                                    )
                                ) {
                                    isImpactedObject = true
                                    break
                                }
                            }
                        }
                    }

                    // Standard adder drop: the dialog offers both a move task and an insert task
                    // as alternatives.
                    if (!isImpactedObject) {
                        Logger.logDebug(
                            IdeaListViewFragment.TAG, "CASE: Drag destination is idea adder (standard case)"
                        )

                        val typedCallback = callback as androidx.lifecycle.a0_2
                        dialog.adderAction =
                            MoveIdeaTask(
                                fragment,
                                typedCallback,
                                anURL,
                                idea,
                                location,
                                1
                            )
                        dialog.adderAlternativeAction = IdeaInsertTask(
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

                        return
                    }
                }

                // Reached when anURL is null or the drop is beside the idea's origin. Only the
                // single move task with mode 0 is offered.
                Logger.logDebug(
                    IdeaListViewFragment.TAG,
                    "CASE: Drag destination is idea adder with original view as sibling OR we have a clipboard image"
                )

                dialog.adderAction =
                    MoveIdeaTask(
                        fragment,
                        callback as androidx.lifecycle.a0_2,
                        anURL,
                        idea,
                        location,
                        0
                    )
            } else {
                if (location is IdeaAddress) {

                    val idx = getProxyIndex(
                        fragment,
                        location
                    )

                    if (idx != null) {

                        Logger.logDebug(
                            IdeaListViewFragment.TAG, "CASE: Drag destination is IDEA"
                        )

                        // idx comes from getProxyIndex, which counts entries in iteration order
                        // over the same proxies list.
                        val tailProxy = fragment.proxies[idx]

                        // Dropping an idea onto the proxy that already holds it is reported as
                        // success, and no dialog is shown.
                        if (tailProxy.contains(
                                anURL,
                                idea.identifier
                            )
                        ) {
                            Logger.logDebug(
                                IdeaListViewFragment.TAG,
                                "CASE: Drag destination is its origin (shadow view)"
                            )

                            (callback as androidx.lifecycle.a0_2).i(true)

                            return
                        }

                        val numElementsOfDestination = tailProxy.elementCount
                        val numElementsOfSrc = idea.totalElementCount()

                        val totalElements = numElementsOfDestination + numElementsOfSrc
                        // Without a valid installation, the combined count of destination and
                        // dragged elements must stay below 100. Example: 60 + 40 = 100 is
                        // rejected, while 60 + 39 = 99 is allowed.
                        if (!AppGlobals.isInstallationValid() && totalElements >= 100) {
                            Logger.logDebug(IdeaListViewFragment.TAG, "Exceeded free version limit. Idea has total elements = $totalElements")

                            fragment.showError(ErrorTypes.TOO_MANY_SUB_ELEMENTS)

                            (callback as androidx.lifecycle.a0_2).i(false)
                            return

                        }

                        // With no source URL, only the inside task with mode 0 is set, and no
                        // alternative is offered.
                        if (anURL == null) {
                            Logger.logDebug(
                                IdeaListViewFragment.TAG,
                                "CASE: We are dragging something idea that does not belong to any place (such as freshly taken image)"
                            )

                            dialog.insideAction =
                                CopyInsideTask(
                                    totalElements,
                                    fragment,
                                    callback as androidx.lifecycle.a0_2,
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
                            val typedCallback = callback as androidx.lifecycle.a0_2
                            dialog.insideAction =
                                CopyInsideTask(
                                    totalElements,
                                    fragment,
                                    typedCallback,
                                    anURL,
                                    idea,
                                    idx,
                                    1
                                )

                            dialog.insideAlternativeAction =
                                CopyInsideTask(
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

        // Also reached when there is no current drop target, or when the address matched no proxy.
        // In that case the dialog carries only the cancel action set above.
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

        val fm =
            fragment.fragmentManager
        Logger.logDebug(IdeaListViewFragment.TAG, "About to show AcceptDragDialog)")
        // The dialog is shown with the fixed tag "AcceptDragDialog".
        dialog.show(fm, "AcceptDragDialog")
    }

    fun screenToViewCoordinates(point_: Point): GPoint {
        val point0 = screenCoordinateToView(point_)
        val scaleFactor = AppGlobals.layoutScale
        // Screen points are divided by the layout scale. Example: at scale 2.0, the screen point
        // (400, 600) becomes (200, 300).
        return GPoint(point0.x / scaleFactor, point0.y / scaleFactor)
    }

    fun viewToScreenCoordinates(point: GPoint): Point {
        return viewCoordinateToScreen(MindmapUtils.toPoint(point))
    }

    // returns null if the idea is not shown in any section
    override fun createDragView(fileURL: String, ideaIdentifier: String, inView: CompositeView): Point? {

        val fragmentInterface = mDelegate.get()!!

        val fragment = fragmentInterface as IdeaListViewFragment

        val layout = fragment.currentLayout()!!

        val listGV: IdeaListGV = layout.listGV

        val adderLayout = listGV.adderLayout

        var position: AdderPosition? = null

        // The labeled break stops at the first idea with this URL across all sections, so later
        // duplicates are ignored.
        search@ for (entry in adderLayout.sectionLayoutList.items) {
            val sectionLayout = entry as SectionLayout

            val ideaInfos = sectionLayout.section.content.ideas

            for (idx in 0 until ideaInfos.items.size) {
                val ideaEntry = ideaInfos.items[idx] as IdeaEntry
                if (ideaEntry.reference.url == fileURL) {
                    val found = AdderPosition()
                    found.section = SectionKey(sectionLayout.section.identifier)
                    found.index = idx
                    position = found
                    break@search
                }
            }
        }

        val absoluteFrame: GPoint? = if (position == null) {
            null
        } else {
            val sectionKey = position.section

            // Throws if the found section has no frame or layout.
            val frameM1 = adderLayout.sectionFrames.frameOf(sectionKey)!!

            val framePositionV2 = frameM1.origin()
            val sectionLayout = adderLayout.sectionLayouts.map[sectionKey]!! as SectionLayout
            val frameO1 = sectionLayout.geometry
            val b = position.index

            // The absolute position is the idea position within the section, plus the section's
            // content origin, plus the section's origin.
            val frame1 = frameO1.positions.ideaPosition(b)
            val frame2 = frameO1.contentFrame.origin()
            val frame3 = frame1.plus(frame2)
            frame3.plus(framePositionV2)
        }

        // Subtracting the scroll offset gives view coordinates. The result is null whenever the
        // URL was not found in any section.
        val r0 = absoluteFrame?.offsetY(-listGV.listState.scrollOffset)

        return if (r0 == null) null else {
            MindmapUtils.toPoint(r0)
        }
    }

    private fun getProxyIndex(fragment: IdeaListViewFragment, address: IdeaAddress): Int? {

        val proxies = fragment.proxies

        for ((index, entry) in s5.j_2.i0(proxies).withIndex()) {
            val slot = entry as ProxySlot
            // Matches on both the slot position and the section id. Returns the first matching
            // index, or null when no proxy matches.
            if (slot.position == address.index && slot.proxy.sectionId == address.sectionId) {
                return index
            }
        }
        return null
    }

    override fun startDrag(dragLocationInOriginalCoordinates: Point?) {

        // A drag with no location starts nothing.
        if (dragLocationInOriginalCoordinates == null) {
            return
        }

        val draggedIdeaView: IdeaView? = mDragOperationController.draggedIdeaView
        val draggedIdea = DraggedIdea(
            draggedIdeaView?.fileURL,
            draggedIdeaView?.ideaIdentifier!!
        )

        val action = DragOperationStarted(
            draggedIdea,
            screenToViewCoordinates(dragLocationInOriginalCoordinates),
            DeleteAnimation(0.2)
        )

        applyAction(action)
    }

    override fun moveToPoint(dragLocationInOriginalCoordinates: Point?): Float {

        if (dragLocationInOriginalCoordinates == null) {
            // With no location the point counts as infinitely far from any dock.
            return Float.MAX_VALUE
        }

        val rawPositionInView = screenToViewCoordinates(dragLocationInOriginalCoordinates)

        val action = DragUpdated(rawPositionInView, DeleteAnimation(0.2))

        applyAction(action)

        val distanceToDock = Float.MAX_VALUE


        // The drag update is applied first. The drop location is then computed from the same
        // screen point, and this call also replaces the fragment's current drop target.
        val computedDockLocation = findDropLocation(dragLocationInOriginalCoordinates)
        if (computedDockLocation != null) {
            // The distance is measured in screen coordinates between the snapped target center and
            // the finger.
            return MindmapUtils.distance(computedDockLocation, dragLocationInOriginalCoordinates)
        }


        return distanceToDock

    }

    // Finds the nearest idea or section adder within snapping distance and remembers it as the drop target
    override fun findDropLocation(point: Point): Point? {
        val viewPoint = screenToViewCoordinates(point)
        val fragmentInterface = mDelegate.get()
        if (fragmentInterface != null) {
            val fragment = fragmentInterface as IdeaListViewFragment
            val layout = fragment.currentLayout()
            val dropTarget: DropTarget?
            if (layout == null) {
                dropTarget = null
            } else {
                val listGV: IdeaListGV = layout.listGV
                val listState = listGV.listState
                // Converts the view point into content coordinates by adding the scroll offset.
                // Example: a touch at view y 100 with a scroll offset of 250 is tested at content
                // y 350.
                val contentPoint = viewPoint.offsetY(listState.scrollOffset)

                // idea URLs paired with their addresses, section by section
                val addresses = ArrayList<Pair<String, IdeaAddress>>()
                val sections = listState.sections
                val sectionCount = sections.items.size
                for (i in 0 until sectionCount) {
                    val section = sections.items[i] as SectionModel
                    val ideas = section.ideas
                    val sectionAddresses = ArrayList<Pair<String, IdeaAddress>>()
                    val ideaCount = ideas.items.size
                    for (j in 0 until ideaCount) {
                        val url = (ideas.items[j] as IdeaEntry).reference.url
                        val sectionId = section.identifier
                        val address = IdeaAddress(sectionId, j)
                        sectionAddresses.add(Pair(url, address))
                    }
                    val sectionList = GArrayList(sectionAddresses).items
                    addresses.addAll(GArrayList(sectionList).items)
                }
                val allAddresses = GArrayList(addresses)

                val ideaHit = LayoutHitTest.findIdeaAt(listGV, contentPoint)
                var adderDistance = Double.MAX_VALUE
                var distance: Double
                var candidate: DropTarget?
                if (ideaHit != null) {
                    val frame = ideaHit.frame
                    distance = GeometryMath.distance(frame.center(), contentPoint)
                    if (distance < Double.MAX_VALUE) {
                        var match: Pair<*, *>? = null
                        for (entry in allAddresses.items) {
                            val pair = entry as Pair<*, *>
                            // The first address with the hit idea's URL wins. If the same URL
                            // appears in several sections, the earliest section in list order is
                            // used.
                            if (pair.first == ideaHit.reference.url) {
                                match = pair
                                break
                            }
                        }
                        candidate = if (match != null) {
                            DropTarget(match.second as DropLocation, frame)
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
                val adderLayout = listGV.adderLayout
                val adderHit: AdderHit?
                if (!(expansion <= 0.5)) {
                    val adderCount = adderLayout.adderCount
                    var nearestIndex: Int? = null
                    var nearestFrame: GRect? = null
                    for (i in 0 until adderCount) {
                        val adder = adderLayout.adderAt(i)
                        val sectionKey = adder.section
                        val sectionOrigin = adderLayout.sectionFrames.frameOf(sectionKey)!!.origin()
                        val sectionLayout = adderLayout.sectionLayouts.map[adder.section]!! as SectionLayout
                        val geometry = sectionLayout.geometry
                        val adderPoint = geometry.positions.adderPosition(adder.index)
                            .plus(geometry.contentFrame.origin())
                            .plus(sectionOrigin)
                        val distanceToAdder = GeometryMath.distance(contentPoint, adderPoint)
                        if (distanceToAdder < adderDistance) {
                            nearestIndex = i
                            // The frame is a fixed 30 by 30 size offset to the adder point. Only
                            // the adder found closest so far keeps its frame.
                            nearestFrame = GSize(30.0, 30.0).toRect().offsetBy(adderPoint)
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

                if (adderHit != null) {
                    val frame = adderHit.frame
                    val distanceToAdder = GeometryMath.distance(frame.center(), contentPoint)
                    // An adder replaces the idea hit only when it is strictly closer. On a tie the
                    // idea wins. Distances are measured from the frame center, not from the adder
                    // point.
                    if (distanceToAdder < distance) {
                        val adder = adderLayout.adderAt(adderHit.index)
                        val insertionPoint = InsertionPoint(adder.section.identifier, adder.index)
                        candidate = DropTarget(insertionPoint, frame)
                        distance = distanceToAdder
                    }
                }

                // A target is kept only when it lies within the layout's snap distance. Its frame
                // is then moved from content coordinates back into view coordinates by subtracting
                // the scroll offset. Example: with a scroll offset of 200, a frame at content y
                // 500 is stored at view y 300.
                if (distance < adderLayout.snapDistance.value && candidate != null) {
                    val offset = -listState.scrollOffset
                    val frame = candidate.frame
                    val shiftedFrame = GRect(frame.x, frame.y + offset, frame.width, frame.height)
                    dropTarget = DropTarget(candidate.location, shiftedFrame)
                } else {
                    dropTarget = null
                }
                // The result is stored on the fragment even when it is null. acceptDraggedIdea
                // later reads this field to decide what a drop means, so the last call here
                // decides the drop.
                fragment.currentDropTarget = dropTarget
            }
            if (dropTarget != null) {
                return viewToScreenCoordinates(dropTarget.frame.center())
            }
        }
        return null
    }

    override fun getDeleteAreaView(): DeleteAreaView {
        return mDeleteAreaView
    }


// drag and drop: the areas visible, loading a dragged idea
    override fun setDockAreaVisible(visible: Boolean) {
        mDockAreaView.isHidden = !visible
    }

    override fun setDeleteAreaVisible(visible: Boolean) {
        mDeleteAreaView.isHidden = !visible
    }


    override fun loadIdea(ideaURL: String, callback: ResultCallback) {

        val fragmentInterface = mDelegate.get()
        if (fragmentInterface != null) {
            val fragment = fragmentInterface as IdeaListViewFragment

            Logger.logDebug(IdeaListViewFragment.TAG, ">>loadIdea")
            val containerProxy = fragment.findProxy(ideaURL)
            if (containerProxy != null) {

                val fileManager = ModelState.getInstance()

                // Loads the document of the proxy that contains the idea, not the idea URL itself.
                fileManager.loadDocument(containerProxy.documentURL, ReplaceDocumentCallback(callback, 0))
            } else {
                (callback as androidx.fragment.app.d_2).l(null)
            }

        }

    }

// onMeasure: the dock area
        measureChild(mDockAreaView, childWidth, childHeight)

// onMeasure: the dock area
        setChildCenter(mDockAreaView, right, margin)

// drag and drop: deleting a dragged idea, readiness, list actions and the fragment manager
    override fun deleteIdea(ideaURL: String, ideaIdentifier: String, callback: FileCallback) {

        val fragmentInterface = mDelegate.get()!!
        Logger.logDebug(IdeaListViewFragment.TAG, "We are asked to delete idea" + ideaIdentifier + " within URL=" + ideaURL)
        val fileManager = ModelState.getInstance()

        fileManager.deleteIdea(ideaURL, ideaIdentifier, ReplaceDocumentCallback(callback, 1))


    }

    override fun isReady(): Boolean {
        val fragmentInterface = this.mDelegate.get()!!

        // Always true once the delegate is present.
        var isReady = true
        return isReady
    }

    override fun getFragmentManager(): FragmentManager {
        val fragmentInterface = mDelegate.get()

        return fragmentInterface!!.getFragmentManager()
    }
