package com.brirolia.mindly.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.graphics.Point;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import app.color.Idea;
import app.libraryinfo.ComponentAdapter;
import app.util.AppController;
import app.util.Logger;
import app.util.ResultCallback;
import com.brirolia.mindly.highlights.AppGlobals;
import util.MindmapUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Coordinates one drag of an idea view between the host, the dock area and the delete area. The
 * docked idea and its URL sit in the DragControllerState singleton, so every controller instance
 * shares them.
 */
public final class DragOperationController implements AnimationHost, IdeaListener {
    public IdeaView draggedIdeaView;
    // 1 = no target, 2 = drop target in the host, 3 = delete area, 4 = dock area
    public int dragTarget;
    // 1 = idle, 2 = dragged from the delegate, 3 = dragged from the dock
    public int dragSource;
    /**
     * The host is held weakly. Most methods dereference get() directly, so they rely on the host
     * staying alive while a drag runs.
     */
    public final WeakReference ownerRef;

    /**
     * Returns null when nothing is docked.
     */
    public static String dockedIdeaId() {
        if (DragOperationController$DragControllerState.getInstance().dockedIdea != null) {
            return DragOperationController$DragControllerState.getInstance().dockedIdea.identifier;
        }
        return null;
    }

    /**
     * Both id and URL must be non-null and match. An idea docked with a null URL, as
     * addNewIdeaToDock does, never matches here.
     */
    public static boolean isDocked(String url, String ideaId) {
        String dockedId = dockedIdeaId();
        String dockedUrl = DragOperationController$DragControllerState.getInstance().dockedIdeaUrl;
        return dockedId != null && dockedUrl != null && dockedId.equals(ideaId) && dockedUrl.equals(url);
    }

    /**
     * Stores the idea with a null URL, so isDocked never reports it.
     */
    public final void addNewIdeaToDock(Idea idea) {
        Logger.logDebug("DragOperationController", ">>addNewIdeaToDock in DragOperationContorller with idea=" + idea + " from URL=null");
        setDockedIdea(idea, null);
    }

    /**
     * For a drag from the host, the idea is fetched by the dragged view's URL through the host.
     * Otherwise the callback gets the docked idea at once, which may be null.
     */
    public final void runWithDockedIdea(ResultCallback resultCallback) {
        if (dragSource == 2) {
            ((DragHost) ownerRef.get()).provideIdea(this.draggedIdeaView.fileURL, new androidx.fragment.app.DragOrPhotoCallback(this, resultCallback));
        } else {
            resultCallback.onEvent(DragOperationController$DragControllerState.getInstance().dockedIdea);
        }
    }

    /**
     * Returns the host's delete area, not the dock area.
     */
    public final DeleteAreaView getDockView() {
        return ((DragHost) ownerRef.get()).getDeleteAreaView();
    }

    public final DockAreaView getDockAreaView() {
        return ((DragHost) ownerRef.get()).getDockArea();
    }

    /**
     * Resets to idle and marks the dock active only while an idea is docked.
     */
    public final void endDragOperation() {
        Logger.logDebug("DragOperationController", ">>endDragOperation");
        // The dock's own idea view stays attached and is only hidden during a drag. Any other
        // dragged view is hidden and detached.
        if (draggedIdeaView != getDockAreaView().ideaView && draggedIdeaView != null) {
            Logger.logDebug("DragOperationController", "endDragOperation: removing mDraggedIdeaView with parent" + draggedIdeaView.getParent());
            draggedIdeaView.setHidden(true);
            draggedIdeaView.removeFromSuperview();
        }
        draggedIdeaView = null;
        dragSource = 1;
        Reference reference = ownerRef;
        ((DragHost) reference.get()).setDeleteAreaVisible(false);
        ((DragHost) reference.get()).setDockAreaVisible(DragOperationController$DragControllerState.getInstance().dockedIdea != null);
        if (reference.get() != null) {
            ((DragHost) reference.get()).dragOperationEnded();
        }
    }

    @Override
    public final void onIdeaAdded(IdeaView ideaView) {
        Logger.logDebug("DragOperationController", "Ignoring double tap on idea view - dragged view");
    }

    @Override
    public final DragOperationController getLayoutState() {
        return this;
    }

