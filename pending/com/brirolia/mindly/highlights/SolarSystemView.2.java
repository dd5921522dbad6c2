// Piece of com/brirolia/mindly/highlights/SolarSystemView.java: the buttons and their taps, the parent view and the
// idea adders, rotation by touch and keys, drag and drop and the dock, and the drill movies; they return to the class
// when what they use compiles.

import com.brirolia.mindly.base.AcceptDragDialogFragment;

import com.brirolia.mindly.base.DockAreaView;
import com.brirolia.mindly.base.DragHost;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.FlingAnimation;

import com.brirolia.mindly.base.FlingTarget;

import com.brirolia.mindly.base.IdeaListener;

import com.brirolia.mindly.base.IndexedAnimation;

import com.brirolia.mindly.base.SolarAppearanceView;
import com.brirolia.mindly.base.SolarDrillMovieView;
import com.brirolia.mindly.base.SolarExtensionMovieView;

import com.brirolia.mindly.dropbox.DropboxFolderManager;

import drag.IdeaPosition;

import tasks.IndexedRunnable;

public final class SolarSystemView extends CompositeView implements DragHost, ButtonDelegate,
        IdeaAdderDelegate, IdeaListener, FlingTarget, ParentIdeaDelegate {


    public final DualImageButton addContentButton;
    public final DockAreaView dockAreaView;

    public final DragOperationController dockController;


        this.addContentButton = CustomButton.create(IconAsset.ADD_CONTENT_ICON, IconAsset.ADD_CONTENT_ICON_ACTIVE);
        this.addContentButton.setDelegate(this);
        addView(this.addContentButton);

        this.dockAreaView = new DockAreaView(getContext());
        addView(this.dockAreaView);




        // In the constructor's tablet branch, after the settings button's delegate is set:
            updateSettingsIcon();

        dockController = new DragOperationController(this);


    public final void addIdeaToDock(Idea newIdea) {
        Logger.logDebug("SolarSystemView", ">>addIdeaToDock: idea = " + newIdea);
        dockController.addNewIdeaToDock(newIdea);
        refreshShadowStatus();
    }

    /**
     * Prefers the id of the idea being dragged and falls back to the docked idea's id.
     */
    public final void refreshShadowStatus() {
        IdeaView dragged = dockController.draggedIdeaView;
        String ideaId = dragged != null ? dragged.ideaId : null;
        setShadowStatus(ideaId == null ? DragOperationController.getDockedIdeaId() : ideaId);
    }



    /**
     * Held weakly, so this returns null once the fragment is collected; isReady checks for that.
     */


    /**
     * Only tablets have a settings button; on phones this returns at once.
     */
    public final void updateSettingsIcon() {
        DualImageButton button = this.settingsButton;
        if (button == null) {
            return;
        }

        // Only the Dropbox backend reports a status; every other backend counts as 0.
        PersistenceController controller = PersistenceController.getInstance();
        int s;
        if (controller.state instanceof DropboxFolderManager) {
            s = controller.syncStatus;
        } else {
            s = 0;
        }

        BitmapDrawable nonActive;
        IconAsset active;
        // Status 0 gives the plain settings icon, 2 or 3 the problem icon, 5 the sync icon, and
        // any other value the OK icon.
        if (s == 0) {
            nonActive = IconAsset.OPEN_SETTINGS_ICON.getDrawable();
            active = IconAsset.OPEN_SETTINGS_ICON_ACTIVE;
        } else if (s != 3 && s != 2) {
            if (s == 5) {
                nonActive = IconAsset.SETTINGS_CLOUD_SYNC_ICON.getDrawable();
                active = IconAsset.SETTINGS_CLOUD_SYNC_ICON_ACTIVE;
            } else {
                nonActive = IconAsset.SETTINGS_CLOUD_OK_ICON.getDrawable();
                active = IconAsset.SETTINGS_CLOUD_OK_ICON_ACTIVE;
            }
        } else {
            nonActive = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON.getDrawable();
            active = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON_ACTIVE;
        }

        button.setImages(nonActive, active.getDrawable());
    }

        } else if (b == addContentButton) {
            Logger.logDebug("SolarSystemView", "mAddContentButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            Logger.logDebug("SolarSystemViewFragment", ">>showAddContentMenu");
            int mode = AppGlobals.layoutMode;
            SolarSystemView solarView = frag.solarSystemView;
            PopupMenu menu = new PopupMenu(AppGlobals.appContext, solarView.addContentButton);
            menu.setOnMenuItemClickListener(new AddContentMenuListener(frag));
            menu.getMenu().add(AppGlobals.getLocalString("Choice.SelectImage", "Select image"));
            // Take photo is offered only when the device reports a camera feature.
            if (frag.getActivity().getPackageManager().hasSystemFeature("android.hardware.camera")) {
                menu.getMenu().add(AppGlobals.getLocalString("Choice.TakePhoto", "Take photo"));
            }
            menu.getMenu().add(AppGlobals.getLocalString("Choice.AddWebLink", "Add web link"));
            menu.show();
        } else if (b == shareButton) {
            Logger.logDebug("SolarSystemView", "mShareButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.share();
        } else if (b == searchButton) {
            Logger.logDebug("SolarSystemView", "mSearchButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.openSearch();
        }

    @Override
    public final DockAreaView getDockArea() {
        return dockAreaView;
    }

    @Override
    public final DeleteAreaView getDeleteAreaView() {
        return deleteAreaView;
    }

    // Docking API
    @Override
    public final void setDockAreaVisible(boolean toShow) {
        Logger.logDebug("SolarSystemView", ">>pleaseShowDockAreaView: show=" + toShow);
        dockAreaView.setHidden(!toShow);
        addContentButton.setHidden(toShow);
    }

    @Override
    public final void setDeleteAreaVisible(boolean toShow) {
        Logger.logDebug("SolarSystemView", ">>pleaseShowDeleteAreaView: show=" + toShow);
        deleteAreaView.setHidden(!toShow);

        if (openMenuButton != null) {
            openMenuButton.setHidden(toShow);
        }
    }

    @Override
    public final void dragOperationEnded() {
        Logger.logDebug("SolarSystemView", ">>dragOperationEnded()");
        // Clears focus, scales and docking state together, then restores shadows for whatever is
        // still docked.
        dragTargetView = null;
        updateFocusScale(null, Float.MAX_VALUE);
        setDockingMode(false);
        refreshShadowStatus();
    }

    /**
     * A null focus view resets every scale to 1.0.
     */
    public final void updateFocusScale(CompositeView focusView, float dist) {
        // Check idea adder views first
        Iterator iter = ideaAdders.iterator();
        while (iter.hasNext()) {
            IdeaAdderButton adderView = (IdeaAdderButton) iter.next();
            adderView.setFocus(adderView == focusView);
        }

        float f = 1.1f;

        Iterator iter2 = ideaViews.iterator();
        while (iter2.hasNext()) {
            CompositeView contentView = (IdeaView) iter2.next();

            if (contentView == focusView) {
                // dist / ideaScaleRadius is 0 at the centre and 1 at 40 dp, so the focused idea
                // scales between 1.1 and 1.0.
                float lerpedScale = MindmapUtils.lerp(f, 1.0f, dist / ideaScaleRadius);

                contentView.setScale(lerpedScale);
            } else {
                contentView.setScale(1.0f);
            }
        }

        // And last, the parent
        if (parentIdeaView != null) {
            if (focusView == parentIdeaView) {
                float lerpedScale = MindmapUtils.lerp(f, 1.0f, dist / parentScaleRadius);
                parentIdeaView.setScale(lerpedScale);
            } else {
                parentIdeaView.setScale(1f);
            }
        }
    }

    // Return smallest distance from snap position defined by screenPoint, or Float.MAX_VALUE if none
    @Override
    public final float focusNearestIdea(Point screenPoint) {
        // The parent is the first candidate, then the adders, then the ideas.
        CompositeView nearest = parentIdeaView;
        CompositeView focusView = null;
        float leastDistance;

        if (nearest != null) {
            leastDistance = Math.max(Math.max(0, screenPoint.x - nearest.screenCenterLocation().x),
                    Math.max(0, screenPoint.y - parentIdeaView.screenCenterLocation().y));
        } else {
            leastDistance = Float.MAX_VALUE;
            nearest = null;
        }

        // Check idea adder views first
        Iterator iter = ideaAdders.iterator();
        while (iter.hasNext()) {
            CompositeView adderView = (IdeaAdderButton) iter.next();

            // Hidden adders are skipped; idea views are checked even when hidden.
            if (adderView.isHidden()) {
                continue;
            }

            float distance = MindmapUtils.distance(adderView.screenCenterLocation(), screenPoint);
            if (distance < leastDistance) {
                leastDistance = distance;
                nearest = adderView;
            }
        }

        Iterator iter2 = ideaViews.iterator();
        while (iter2.hasNext()) {
            CompositeView contentView = (IdeaView) iter2.next();

            float distance = MindmapUtils.distance(contentView.screenCenterLocation(), screenPoint);
            if (distance < leastDistance) {
                leastDistance = distance;
                nearest = contentView;
            }
        }

        float dist;
        // Focus snaps only within snapDistance (60 dp) of the nearest centre.
        if (nearest != null && (dist = MindmapUtils.distance(screenPoint, nearest.screenCenterLocation())) < snapDistance) {
            updateFocusScale(nearest, dist);
            focusView = nearest;
        } else {
            updateFocusScale(null, Float.MAX_VALUE);
        }

        // acceptDraggedIdea and toScreenPoint both read this field.
        dragTargetView = focusView;

        if (focusView != null) {
            return MindmapUtils.distance(screenPoint, focusView.screenCenterLocation());
        }
        return Float.MAX_VALUE;
    }

    @Override
    public final DragOperationController getLayoutState() {
        return dockController;
    }

    @Override
    public final Point createDragView(String fileURL, String ideaId, CompositeView containerView) {
        CompositeView view = findIdeaView(fileURL, ideaId);
        return view == null ? null : view.centerLocationInView(containerView);
    }

    @Override
    public final Point toScreenPoint(Point contentViewPoint) {
        CompositeView view = dragTargetView;
        return view != null ? view.screenCenterLocation() : null;
    }

    @Override
    public final void acceptDraggedIdea(String srcFileUrl, Idea draggedIdea, BooleanCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        Logger.logDebug("SolarSystemViewFragment", ">>acceptDraggedIdea: idea = " + draggedIdea + " fileURL=" + srcFileUrl);

        AcceptDragDialogFragment dialog = new AcceptDragDialogFragment();
        dialog.cancelAction = new androidx.appcompat.widget.j_2(10, frag, callback);
        draggedIdea.ensureLoaded();
        frag.mainIdea.getRoot().ensureLoaded();

        int alreadyPresent;
        // When the dragged idea comes from this file and lies inside mainIdea, only copy actions
        // are offered, and no move.
        if (frag.isSameFile(srcFileUrl) && frag.mainIdea.containsIdea(draggedIdea.identifier)) {
            alreadyPresent = 1;
        } else {
            alreadyPresent = 0;
        }

        SolarSystemView solarView = frag.solarSystemView;
        CompositeView focusView = solarView.dragTargetView;
        DropTarget parentTarget = DropTarget.PARENT;
        DropTarget adderTarget = DropTarget.ADDER;

        // Find which object is currently focused by the drag
        IdeaPosition targetObject;
        findTarget:
        {
            // The target is resolved in this order: idea views, then adders, then the parent.
            if (focusView != null) {
                ArrayList views = solarView.ideaViews;
                int size = views.size();
                for (int i = 0; i < size; i++) {
                    if (views.get(i) == solarView.dragTargetView) {
                        targetObject = new IdeaPosition(3);
                        targetObject.target = DropTarget.IDEA;
                        targetObject.index = i;
                        break findTarget;
                    }
                }

                ArrayList adders = solarView.ideaAdders;
                int adderCount = adders.size();
                int i = 0;
                while (i < adderCount) {
                    if (adders.get(i) == solarView.dragTargetView) {
                        break;
                    }
                    i++;
                }
                if (i < adderCount) {
                    targetObject = new IdeaPosition(3);
                    targetObject.target = adderTarget;
                    // With no ideas, every placeholder adder maps to index 0.
                    targetObject.index = views.size() <= 0 ? 0 : i;
                    break findTarget;
                }
                if (solarView.parentIdeaView == solarView.dragTargetView) {
                    targetObject = new IdeaPosition(3);
                    targetObject.target = parentTarget;
                    targetObject.index = 0;
                    break findTarget;
                }
                Logger.logError("SolarSystemView", "LOGIC ERROR: Could not find focus object while we have drag target");
            }
            targetObject = null;
        }

        Logger.logDebug("SolarSystemViewFragment", "Current object at focus is: " + targetObject);

        if (targetObject != null) {
            DropTarget dropTarget = (DropTarget) targetObject.target;
            if (dropTarget != adderTarget) {
                if (dropTarget == parentTarget) {
                    Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is PARENT");
                    Idea parentIdea = frag.originalIdea.getParent();
                    // Dropping an idea onto a parent that is that same idea is refused with false.
                    if (parentIdea.identifier.equalsIgnoreCase(draggedIdea.identifier)) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: Drag destination is its origin (shadow view) but also PARENT");
                        ((androidx.lifecycle.a0_2) callback).i(false);
                        return;
                    }
                    if (parentIdea.isLink()) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is LINK but also PARENT");
                        ((androidx.lifecycle.a0_2) callback).i(false);
                        return;
                    }
                    if (srcFileUrl == null) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: We are dragging some idea that does not belong to any place (such as freshly taken image)");
                        dialog.insertInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, (androidx.lifecycle.a0_2) callback, 0);
                    } else {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: Normal PARENT case - copying / moving idea inside it)");
                        androidx.lifecycle.a0_2 receiver = (androidx.lifecycle.a0_2) callback;
                        dialog.insertInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, receiver, 1);
                        if (alreadyPresent == 0) {
                            dialog.moveInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, receiver, 2);
                        }
                    }
                } else {
                    Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is IDEA");
                    Idea targetIdea = (Idea) frag.mainIdea.children.get(targetObject.index);
                    if (targetIdea.isLink()) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is LINK");
                        ((androidx.lifecycle.a0_2) callback).i(false);
                        return;
                    }
                    // Dropping an idea on its own shadow is answered with true and no dialog.
                    if (targetIdea.identifier.equalsIgnoreCase(draggedIdea.identifier)) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is its origin (shadow view)");
                        ((androidx.lifecycle.a0_2) callback).i(true);
                        return;
                    }
                    if (srcFileUrl == null) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: We are dragging some idea that does not belong to any place (such as freshly taken image)");
                        dialog.insertInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 3);
                    } else {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Normal case - copying / moving idea inside other)");
                        dialog.insertInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 4);
                        if (alreadyPresent == 0) {
                            dialog.moveInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 5);
                        }
                    }
                }
            } else {
                Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is ADDER");
                dialog.insertAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 0);
                adjacentCheck:
                {
                    // Moving to an adder is offered only for ideas that come from a file and are
                    // not already inside mainIdea.
                    if (alreadyPresent == 0 && srcFileUrl != null) {
                        String draggedId = draggedIdea.identifier;
                        int ideaIndex = frag.ideaIndexForAdder(targetObject.index);
                        int childCount = frag.mainIdea.children.size();
                        if (ideaIndex != Integer.MIN_VALUE && childCount >= 1) {
                            // With 5 children and ideaIndex 0, next is 0 and previous is 4.
                            int next = ideaIndex % childCount;
                            int previous = (ideaIndex + childCount - 1) % childCount;
                            // No move when the adder is right next to the dragged idea
                            if (((Idea) frag.mainIdea.children.get(previous)).id.equalsIgnoreCase(draggedId)
                                    || ((Idea) frag.mainIdea.children.get(next)).id.equalsIgnoreCase(draggedId)) {
                                break adjacentCheck;
                            }
                        }
                        dialog.moveAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 1);
                    }
                }
                // A link is offered when the dragged idea is not itself a link, exists in this
                // document's tree, and is not found by indexOfIdea.
                if (!draggedIdea.isLink() && frag.mainIdea.getRoot().findById(draggedIdea.identifier) != null
                        && frag.indexOfIdea(draggedIdea.identifier) == Integer.MIN_VALUE) {
                    dialog.linkAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 2);
                }
            }
        }

        // The dialog is shown in every case that reaches here, even with no target, when no action
        // is set.
        FragmentManager fragmentManager = frag.getFragmentManager();
        Logger.logDebug("SolarSystemViewFragment", "About to show AcceptDragDialog)");
        dialog.show(fragmentManager, "AcceptDragDialog");
    }



                // KEYCODE_SEARCH (84) opens search.
                if (keyCode == 84) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }
            // In the Ctrl branch, first:
                if (keyCode == 34) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }


    // Callback used by Drag & Drop system
    @Override
    public final void provideIdea(String srcFileUrl, ResultCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        IdeaDocument document = frag.ideaDocument;
        // srcFileUrl must be non-null. The callback receives null when there is no document or its
        // URL differs.
        Idea idea = document != null && srcFileUrl.equals(document.fileURL) ? frag.ideaDocument.idea : null;
        ((androidx.fragment.app.d_2) callback).l(idea);
    }

    @Override
    public final void onDragNearDock(Point p) {
        // Docking mode is switched on before focus, so the adders already show their dock state.
        setDockingMode(true);
        refreshShadowStatus();
        focusNearestIdea(p);
    }

    @Override
    public final void handleIdeaDrop(String srcFileURL, String ideaID, BooleanCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        frag.acceptIdeaDrop(srcFileURL, ideaID, callback);
    }


