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


    public final FlingTracker touchHandler;

    public final DualImageButton addContentButton;
    public final DockAreaView dockAreaView;

    public final DragOperationController dockController;

        touchHandler = new FlingTracker(this);

        this.addContentButton = CustomButton.create(IconAsset.ADD_CONTENT_ICON, IconAsset.ADD_CONTENT_ICON_ACTIVE);
        this.addContentButton.setDelegate(this);
        addView(this.addContentButton);

        this.dockAreaView = new DockAreaView(getContext());
        addView(this.dockAreaView);


        // Tablets get a column of separate buttons; phones get a single menu button that opens
        // SolarMenuView. Both paths share the delegate and addView below.
        DualImageButton extraButton;
        // Add the Settings, Share, Print, Open Mindmap and Search buttons for tablets only
        if (AppGlobals.isTabletLayout()) {
            this.settingsButton = CustomButton.create(IconAsset.OPEN_SETTINGS_ICON, IconAsset.OPEN_SETTINGS_ICON_ACTIVE);
            this.settingsButton.setDelegate(this);
            updateSettingsIcon();
            addView(this.settingsButton);

            this.shareButton = CustomButton.create(IconAsset.SHARE_ICON, IconAsset.SHARE_ICON_ACTIVE);
            this.shareButton.setDelegate(this);
            addView(this.shareButton);

            this.printButton = CustomButton.create(IconAsset.PRINT_ICON, IconAsset.PRINT_ICON_ACTIVE);
            this.printButton.setDelegate(this);
            addView(this.printButton);

            this.openMindmapButton = CustomButton.create(IconAsset.OPEN_MINDMAP_ICON, IconAsset.OPEN_MINDMAP_ICON_ACTIVE);
            this.openMindmapButton.setDelegate(this);
            addView(this.openMindmapButton);

            extraButton = CustomButton.create(IconAsset.OPEN_SEARCH_ICON, IconAsset.OPEN_SEARCH_ICON_ACTIVE);
            this.searchButton = extraButton;
            // Search is shown only for a valid installation; onMeasure re-applies this.
            this.searchButton.setHidden(!AppGlobals.isInstallationValid());
        } else {
            extraButton = CustomButton.create(IconAsset.OPEN_MENU_ICON, IconAsset.OPEN_MENU_ICON_ACTIVE);
            this.openMenuButton = extraButton;
        }
        extraButton.setDelegate(this);
        addView(extraButton);


        dockController = new DragOperationController(this);


        centralIdeaView.setDelegate(this);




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


    public final void handleTapOnIdeaAdderView(IdeaAdderButton view) {
        Logger.logDebug("SolarSystemView", ">>handleTapOnIdeaAdderView");

        if (!interactionDisabled) {
            Idea idea = view.idea;
            // Placeholder adders carry a null idea, so the fragment receives a null id.
            String ideaId = idea != null ? idea.identifier : null;

            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.onAdderTapped(ideaId);
        }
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

        // Every button routes here and is matched by identity. Buttons not created for this device
        // layout are null and never match.
        if (b == homeButton) {
            Logger.logDebug("SolarSystemView", "mHomeButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.drillUp();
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
        } else if (b == openMenuButton) {
            Logger.logDebug("SolarSystemView", "mOpenMenuButton was pressed");

            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.removeOverlay();
            AppGlobals.analyticsHolder.logEvent("SolarMenu");

            SolarMenuDelegate cb = new SolarMenuDelegate();
            cb.fragment = frag;
            SolarSystemDrillListener configListener = new SolarSystemDrillListener(frag);
            MenuToolbar toolBar = new MenuToolbar();
            toolBar.setDelegate(cb);

            toolBar.addItem(3, AppGlobals.getLocalStringUpper("Choice.Home", "Home"), IconAsset.HOME_ICON, IconAsset.HOME_ICON_ACTIVE);
            toolBar.addItem(5, AppGlobals.getLocalStringUpper("Choice.Mindmap", "Mindmap"), IconAsset.OPEN_MINDMAP_ICON, IconAsset.OPEN_MINDMAP_ICON_ACTIVE);
            toolBar.addItem(2, AppGlobals.getLocalStringUpper("Choice.Print", "Print"), IconAsset.PRINT_ICON, IconAsset.PRINT_ICON_ACTIVE);
            toolBar.addItem(4, AppGlobals.getLocalStringUpper("Choice.Share", "Share"), IconAsset.SHARE_ICON, IconAsset.SHARE_ICON_ACTIVE);

            // The search field is added only for a valid installation.
            SearchFieldPlaceholder spw = AppGlobals.isInstallationValid()
                    ? new SearchFieldPlaceholder(new androidx.appcompat.widget.m_2(cb, 1))
                    : null;

            SolarMenuView v = new SolarMenuView(configListener, toolBar, spw);
            v.setDelegate(cb);
            frag.overlayView = v;
            frag.contentView.addView(v);
        } else if (b == settingsButton) {
            Logger.logDebug("SolarSystemView", "mSettingsButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            MainActivity main = (MainActivity) frag.getActivity();
            main.openSettings();
        } else if (b == shareButton) {
            Logger.logDebug("SolarSystemView", "mShareButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.share();
        } else if (b == printButton) {
            Logger.logDebug("SolarSystemView", "mPrintButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.print();
        } else if (b == openMindmapButton) {
            Logger.logDebug("SolarSystemView", "mOpenMindmapButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.openMindmap();
        } else if (b == searchButton) {
            Logger.logDebug("SolarSystemView", "mSearchButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.openSearch();
        }

    /**
     * The central idea is checked first. Both file URL and id compare case-insensitively. Returns
     * null when neither the central idea nor any satellite matches.
     */
    public final IdeaView findIdeaView(String fileURL, String ideaId) {
        IdeaView central = centralIdeaView;
        if (central.fileURL.equalsIgnoreCase(fileURL) && central.ideaId.equalsIgnoreCase(ideaId)) {
            return central;
        }

        for (IdeaView iv : (ArrayList<IdeaView>) ideaViews) {
            if (iv.fileURL.equalsIgnoreCase(fileURL) && iv.ideaId.equalsIgnoreCase(ideaId)) {
                return iv;
            }
        }

        return null;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        if (interactionDisabled) {
            Logger.logDebug("SolarSystemView", "Ignoring touch event as userInteractionEnabled() returned FALSE");
            touchHandler.reset();
            return false;
        }

        FlingTracker tracker = touchHandler;
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        Point point = new Point((int) event.getX(actionIndex), (int) event.getY(actionIndex));
        float distance = MindmapUtils.distance(tracker.solarView.centralPosition, point);
        float angle = MindmapUtils.angleBetween(tracker.solarView.centralPosition, point);
        // In extended mode the ring uses 1.4 × the base radius, so a phone's outer limit is 2 ×
        // 159.6 ≈ 319 dp.
        float orbit = tracker.solarView.extendedMode ? computeOrbitRadius() * 1.4F : computeOrbitRadius();
        // Rotation is only tracked in the ring between the central idea and twice the orbit
        float innerLimit = ItemSize.CENTRAL.size * 0.5F;
        float outerLimit = orbit * 2.0F;
        long eventTime = event.getEventTime();

        // downPoint is null when no gesture is under way. Only a single-pointer ACTION_DOWN (0)
        // inside the ring starts one; anything else falls through to the reset.
        if (tracker.downPoint == null) {
            if (actionMasked == 0 && event.getPointerCount() == 1) {
                if (!(distance < innerLimit) && !(distance > outerLimit)) {
                    tracker.downPoint = point;
                    tracker.lastAngle = angle;
                    tracker.lastEventTime = eventTime;
                    (tracker.velocityTracker = VelocityTracker.obtain()).addMovement(event);
                    return true;
                }
                return false;
            }
        } else {
            // ACTION_CANCEL (3) skips straight to the reset below.
            if (actionMasked != 3) {
                tracker.velocityTracker.addMovement(event);
                if (!tracker.rotating) {
                    float moved = MindmapUtils.distance(tracker.downPoint, point);
                    // lastEventTime still holds the down time here, because it only advances once
                    // rotating. A slow drag is therefore a finger held over 170 ms and then moved
                    // more than 5 dp; a quick one needs 10 dp.
                    boolean slowDrag = moved > AppGlobals.dpToPx(5.0F) && eventTime - tracker.lastEventTime > 170L;
                    if (moved > AppGlobals.dpToPx(10.0F) || slowDrag) {
                        tracker.rotating = true;
                        MindmapUtils.angleBetween(tracker.solarView.centralPosition, tracker.downPoint);
                        tracker.solarView.markGestureDetected();
                        tracker.solarView.beginRotation();
                    }
                }
                // ACTION_UP (1) and ACTION_OUTSIDE (4) finish the gesture; every other action
                // keeps it going.
                if (actionMasked != 1 && actionMasked != 4) {
                    if (tracker.rotating) {
                        float delta = MindmapUtils.angleDifference(tracker.lastAngle, angle);
                        double velocityDelta = MindmapUtils.angleDifference(tracker.lastAngle, angle);
                        long elapsed = eventTime - tracker.lastEventTime;
                        tracker.lastAngle = angle;
                        tracker.lastEventTime = eventTime;
                        double speed = 0.0;
                        // Angular velocity is in radians per second, taken from the step since the
                        // previous event: 0.1 rad over 20 ms gives 5 rad/s. A zero-millisecond
                        // step yields 0 rather than a division by zero.
                        tracker.angularVelocity = elapsed > 0L ? velocityDelta / (elapsed / 1000.0) : 0.0;
                        // Leaving the ring mid-drag ends the rotation at once and stops consuming
                        // the stream.
                        if (distance < innerLimit || distance > outerLimit) {
                            tracker.endRotation(true);
                            return false;
                        }
                        SolarSystemView view = tracker.solarView;
                        // rotationAnimator exists only after beginRotation, which does nothing
                        // when there are no ideas, so this check keeps a null animator out of
                        // reach.
                        if (!view.ideaViews.isEmpty()) {
                            Logger.logDebug("SolarSystemView", "OBSERVED delta " + delta + ", current angle " + view.currentAngle);
                            FlingState a = view.rotationAnimator;
                            double angleDelta = delta;
                            Logger.logDebug("SolarRotationAnimator",
                                    ">>addAngle: CURRENT STATUS: before=" + a.startValue + " target=" + a.limit + " current="
                                    + a.position + " delta=" + angleDelta);
                            if (Math.abs(angleDelta) > 0.0) {
                                double now = AnimationUtils.currentAnimationTimeMillis() / 1000.0F;
                                double lastTime = a.lastUpdateTime;
                                // lastUpdateTime is 0 on a fresh FlingState, so the first step
                                // counts as speed 0.
                                if (lastTime > 0.0) {
                                    double sinceLast = now - lastTime;
                                    if (sinceLast > 0.0) {
                                        speed = Math.abs(angleDelta / sinceLast);
                                    }
                                }
                                a.lastUpdateTime = now;
                                ViewAnimation running = a.animation;
                                // A still-running animation is frozen where it is, and its
                                // unplayed remainder is added to the new delta, so no part of an
                                // earlier step is lost.
                                if (running != null && running.running) {
                                    float loc = a.animation.currentProgress();
                                    a.animation.setProgress(loc);
                                    angleDelta += a.limit - a.position;
                                    a.animation.cancel();
                                    a.animation = null;
                                }
                                // The new animation starts at the current position and targets it
                                // plus the combined delta.
                                a.limit = (a.startValue = a.position) + angleDelta;
                                // Faster drags catch up sooner, with duration = |delta| / (speed +
                                // π). A delta of 0.2 rad at 5 rad/s lasts 0.2 / 8.14 ≈ 0.025 s;
                                // with speed 0 it is delta / π.
                                double duration = Math.abs(angleDelta / (speed + 3.141592653589793));
                                Logger.logDebug("SolarRotationAnimator",
                                        "--addAngle: NEW STATUS: before=" + a.startValue + " target=" + a.limit + " current="
                                        + a.position + " delta=" + angleDelta + " duration=" + duration);
                                ViewAnimation next = new IndexedAnimation(a, 1);
                                next.duration = (float) duration;
                                SolarSystemView target = (SolarSystemView) a.target.get();
                                Logger.logDebug("SolarSystemView", ">>targetViewForAnimation in Callback");
                                next.start(target);
                                a.animation = next;
                            }
                        }
                    }
                    return true;
                }
                if (tracker.rotating) {
                    // Passes true only when the last tracked move is under 150 ms old at release,
                    // which separates a live flick from a finger that stopped before lifting.
                    tracker.endRotation(eventTime - tracker.lastEventTime < 150L);
                } else {
                    tracker.reset();
                }
                return false;
            }
            if (tracker.rotating) {
                tracker.solarView.ideaViews.isEmpty();
            }
        }
        tracker.reset();
        return false;
    }


    /**
     * Creates a fresh FlingState for each gesture, with start, target and position all at the
     * current angle.
     */
    public final void beginRotation() {
        if (ideaViews.isEmpty()) {
            Logger.logDebug("SolarSystemView", "Ignoring rotation gesture (not valid for this state)");
            return;
        }

        Logger.logDebug("SolarSystemView", "CURRENT angle " + currentAngle);
        double startValue = currentAngle;
        FlingState state = new FlingState();

        state.startValue = startValue;
        state.limit = startValue;
        state.position = startValue;
        rotationAnimator = state;

        // Held weakly, so a running animation does not keep the view alive.
        state.target = new WeakReference<>(this);
    }

    /**
     * Requires rotationAnimator to be set by beginRotation; the key handlers create it before
     * their first call.
     */
    public final void endRotationWithVelocity(float velocity) {
        if (ideaViews.isEmpty()) {
            return;
        }

        Logger.logDebug("SolarSystemView", "END OF ROTATION with velocity " + velocity + ", current angle " + currentAngle);

        FlingState a = rotationAnimator;
        double angularVelocity = velocity;
        Logger.logDebug("SolarRotationAnimator",
                ">>addAngularRotationWithVelocity: CURRENT STATUS: current=" + a.position + " velocity=" + angularVelocity);

        ViewAnimation running = a.animation;
        if (running != null && running.running) {
            float loc = a.animation.currentProgress();
            a.animation.setProgress(loc);
            a.animation.cancel();
            a.animation = null;
        }

        // The fling starts from wherever the drag animation was frozen.
        a.limit = a.startValue = a.position;

        // Zero velocity leaves the animator at the current position without starting a new
        // animation.
        if (Math.abs(angularVelocity) > 0.0) {
            // Clamp fling velocity to 10 pi per second
            double scaled = angularVelocity * 1.0;
            double sign = scaled < 0.0 ? -1 : 1;
            double tmp = Math.min(Math.abs(scaled), 31.41592653589793) * sign;
            double tmpSign = tmp < 0.0 ? -1 : 1;

            // Determine friction required here
            double deceleration = Math.abs(a.velocity = Math.min(Math.abs(tmp), 31.41592653589793) * tmpSign) * 1.75;
            // Deceleration is 1.75 × |v|, so the duration is |v| / (1.75 |v|) ≈ 0.571 s for any
            // nonzero velocity. A fling at 20 rad/s and one clamped to 31.4 rad/s settle in the
            // same time.
            double duration = Math.abs(a.velocity) / deceleration + 0.0;

            Logger.logDebug("SolarRotationAnimator",
                    "--addAngularRotationWithVelocity: NEW STATUS: current=" + a.position + " mInitialVelocity=" + a.velocity
                    + " duration=" + duration);

            ViewAnimation next = new FlingAnimation(a, duration);
            next.duration = (float) duration;

            SolarSystemView target = (SolarSystemView) a.target.get();
            Logger.logDebug("SolarSystemView", ">>targetViewForAnimation in Callback");
            next.start(target);
            a.animation = next;
        }
    }


        if (parentIdeaView != null) {
            parentIdeaView.setHidden(hide);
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

    @Override
    public final void onIdeaRemoved(IdeaView view) {
        Logger.logDebug("SolarSystemView", ">>handleTapOnIdeaView");
        if (interactionDisabled) {
            return;
        }

        // Central view is basically also a parent
        if (view == centralIdeaView) {
            Logger.logDebug("SolarSystemView", "--handleTapOnIdeaView: editing central view");
            onIdeaAdded(view);
        }

        // While a tap is pending, further taps are ignored; onIdeaAdded clears pendingTap.
        if (pendingTap != null) {
            Logger.logDebug("SolarSystemView", "Single tap already pending");
            return;
        }

        Object tag = pendingTap = new Object();

        // Show a little tap animation on the idea
        Logger.logDebug("IdeaView", ">>startTapAnimation");
        ViewAnimation tapAnimation = new IndexedAnimation(view, 0);
        tapAnimation.duration = 0.2F;
        tapAnimation.start(view);
        Logger.logDebug("SolarSystemView", "ANIMATED");

        Runnable r = new IndexedRunnable(this, tag, view, 4);
        // The single-tap action is deferred 300 ms, which leaves room for a double tap to arrive
        // first.
        BackgroundQueue.postToMainDelayed(r, 300);
    }

    @Override
    public final void onIdeaAdded(IdeaView view) {
        Logger.logDebug("SolarSystemView", ">>handleDoubleTapOnIdeaView");

        pendingTap = null; // Cancel current action

        // Read-only views cannot be edited.
        if (view.readOnly) {
            return;
        }

        if (interactionDisabled) {
            return;
        }

        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        frag.editIdea(view.ideaId);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!interactionDisabled && event.hasNoModifiers()) {
            int direction;
            if (extendedMode) {
                direction = -1;
            } else {
                direction = 1;
            }
            ArrayList views = ideaViews;
            // KEYCODE_DPAD_DOWN (20) spins at 3 rad/s, or 4 rad/s while the key auto-repeats. The
            // sign is reversed in extended mode.
            if (keyCode == 20) {
                if (!views.isEmpty()) {
                    // endRotationWithVelocity reads rotationAnimator, so the animator is created
                    // on first key use.
                    if (rotationAnimator == null) {
                        beginRotation();
                    }
                    endRotationWithVelocity(direction * (event.getRepeatCount() > 0 ? 4.0F : 3.0F));
                }
                return true;
            }
            // KEYCODE_DPAD_UP (19) does the same with the opposite sign.
            if (keyCode == 19) {
                if (!views.isEmpty()) {
                    if (rotationAnimator == null) {
                        beginRotation();
                    }
                    endRotationWithVelocity(direction * (event.getRepeatCount() > 0 ? -4.0F : -3.0F));
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!interactionDisabled) {
            if (event.hasNoModifiers()) {
                boolean extended = extendedMode;
                int direction;
                if (extended) {
                    direction = -1;
                } else {
                    direction = 1;
                }
                ArrayList views = ideaViews;
                // On release the key spin is replaced by a 1 rad/s fling in the same direction.
                if (keyCode == 20) {
                    if (!views.isEmpty()) {
                        endRotationWithVelocity(direction * 1.0F);
                    }
                    return true;
                }
                if (keyCode == 19) {
                    if (!views.isEmpty()) {
                        endRotationWithVelocity(direction * -1.0F);
                    }
                    return true;
                }
                IdeaView nearestView = null;
                IdeaAdderButton nearestAdder = null;
                float leastDistance = Float.MAX_VALUE;
                int i = 0;
                float adderTargetAngle = 0.0F;
                float ideaTargetAngle = 3.1415927F;
                // KEYCODE_DPAD_RIGHT (22) drills into the idea whose angle is closest to 0, or to
                // π in extended mode.
                if (keyCode == 22) {
                    if (!extended) {
                        ideaTargetAngle = 0.0F;
                    }
                    int size = views.size();
                    for (; i < size; i++) {
                        IdeaView view = (IdeaView) views.get(i);
                        float distance = Math.abs(MindmapUtils.angleDifference(computeIdeaAngle(i, size, 0.0F), ideaTargetAngle));
                        if (leastDistance > distance) {
                            nearestView = view;
                            leastDistance = distance;
                        }
                    }
                    if (nearestView != null) {
                        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
                        frag.drillDown(nearestView.ideaId);
                    }
                    return true;
                }
                // KEYCODE_DPAD_LEFT (21) drills up only when a parent is shown.
                if (keyCode == 21) {
                    if (parentIdeaView != null) {
                        ((SolarSystemViewFragment) getFragment()).drillUp();
                    }
                    return true;
                }
                // KEYCODE_ENTER (66) edits the central idea.
                if (keyCode == 66) {
                    SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
                    frag.editIdea(centralIdeaView.ideaId);
                    return true;
                }
                // KEYCODE_SPACE (62) taps an adder. With no ideas that is the first placeholder;
                // otherwise it is the adder nearest 0 (π in extended mode), after turning that
                // adder to the spot.
                if (keyCode == 62) {
                    if (extended) {
                        adderTargetAngle = 3.1415927F;
                    }
                    boolean empty = views.isEmpty();
                    ArrayList adders = ideaAdders;
                    if (empty) {
                        handleTapOnIdeaAdderView((IdeaAdderButton) adders.get(0));
                    } else {
                        int size = adders.size();
                        float angleDiff = 3.1415927F / size;
                        for (; i < size; i++) {
                            IdeaAdderButton adder = (IdeaAdderButton) adders.get(i);
                            float distance = Math.abs(MindmapUtils.angleDifference(computeIdeaAngle(i, size, angleDiff), adderTargetAngle));
                            if (leastDistance > distance) {
                                nearestAdder = adder;
                                leastDistance = distance;
                            }
                        }
                        if (nearestAdder != null) {
                            int index = adders.indexOf(nearestAdder);
                            int count = adders.size();
                            float step = 3.1415927F / count;
                            float adderAngle = computeIdeaAngle(index, count, step);
                            float angleBefore = currentAngle;
                            float normalizedTarget = MindmapUtils.normalizeAngle(adderTargetAngle);
                            // With 4 adders the step is π/4. An adder at π with target 0 gives
                            // diff π, so currentAngle drops by π + π/8.
                            double diff = MindmapUtils.normalizeAngle(adderAngle) - normalizedTarget;
                            // Rotate the chosen adder to the target position
                            currentAngle = angleBefore - (float) (diff < 0.0 ? diff + 6.283185307179586 : diff) - step / 2.0F;
                            handleTapOnIdeaAdderView(nearestAdder);
                        }
                    }
                    return true;
                }
                // KEYCODE_SEARCH (84) opens search.
                if (keyCode == 84) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }
            } else if (event.hasModifiers(4096)) {
                // With META_CTRL_ON (4096), Ctrl+F (34) opens search, Ctrl+M (41) opens the mind
                // map, and Ctrl+H (36) goes to the activity's shortcut handler.
                if (keyCode == 34) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }
                if (keyCode == 41) {
                    ((SolarSystemViewFragment) getFragment()).openMindmap();
                    return true;
                }
                if (keyCode == 36) {
                    Fragment fragment = (SolarSystemViewFragment) getFragment();
                    ((MainActivity) fragment.getActivity()).handleShortcut(fragment);
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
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


    // Dynamic layout when central, satellites and adders are created and laid out
    public final SolarAppearanceView createOpeningMovie(boolean straight) {
        Point startPoint = orbitCenter;
        float startRadius = orbitRadius;
        ArrayList ideaList = ideaViews;
        ParentIdeaView parentView = parentIdeaView;

        SolarAppearanceView rv = new SolarAppearanceView(AppGlobals.appContext);

        Paint fader = new Paint();
        rv.paint = fader;
        fader.setStyle(Paint.Style.STROKE);
        fader.setStrokeWidth(1.0F);
        fader.setAntiAlias(true);
        fader.setColor(Color.rgb(0xAA, 0xAA, 0xAA));

        rv.setWillNotDraw(false);
        rv.setClipChildren(false);

        rv.startPoint = startPoint;
        IdeaView centralView = rv.centerView = centralIdeaView.duplicate();

        Point a = centralIdeaView.getOwnCenter();
        rv.centerPoint = a;
        rv.addView(centralView);

        if (parentView != null) {

            ParentIdeaView pv = rv.childView = parentView.duplicate();

            Point b = parentView.getOwnCenter();
            rv.toPoint = b;

            int w = b.x - a.x;
            int h = b.y - a.y;

            // The parent starts the same offset further out: central (500,400) and parent
            // (300,200) give (100,0).
            rv.fromPoint = MindmapUtils.addPoints(b, new Point(w, h));
            rv.addView(pv);
        }

        rv.endRadius = startRadius;

        // The orbit grows from half its radius to its full radius.
        rv.startRadius = startRadius * 0.5f;

        rv.ideaViews = new ArrayList<>();

        rv.angles = new ArrayList<>();

        Iterator iter = ideaList.iterator();
        while (iter.hasNext()) {
            IdeaView view = (IdeaView) iter.next();

            // Angles are measured from the orbit centre.
            double angle = MindmapUtils.angleBetween(startPoint, view.getOwnCenter());

            rv.angles.add(Double.valueOf(angle));
            IdeaView copy = view.duplicate();
            rv.ideaViews.add(copy);
            rv.addView(copy);
        }

        rv.opening = straight;
        return rv;
    }

    // Dynamic layout when this is a satellite that will become central and satellites are laid out along straight line
    public final SolarDrillMovieView createDrillDownMovie(String ideaID, boolean reverse) {

        // ideaID must name a satellite, because the central idea gives index -1. ideaViews must
        // also be non-empty, because radiusStart reads element 0.
        IdeaView target = findIdeaView(fileURL, ideaID);
        ArrayList ideaList = ideaViews;
        int index = ideaList.indexOf(target);

        Point startPoint = orbitCenter;
        ParentIdeaView parentView = parentIdeaView;

        SolarDrillMovieView rv = new SolarDrillMovieView(AppGlobals.appContext);

        Paint fader = new Paint();
        rv.linePaint = fader;
        fader.setStyle(Paint.Style.STROKE);
        fader.setStrokeWidth(1.0F);
        fader.setAntiAlias(true);
        fader.setColor(Color.rgb(0xAA, 0xAA, 0xAA));

        rv.setWillNotDraw(false);
        rv.setClipChildren(false);

        rv.ringStart = startPoint;

        IdeaView centralView = rv.centerIdea = centralIdeaView.duplicate();

        rv.centerStart = centralIdeaView.getOwnCenter();
        rv.addView(centralView);

        if (parentView != null) {
            ParentIdeaView extensionView = rv.extensionView = parentView.duplicate();
            rv.extensionStart = parentView.getOwnCenter();
            rv.addView(extensionView);
        }

        rv.radiusStart = MindmapUtils.distance(startPoint, ((IdeaView) ideaList.get(0)).getOwnCenter());

        rv.ideaViews = new ArrayList<>();

        rv.angles = new ArrayList<>();

        Iterator iter = ideaList.iterator();
        while (iter.hasNext()) {
            IdeaView view = (IdeaView) iter.next();

            double angle = MindmapUtils.angleBetween(startPoint, view.getOwnCenter());

            rv.angles.add(Double.valueOf(angle));

            IdeaView copy = view.duplicate();
            rv.ideaViews.add(copy);
            rv.addView(copy);
        }

        Point endPoint = new Point(0, 0);

        // reverse picks the extended centre at 75% of width and height; otherwise the middle of
        // the view is used.
        Point newCentralViewPos = computeCenterPoint(reverse);

        Logger.logDebug("SolarDrillMovieView", ">>prepareForDrillDown: newCentralViewPos=" + newCentralViewPos);

        rv.angleStart = (float) ((Double) rv.angles.get(index)).doubleValue();
        rv.ringEnd = endPoint;
        rv.centerEnd = endPoint;

        Point b = rv.extensionStart;
        if (b != null) {
            Point a = rv.centerStart;

            int w = b.x - a.x;
            int h = b.y - a.y;

            // The parent moves out by its offset from the central idea, as in createOpeningMovie.
            rv.extensionEnd = MindmapUtils.addPoints(b, new Point(w, h));
        }

        rv.radiusEnd = MindmapUtils.distance(rv.ringEnd, newCentralViewPos);

        rv.angleEnd = MindmapUtils.angleBetween(rv.ringEnd, newCentralViewPos);

        rv.baseIdea = (IdeaView) rv.ideaViews.get(index);

        return rv;
    }


// Lines of the layout (onMeasure, onDraw, applyLayout, updateLayout, insertIdea, removeIdea) that place the parent view,
// the buttons and the idea adders, keep the orbit turned after an insertion, and play the extension movie;
// the annotations of isReady and getFragmentManager, which implement the drag host.


        // The dock area and the add-content button share the top-right spot; setDockAreaVisible
        // shows one and hides the other.
        setChildCenter(dockAreaView, rightX, topY);
        setChildCenter(addContentButton, rightX, topY);

        DualImageButton home = homeButton;
        DualImageButton menuButton = openMenuButton;
        if (menuButton != null) {
            setChildCenter(menuButton, rightX, bottomY);
            setChildCenter(home, margin, topY);
        } else {
            // The tablet column stacks up from the bottom left, 47 dp apart: settings, share,
            // print, mind map, then search in slot 4 when shown. Home takes the next free slot
            // when a parent exists, otherwise the top left.
            int step = AppGlobals.dpToPx(47.0F);
            setChildCenter(settingsButton, margin, bottomY);
            setChildCenter(shareButton, margin, bottomY - step);
            setChildCenter(printButton, margin, bottomY - step * 2);
            setChildCenter(openMindmapButton, margin, bottomY - step * 3);

            boolean hideSearch = !AppGlobals.isInstallationValid();
            CompositeView search = searchButton;
            // Search visibility is re-checked on every measure, not only at construction.
            search.setHidden(hideSearch);
            int slot;
            if (!search.isHidden()) {
                setChildCenter(search, margin, bottomY - step * 4);
                slot = 5;
            } else {
                slot = 4;
            }

            if (parentIdeaView != null) {
                setChildCenter(home, margin, bottomY - step * slot);
            } else {
                setChildCenter(home, margin, topY);
            }
        }



            refreshShadowStatus();


        newView.setDelegate(this);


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