    /**
     * Does nothing when no drag is active, so a repeated cancel is a no-op. The view animates back
     * over 200 ms, and AnimatorEndListener runs when the animation ends.
     */
    public final void handleDragCancel() {
        Logger.logDebug("DragOperationController", ">>handleDragCancel");
        if (draggedIdeaView == null) {
            Logger.logDebug("DragOperationController", "--handleDragCancel: We already canceled drag");
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200L);
        // For a drag from the host, the host supplies the return point. With no host or no point,
        // only the scale animates back to 0.55, the drag-time size.
        if (dragSource == 2) {
            Logger.logDebug("DragOperationController", "CASE: We should return dragged view to the solar system");
            String ideaUrl = draggedIdeaView.fileURL;
            String ideaId = draggedIdeaView.ideaId;
            CompositeView superView = draggedIdeaView.superView();
            Reference reference = ownerRef;
            Point point = null;
            if (reference != null && reference.get() != null) {
                point = ((DragHost) reference.get()).createDragView(ideaUrl, ideaId, superView);
            }
            if (point != null) {
                // ObjectAnimator finds setters by name (setOwnXCenter, setOwnYCenter, setScale).
                // Renaming those setters stops the animation from reaching them.
                animatorSet.play(ObjectAnimator.ofInt(draggedIdeaView, "OwnXCenter", point.x));
                animatorSet.play(ObjectAnimator.ofInt(draggedIdeaView, "OwnYCenter", point.y));
            }
            animatorSet.play(ObjectAnimator.ofFloat(draggedIdeaView, "scale", draggedIdeaView.getScaleX(), 0.55f));
        } else {
            // For a drag from the dock, the view flies back to the dock centre at the dock's
            // scale.
            Logger.logDebug("DragOperationController", "CASE: We should return dragged view to the dock");
            Point point = getDockAreaView().centerLocationInView(draggedIdeaView.superView());
            animatorSet.play(ObjectAnimator.ofInt(draggedIdeaView, "OwnXCenter", point.x));
            animatorSet.play(ObjectAnimator.ofInt(draggedIdeaView, "OwnYCenter", point.y));
            float computeScale = getDockAreaView().computeScale(draggedIdeaView);
            animatorSet.play(ObjectAnimator.ofFloat(draggedIdeaView, "scale", draggedIdeaView.getScaleX(), computeScale));
        }
        animatorSet.addListener(new AnimatorEndListener(this));
        animatorSet.start();
    }

    /**
     * The location is only logged; cancelling ignores it.
     */
    public final void handleDragCancelAt(Point point) {
        Logger.logDebug("DragOperationController", ">>handleDragCancel(location) at location " + point);
        handleDragCancel();
    }

    /**
     * Snaps the view to its screen centre and recomputes the target from that final spot before
     * resolving the drop.
     */
    public final void handleDragDoneAt(Point point) {
        Logger.logDebug("DragOperationController", ">>handleDragDoneAt(location) at location " + point);
        if (draggedIdeaView == null) {
            Logger.logInfo("DragOperationController", "--handleDragDoneAt: We already terminated drag");
            return;
        }
        Point screenCenter = draggedIdeaView.screenCenterLocation();
        draggedIdeaView.setCenterLocation(screenCenter);
        updateCurrentDestination();
        int dragTarget = this.dragTarget;
        // The 0.7 default is used for host drops (target 2). Dock and delete drops overwrite it.
        float scale = 0.7f;
        if (dragTarget == 1) {
            Logger.logDebug("DragOperationController", "Fine, too long away from any target so we just cancel the whole show");
            handleDragCancel();
            return;
        } else {
            Reference reference = ownerRef;
            if (dragTarget == 4) {
                draggedIdeaView.setCenterLocation(getDockAreaView().screenCenterLocation());
                scale = getDockAreaView().computeScale(draggedIdeaView);
            } else if (dragTarget == 3) {
                draggedIdeaView.setCenterLocation(getDockView().screenCenterLocation());
                // Makes the view half the delete area's height. For example, an 80 px area and a
                // 100 px view give 40 / 100 = 0.4.
                float halfHeight = getDockView().getMeasuredHeight() * 0.5f;
                scale = halfHeight / (draggedIdeaView.getMeasuredHeight() * 1f);
            } else if (dragTarget == 2) {
                Point targetPoint = ((DragHost) reference.get()).toScreenPoint(screenCenter);
                if (targetPoint != null) {
                    draggedIdeaView.setCenterLocation(targetPoint);
                }
            }
            draggedIdeaView.setScale(scale);
            int dragTarget2 = this.dragTarget;
            if (dragTarget2 == 3) {
                // An idea dragged from the host is deleted only after the dialog confirms. One
                // dragged from the dock is discarded immediately.
                if (dragSource == 2) {
                    DragActionDialogFragment dialog = new DragActionDialogFragment();
                    dialog.cancelAction = new DragOperationAction(this, 0);
                    dialog.deleteAction = new DragOperationAction(this, 1);
                    FragmentManager fragmentManager = ((DragHost) reference.get()).getFragmentManager();
                    Logger.logDebug("DragOperationController", "About to show AcceptDeleteDialog)");
                    dialog.show(fragmentManager, "AcceptDeleteDialog");
                } else {
                    // The delete area swallows the idea dragged from the dock
                    Logger.logDebug("DeleteAreaView", ">>swallowIdeaView");
                    // The dock is cleared before endDragOperation so that it sees no docked idea
                    // and deactivates the dock.
                    setDockedIdea(null, null);
                    endDragOperation();
                }
            } else {
                ResultCallback resultCallback;
                if (dragTarget2 == 2) {
                    resultCallback = new AppController(this, 12);
                } else {
                    // Targets 2 and 4 both resolve the idea through runWithDockedIdea, whatever
                    // the drag source.
                    if (dragTarget2 != 4) {
                        Logger.logDebug("DragOperationController", "ERROR: This should never happen");
                        return;
                    }
                    resultCallback = new ComponentAdapter(this, 10);
                }
                runWithDockedIdea(resultCallback);
            }
        }
    }