// Lines of the layout (onMeasure, onDraw, applyLayout, updateLayout, insertIdea, removeIdea) that place the parent view,
// the buttons and the idea adders, keep the orbit turned after an insertion, and play the extension movie;
// the annotations of isReady and getFragmentManager, which implement the drag host.


        // The dock area and the add-content button share the top-right spot; setDockAreaVisible
        // shows one and hides the other.
        setChildCenter(dockAreaView, rightX, topY);
        setChildCenter(addContentButton, rightX, topY);



            refreshShadowStatus();




            } else {
                SolarExtensionMovieView cmv = new SolarExtensionMovieView();

                Point startPoint = orbitCenter;
                ParentIdeaView parent = parentIdeaView;
                ArrayList ideas = ideaViews;
                IdeaView centerIdea = centralIdeaView;

                // The movie records the normal layout first and the extended one after
                // applyLayout. The real content stays hidden while the movie plays in its place.
                cmv.setNormalLayout(startPoint, ideas, centerIdea, parent);

                extendedMode = true;

                applyLayout();

                cmv.setExtendedLayout(orbitCenter, ideas, centerIdea);

                addView(cmv);
                hideContent(true);

                cmv.start(new AnimationEndListener(this, cmv, 0));


            } else {
                SolarExtensionMovieView cmv = new SolarExtensionMovieView();

                Point startPoint = orbitCenter;
                ArrayList ideas = ideaViews;
                IdeaView centerIdea = centralIdeaView;

                cmv.setExtendedLayout(startPoint, ideas, centerIdea);
                extendedMode = false;

                applyLayout();

                cmv.setNormalLayout(orbitCenter, ideas, centerIdea, parentIdeaView);
                cmv.reversed = true;

                addView(cmv);
                hideContent(true);

                cmv.start(new AnimationEndListener(this, cmv, 1));

    @Override

    @Override