    /**
     * The delete and dock areas are shown and the target starts at "none" until the first position
     * check.
     */
    public final void handleDragStart(IdeaView ideaView, Point point) {
        Logger.logDebug("DragOperationController", ">>handleDragStart at " + point);
        getDockView().setHidden(false);
        getDockAreaView().setHidden(false);
        dragTarget = 1;
        draggedIdeaView = ideaView;
        ideaView.setDelegate(this);
        // Moves the dragged view under the dock area's parent before positioning it, so the later
        // setCenterLocation applies in that parent.
        if (draggedIdeaView.superView() != getDockAreaView().superView()) {
            draggedIdeaView.removeFromSuperview();
            getDockAreaView().superView().addView(draggedIdeaView);
        }
        draggedIdeaView.setCenterLocation(point);
        Reference reference = ownerRef;
        ((DragHost) reference.get()).setDeleteAreaVisible(true);
        ((DragHost) reference.get()).setDockAreaVisible(true);
        // A drag counts as coming from the dock only when its idea id equals the docked idea's id.
        if (DragOperationController$DragControllerState.getInstance().dockedIdea != null && draggedIdeaView.ideaId.equals(DragOperationController$DragControllerState.getInstance().dockedIdea.identifier)) {
            Logger.logDebug("DragOperationController", "CASE: Dragging idea from DOCK");
            dragSource = 3;
            // Hides the dock's copy while it is dragged. endDragOperation leaves that view
            // attached.
            getDockAreaView().ideaView.setHidden(true);
            updateCurrentDestination();
            ((DragHost) reference.get()).onDragNearDock(point);
        } else {
            Logger.logDebug("DragOperationController", "CASE: Dragging idea from DELEGATE");
            dragSource = 2;
            // A host drag starts at 0.7 alpha and 0.55 scale, then fades to opaque over 200 ms.
            float f = 0.7f;
            draggedIdeaView.setAlpha(f);
            float f2 = 0.55f;
            draggedIdeaView.setScale(f2);
            Logger.logDebug("DragOperationController", "DEBUG: Animations block - STARTING");
            ViewPropertyAnimator viewPropertyAnimator = draggedIdeaView.animate();
            viewPropertyAnimator.setDuration(200L);
            viewPropertyAnimator.alpha(1f);
            ((DragHost) reference.get()).onDragNearDock(point);
            Logger.logDebug("DragOperationController", "DEBUG: Animations block - ENDING");
        }
    }

    /**
     * Ignored once the drag has ended or been cancelled.
     */
    public final void handleDragUpdateAt(Point point) {
        Logger.logDebug("DragOperationController", ">>handleDragUpdateAt at " + point);
        if (draggedIdeaView != null) {
            draggedIdeaView.setCenterLocation(point);
            updateCurrentDestination();
        }
    }

    @Override
    public final void onIdeaRemoved(IdeaView ideaView) {
        Logger.logDebug("DragOperationController", "Ignoring single tap on idea view - dragged view");
    }

    /**
     * False when the host has been collected.
     */
    public final boolean isDragActive() {
        Reference reference = ownerRef;
        boolean z = reference != null && reference.get() != null && ((DragHost) reference.get()).isReady();
        return z;
    }

    /**
     * A null idea clears the dock. Every call rebuilds the dock view from the new state.
     */
    public final void setDockedIdea(Idea idea, String str2) {
        Logger.logDebug("DragOperationController", ">>setDockedIdea in DragOperationController with idea=" + idea + " ideaURL=" + str2);
        DragOperationController$DragControllerState.getInstance().dockedIdea = idea;
        if (idea != null) {
            idea.prepare();
        }
        DragOperationController$DragControllerState.getInstance().dockedIdeaUrl = str2;
        updateDockAreaViewContents();
    }

    /**
     * Order of precedence is host drop target, then dock, then delete area; the first match
     * returns. Both radii are 60 dp on tablet layouts and 40 dp otherwise.
     */
    public final void updateCurrentDestination() {
        Logger.logDebug("DragOperationController", ">>updateCurrentDestination");
        float deleteGravityRadius = AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 60.0f : 40.0f);
        float dockGravityRadius = AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 60.0f : 40.0f);
        Logger.logDebug("DragOperationController", "updateCurrentDestination: deleteGravityRadius,dockGravityRadius=" + deleteGravityRadius + "," + dockGravityRadius);
        Point pointScreenCenterLocation = draggedIdeaView.screenCenterLocation();
        Reference reference = ownerRef;
        Logger.logDebug("DragOperationController", "updateCurrentDestination: distanceToDestination " + ((DragHost) reference.get()).focusNearestIdea(pointScreenCenterLocation));
        // Resetting to 0.55 first means leaving a gravity area restores the normal drag size.
        draggedIdeaView.setScale(0.55f);
        Point targetPoint = ((DragHost) reference.get()).toScreenPoint(pointScreenCenterLocation);
        if (targetPoint != null) {
            Logger.logDebug("DragOperationController", "updateCurrentDestination: currentDragTarget found");
            this.dragTarget = 2;
            return;
        }
        float fDistance = MindmapUtils.distance(getDockAreaView().screenCenterLocation(), this.draggedIdeaView.screenCenterLocation());
        Logger.logDebug("DragOperationController", "updateCurrentDestination: Geometry.distanceBetween(dockAreaView(),mDraggedIdeaView) = " + fDistance);
        if (fDistance < dockGravityRadius) {
            this.dragTarget = 4;
            float fComputeScale = getDockAreaView().computeScale(this.draggedIdeaView) * 1.1f;
            // The last argument runs from 0 at the dock centre towards 1 at the radius edge. With
            // a 40 px radius and 10 px distance it is 0.25.
            float fLerp = MindmapUtils.lerp(fComputeScale, 0.55f, fDistance / dockGravityRadius);
            Logger.logDebug("DragOperationController", "updateCurrentDestination: dockGravityRadius entered! scale " + fLerp + "distance " + fDistance);
            this.draggedIdeaView.setScale(fLerp);
            return;
        }
        float fDistance2 = MindmapUtils.distance(getDockView().screenCenterLocation(), this.draggedIdeaView.screenCenterLocation());
        if (fDistance2 < deleteGravityRadius) {
            this.dragTarget = 3;
            // Half the delete area's height over the view's height, enlarged by 1.2 as the target
            // size at the centre.
            float measuredHeight = (getDockView().getMeasuredHeight() * 0.5f) / (this.draggedIdeaView.getMeasuredHeight() * 1.0f);
            float deleteScale = measuredHeight * 1.2f;
            float f = 0.55f;
            float deleteLerp = MindmapUtils.lerp(deleteScale, f, fDistance2 / deleteGravityRadius);
            Logger.logDebug("DragOperationController", "updateCurrentDestination: deleteGravityRadius entered! scale " + deleteLerp);
            this.draggedIdeaView.setScale(deleteLerp);
            return;
        }
        // Outside every area the target falls back to "none", and a drop there cancels.
        this.dragTarget = 1;
    }

    /**
     * Does nothing without a dock area. Otherwise it builds a fresh IdeaView on each call.
     */
    public final void updateDockAreaViewContents() {
        Logger.logDebug("DragOperationController", ">>updateDockAreaViewContents: dockAreaView=" + (getDockAreaView() != null) + "dockedIdea=" + DragOperationController$DragControllerState.getInstance().dockedIdea);
        if (getDockAreaView() != null) {
            if (DragOperationController$DragControllerState.getInstance().dockedIdea != null) {
                IdeaView ideaView = new IdeaView(ItemSize.NORMAL);
                ideaView.setDelegate(this);
                String str = DragOperationController$DragControllerState.getInstance().dockedIdeaUrl;
                ideaView.setIdea(DragOperationController$DragControllerState.getInstance().dockedIdea, str);
                getDockAreaView().takeIdeaViewInside(ideaView);
            } else {
                getDockAreaView().takeIdeaViewInside(null);
            }
            ((DragHost) ownerRef.get()).setDockAreaVisible(DragOperationController$DragControllerState.getInstance().dockedIdea != null);
        }
    }

    /**
     * ownerRef must be set first, because getDockAreaView and the following calls read through it.
     */
    public DragOperationController(DragHost dragHost) {
        this.ownerRef = new WeakReference<>(dragHost);
        getDockAreaView().setDragDelegate(this);
        ((DragHost) ownerRef.get()).setDeleteAreaVisible(false);
        updateDockAreaViewContents();
    }
}
