/*
 * Renders a hub-and-orbit view of one idea. It shows the central idea view, one view per child
 * idea spaced around a circular orbit, an adder button in each gap between children (or four
 * placeholders when there are none), an optional parent view joined to the centre by a line, and
 * corner buttons. onMeasure drives layout: applyLayout fixes the orbit centre and radius, builds a
 * PathMeasure over the orbit circle and places each orbit view by turning its angle from
 * computeIdeaAngle into a distance along that path. Touch drags inside a ring around the centre
 * and DPAD keys rotate the orbit through a FlingState, whose animations report back through
 * updateAngle and change currentAngle. Drag and drop runs through DragOperationController:
 * focusNearestIdea chooses the snap target and acceptDraggedIdea turns it into dialog actions.
 * Most user actions end in calls on the owning SolarSystemViewFragment, reached through a weak
 * reference.
 */
package com.brirolia.mindly.highlights;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import com.brirolia.mindly.base.AcceptDragDialogFragment;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.DockAreaView;
import com.brirolia.mindly.base.DragHost;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.DragOperationController$DragControllerState;
import com.brirolia.mindly.base.DeleteAreaView;
import com.brirolia.mindly.base.FlingAnimation;
import com.brirolia.mindly.base.FlingState;
import com.brirolia.mindly.base.FrameTarget;
import com.brirolia.mindly.base.IdeaAdderButton;
import com.brirolia.mindly.base.IdeaAnimation;
import com.brirolia.mindly.base.IdeaAdderView$IdeaAdderState;
import com.brirolia.mindly.base.IdeaAdderDelegate;
import com.brirolia.mindly.base.IdeaListener;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.ParentIdeaDelegate;
import com.brirolia.mindly.base.ParentIdeaView;
import com.brirolia.mindly.base.SolarAppearanceView;
import com.brirolia.mindly.base.SolarDrillMovieView;
import com.brirolia.mindly.base.SolarExtensionMovieView;
import com.brirolia.mindly.base.ViewAnimation;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.ColorPalette;
import app.util.Logger;
import app.util.ResultCallback;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import app.color.Idea;
import util.MindmapUtils;

import drag.IdeaPosition;

import tasks.IndexedRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visual component of solar view
 */
public final class SolarSystemView extends CompositeView implements DragHost, ButtonListener,
        IdeaAdderDelegate, IdeaListener, FrameTarget, ParentIdeaDelegate {

    /**
     * The orbit idea, adder or parent view that focusNearestIdea last snapped to, or null when
     * nothing lies within snapDistance. acceptDraggedIdea and toScreenPoint read it, and
     * dragOperationEnded clears it.
     */
    public CompositeView dragTargetView;

    // Point on screen around which solar system is centered.
    public Point orbitCenter;

    // Point on screen around which central element revolves
    public Point centralPosition;

    /**
     * Set when an insertion brings the child count to seven and cleared when a removal brings it
     * down to six. It switches applyLayout to the three-point circle and makes computeIdeaAngle
     * space ideas by a fixed arc instead of dividing the full turn.
     */
    public boolean extendedMode;
    /**
     * Rebuilt on every applyLayout from mOrbitPath, so it is null until the first layout after
     * measurement, and positionOnOrbit cannot run before that.
     */
    public PathMeasure orbitMeasure;
    /**
     * Rotation offset in radians, added to each slot angle in computeIdeaAngle. Rotation
     * animations set it through updateAngle, insertIdea and removeIdea shift it so existing ideas
     * stay put, the SPACE key turns it toward an adder, and saveState/restoreState keep it across
     * recreation.
     */
    public float currentAngle;
    /**
     * Created by beginRotation and not reset to null anywhere in this class. updateAngle ignores
     * new angles while it is null, and handleTouchEvent and endRotationWithVelocity use it once a
     * rotation has begun.
     */
    public FlingState rotationAnimator;
    /**
     * Token for a tap whose delayed follow-up is still queued. A further tap on an orbit idea is
     * ignored while it is set, and the editing path in onIdeaAdded clears it.
     */
    public Object pendingTap;
    /**
     * Selects the DOCK or ADDER state for every adder; adders made later by createIdeaAdderView
     * pick up the current value.
     */
    public boolean dockingMode;
    /**
     * Becomes true on the first onMeasure. Until then applyLayout returns at once, and the mode
     * switches in insertIdea and removeIdea flip extendedMode without an animation.
     */
    public boolean measured;
    /**
     * While true, the orbit circle and parent line are not drawn and the central, parent, orbit
     * idea and adder views are hidden; the mode-switch movies set it while they play.
     */
    public boolean contentHidden;
    /**
     * Set from setUserInteractionState; it blocks button presses, taps, adder taps, touch rotation
     * and key handling.
     */
    public boolean interactionDisabled;

    /**
     * Divisor for the focused orbit idea's scale in updateFocusScale: dist divided by this gives
     * the lerp fraction between 1.1 and 1.0.
     */
    public final int ideaScaleRadius = AppGlobals.dpToPx(40.0F);
    /**
     * A focus candidate counts only when its centre is closer than this to the drag point.
     */
    public final int snapDistance = AppGlobals.dpToPx(60.0F);
    /**
     * Same role as ideaScaleRadius, but for the parent view.
     */
    public final int parentScaleRadius = AppGlobals.dpToPx(40.0F);

    /**
     * Reused on each draw for the line from the parent view to the central idea, so no new Path is
     * made per frame.
     */
    public final Path mLinkPath = new Path();
    /**
     * Three reusable points through which applyLayout fits the extended-mode orbit circle.
     */
    public final Point layoutPointA = new Point();
    public final Point layoutPointB = new Point();
    public final Point layoutPointC = new Point();
    /**
     * Bounds of the orbit circle, refilled before the circle is added to mOrbitPath.
     */
    public final RectF orbitOval = new RectF();
    /**
     * Shared output point for positionOnOrbit while orbit views are placed in applyLayout.
     */
    public final Point scratchPosition = new Point();

    /**
     * Weak, so this view does not keep its fragment alive. getFragment and isReady read it, and
     * callers cast its value to SolarSystemViewFragment.
     */
    public final WeakReference fragmentRef;
    /**
     * Document URL passed to each IdeaView through setIdea; findIdeaView and createDrillDownMovie
     * match views against it.
     */
    public final String fileURL;
    /**
     * Circle path rebuilt by applyLayout and handed to orbitMeasure.
     */
    public final Path mOrbitPath;

    // Content views are used to render the content
    public final ArrayList ideaViews;

    // IdeaAdderViews are for drag & drop purposes
    public final ArrayList ideaAdders;

    /**
     * Starts at computeOrbitRadius() and is then set by each applyLayout. In extended mode it
     * becomes an odd pixel count, and computeIdeaAngle divides by it.
     */
    public float orbitRadius;

    /**
     * Bottom-right drop area, shown by setDeleteAreaVisible during drags.
     */
    public final DeleteAreaView deleteAreaView;
    /**
     * Null when the central idea has no parent; setParentIdea removes and replaces it.
     */
    public ParentIdeaView parentIdeaView;

    /**
     * Hidden by setParentIdea whenever a parent view exists; pressing it calls the fragment's
     * drillUp.
     */
    public final DualImageButton homeButton;
    /**
     * The settings, share, print, open-mindmap and search buttons exist only in tablet layout, and
     * openMenuButton only otherwise, so one group stays null. onMeasure and setDeleteAreaVisible
     * test openMenuButton for null to tell which layout is active.
     */
    public DualImageButton settingsButton;
    public DualImageButton shareButton;
    public DualImageButton printButton;
    public DualImageButton openMindmapButton;
    public DualImageButton searchButton;
    /**
     * Phone-layout menu button. It shares the bottom-right corner with deleteAreaView and is
     * hidden while that area shows.
     */
    public DualImageButton openMenuButton;

    /**
     * Solid 1dp gray stroke for the orbit circle, and for the parent line when the parent is not a
     * link.
     */
    public final Paint paint;
    /**
     * Dotted variant (1dp dash, 2dp gap), used for the parent line when parentIsLink is true.
     */
    public final Paint linePaint;

    // When this is true, the parent is a link (dashed line used)
    public final boolean parentIsLink;

    /**
     * Added at child index 0, so the other children draw above it.
     */
    public final IdeaView centralIdeaView;

    /**
     * Top-right button; setDockAreaVisible hides it while dockAreaView is shown in the same spot.
     */
    public final DualImageButton addContentButton;
    public final DockAreaView dockAreaView;

    /**
     * Keeps the dragged and docked idea state; this view passes itself as the host and forwards
     * docking calls to it.
     */
    public final DragOperationController dockController;

    /**
     * Holds the rotation gesture state that handleTouchEvent reads and writes: down point, last
     * angle and time, velocity tracker and the rotating flag.
     */
    public final FlingTracker touchHandler;

    // Set once construction is done, layout is skipped before that
    public final boolean layoutReady;

    /**
     * Children are added in a set order: delete area, home, add-content, dock area, the
     * layout-specific buttons, the parent, then the central idea at index 0, then adders and orbit
     * ideas. The parent comes from mainIdea before any link is resolved, while the centre and
     * orbit show the link target and its children. Each insertIdea call during construction skips
     * layout because layoutReady is still false. A single updateLayout runs at the end, though
     * applyLayout still waits for the first measure.
     */
    public SolarSystemView(FragmentHost parentFragment, String fileURL, Idea mainIdea) {
        super(AppGlobals.appContext);

        fragmentRef = new WeakReference<>(parentFragment);

        this.fileURL = fileURL;

        mOrbitPath = new Path();


        ideaViews = new ArrayList<>();
        ideaAdders = new ArrayList<>();

        // Set before any insertIdea, so computeIdeaAngle has a non-zero divisor if extended mode
        // is reached during construction.
        orbitRadius = computeOrbitRadius();

        touchHandler = new FlingTracker(this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.deleteAreaView = new DeleteAreaView(getContext());
        addView(this.deleteAreaView);

        this.homeButton = CustomButton.create(IconAsset.HOME_ICON, IconAsset.HOME_ICON_ACTIVE);
        this.homeButton.setDelegate(this);
        addView(this.homeButton);

        this.addContentButton = CustomButton.create(IconAsset.ADD_CONTENT_ICON, IconAsset.ADD_CONTENT_ICON_ACTIVE);
        this.addContentButton.setDelegate(this);
        addView(this.addContentButton);

        this.dockAreaView = new DockAreaView(getContext());
        addView(this.dockAreaView);

        // Holds the search button on tablets and the menu button otherwise, so the shared
        // setDelegate and addView below cover whichever was made.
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
            // onMeasure checks installation validity again and updates this on each measure.
            this.searchButton.setHidden(!AppGlobals.isInstallationValid());
        } else {
            extraButton = CustomButton.create(IconAsset.OPEN_MENU_ICON, IconAsset.OPEN_MENU_ICON_ACTIVE);
            this.openMenuButton = extraButton;
        }
        extraButton.setDelegate(this);
        addView(extraButton);

        // Called before the link check below, so a link idea shows its own parent, not the
        // target's. homeButton must already exist because setParentIdea toggles its visibility.
        setParentIdea(mainIdea.getParent());



        this.setBackground(AppGlobals.createPatternBackground());

        paint = new Paint();
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        paint.setStrokeWidth(AppGlobals.dpToPx(1.0F));
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xAA, 0xAA, 0xAA));

        linePaint = new Paint();
        linePaint.setStyle(style);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(AppGlobals.dpToPx(1.0F));
        linePaint.setPathEffect(new DashPathEffect(new float[]{AppGlobals.dpToPx(1.0F), AppGlobals.dpToPx(2.0F)}, 0.0F));
        linePaint.setColor(ColorPalette.GRAY_46.argb);

        // Records whether mainIdea was a link; onDraw then uses the dotted paint for the parent
        // line.
        boolean isLink = parentIsLink = mainIdea.isLink();
        if (isLink) {
            Logger.logDebug("SolarSystemView", "Detected link");
            mainIdea = mainIdea.getLinkTarget();
        }

        Logger.logDebug("SolarSystemView", "New central idea has " + mainIdea.children.size() + " sub elements");

        // Now inflate the central idea, which plays a similar role to the mainIdea in other views
        centralIdeaView = new IdeaView(ItemSize.CENTRAL);
        addView(centralIdeaView, 0);
        // setIdea receives the resolved idea, so for a link the central view shows the target.
        centralIdeaView.setIdea(mainIdea, fileURL);
        centralIdeaView.setDelegate(this);

        dockController = new DragOperationController(this);

        // We always have idea adders
        ensureIdeaAdders();


        // Each child is appended at the current end. When the seventh arrives, insertIdea sets
        // extendedMode directly because measured is still false.
        for (Idea child : mainIdea.children) {
            Logger.logDebug("SolarSystemView", "");
            insertIdea(child, ideaViews.size());
        }

        layoutReady = true;
        updateLayout();
    }

    /**
     * Base orbit radius by device class: 202dp on tablets, 150dp on phablets and 114dp otherwise.
     * It does not depend on the measured size, and computeIdeaAngle and handleTouchEvent reuse it
     * as a reference.
     */
    public static int computeOrbitRadius() {
        return AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 202.0F : AppGlobals.isPhabletLayout() ? 150.0F : 114.0F);
    }

    /**
     * Maps slot index out of count to an orbit angle, or to -1 when the slot should be hidden.
     * Normal mode gives normalizeAngle(index·2π/count + currentAngle + angleOffset); for example,
     * index 1 of 4 with zero rotation and offset gives π/2. Extended mode keeps the slot fraction
     * but scales each slot to an arc of π/3 on the base radius. With orbitRadius three times
     * computeOrbitRadius() a slot is π/9, so with 20 slots index 19 gives 19π/9, which is above 2π
     * and returns -1. Visible extended results are then turned by -1.1π in landscape, or -1.3π
     * otherwise.
     */
    public final float computeIdeaAngle(int index, int count, float angleOffset) {
        float angleDiff = (float) (6.283185307179586 / count);
        float effectiveDiff = extendedMode ? (float) (computeOrbitRadius() * 1.0471975511965976 / orbitRadius) : angleDiff;

        // Dividing the normalized angle by angleDiff gives the slot position with rotation
        // included, so rotation carries over to extended mode in slot units.
        float rv = MindmapUtils.normalizeAngle(index * angleDiff + currentAngle + angleOffset) / angleDiff * effectiveDiff;
        float noRotation = 0.0F;

        // Only results within 0..2π are returned; callers treat the -1 below as outside the
        // visible arc.
        if (!(rv < 0.0F) && !(rv > 6.283185307179586)) {
            boolean extended = extendedMode;
            return extended
                    ? MindmapUtils.normalizeAngle(rv + (extended ? (float) (AppGlobals.isLandscape() ? -3.455751993850178 : -4.08407029986392) : noRotation))
                    : rv;
        }

        return -1.0F;
    }

    /**
     * Converts an angle to a distance along the measured orbit path (radius × angle, so 0..2π
     * spans one circumference) and writes the truncated position into p. For example, radius 114
     * px and angle π/2 give about 179 px along the path. Needs orbitMeasure from an earlier
     * applyLayout.
     */
    public final void positionOnOrbit(double angle, Point p) {
        float[] posArray = new float[2];
        float[] tanArray = new float[2];

        // Distance along the orbit path for the given angle
        orbitMeasure.getPosTan((float) (orbitRadius * angle), posArray, tanArray);
        p.x = (int) posArray[0];
        p.y = (int) posArray[1];
    }

    public final FragmentHost getFragment() {
        return (FragmentHost) fragmentRef.get();
    }

    /**
     * Inverts the flag: passing false disables all user input handled here.
     */
    public void setUserInteractionState(boolean state) {
        interactionDisabled = !state;
        int mode = AppGlobals.layoutMode;
    }

    /**
     * Used around the mode-switch movies. invalidate covers the circle and line drawn in onDraw.
     * requestLayout is needed because orbit ideas and adders are hidden or shown only when
     * applyLayout runs again from onMeasure.
     */
    public final void hideContent(boolean hide) {
        Logger.logDebug("SolarSystemView", ">>hideContent: hide=" + hide);
        contentHidden = hide;


        centralIdeaView.setHidden(contentHidden);
        if (parentIdeaView != null) {
            parentIdeaView.setHidden(hide);
        }

        invalidate();
        requestLayout();
    }

    /**
     * index addresses ideaViews, the same index space insertIdea and removeIdea use; an
     * out-of-range index throws from ArrayList.get.
     */
    public final void modifyIdea(Idea idea, int index) {
        Logger.logDebug("SolarSystemView", ">>modifyIdea: at index " + index + " idea=" + idea);

        IdeaView view = (IdeaView) ideaViews.get(index);
        view.setIdea(idea, this.fileURL);

        updateLayout();
    }

    /**
     * A picture loaded for an idea (Idea.prepare) is drawn on its planet, the central one or one on
     * the orbit, and on the docked one.
     */
    public final void showLoadedPicture(Idea idea) {
        // findIdeaView checks the central view first, so a picture for the central idea lands
        // there.
        IdeaView view = findIdeaView(this.fileURL, idea.identifier);
        if (view != null) {
            view.setIdea(idea, this.fileURL);
        }
        // Compared by identity, so only the very Idea instance that is docked refreshes the dock
        // area.
        if (DragOperationController$DragControllerState.getInstance().dockedIdea == idea) {
            dockController.updateDockAreaViewContents();
        }
    }

    /**
     * Lays out children here as well as measuring: after fixing its own size it runs applyLayout
     * and then pins the corner controls. On tablets the left column stacks upward from the bottom
     * in 47dp steps: settings, share, print, open mindmap, then search when shown. Home goes above
     * the last of these when a parent exists, and at top-left otherwise. For example, with search
     * shown and a parent present, home sits five steps above the bottom slot.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured) {
            Logger.logDebug("SolarSystemView",
                    "First time ever to measure SolarSystemView: w" + View.MeasureSpec.toString(widthMeasureSpec) + " h"
                    + View.MeasureSpec.toString(heightMeasureSpec));
            measured = true;
        }

        int height = 1000;
        int width;
        // When no size is offered the view falls back to 1000
        // px.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = 1000;
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), -width, -height);
        }
        setMeasuredDimension(width, height);


        // Must follow setMeasuredDimension, because applyLayout reads getMeasuredWidth and
        // getMeasuredHeight.
        applyLayout();

        // Looks up the platform status bar height resource and falls back to 28dp times the
        // display density when it is absent. topY adds the margin to that height.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier)
                : (int) (getResources().getDisplayMetrics().density * 28.0F);
        int margin = AppGlobals.buttonMargin();
        int rightX = width - margin;
        int topY = statusBarHeight + margin;
        int bottomY = height - margin;
        // On phones, deleteAreaView shares the bottom-right corner with openMenuButton;
        // setDeleteAreaVisible hides the menu button while the area is shown.
        setChildCenter(deleteAreaView, rightX, bottomY);

        ParentIdeaView parent = parentIdeaView;
        if (parent != null) {
            setChildPosition(parent, 0, 0);
        }

        // The dock area and add-content button share the top-right corner; setDockAreaVisible
        // shows one and hides the other.
        setChildCenter(dockAreaView, rightX, topY);
        setChildCenter(addContentButton, rightX, topY);

        DualImageButton home = homeButton;
        DualImageButton menuButton = openMenuButton;
        if (menuButton != null) {
            setChildCenter(menuButton, rightX, bottomY);
            setChildCenter(home, margin, topY);
        } else {
            int step = AppGlobals.dpToPx(47.0F);
            setChildCenter(settingsButton, margin, bottomY);
            setChildCenter(shareButton, margin, bottomY - step);
            setChildCenter(printButton, margin, bottomY - step * 2);
            setChildCenter(openMindmapButton, margin, bottomY - step * 3);

            boolean hideSearch = !AppGlobals.isInstallationValid();
            CompositeView search = searchButton;
            // Recomputed on each measure, so a change in installation validity shows or hides
            // search.
            search.setHidden(hideSearch);
            int slot;
            // A hidden search button frees its slot, so home moves down one step.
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

    }

    /**
     * Draws the orbit circle at the stored radius truncated to int. The parent line runs from the
     * parent's visual origin to the central view's centre and is rebuilt each frame in mLinkPath.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!contentHidden) {
            canvas.drawCircle(orbitCenter.x, orbitCenter.y, (int) orbitRadius, paint);

            if (parentIdeaView != null) {

                mLinkPath.reset();

                mLinkPath.moveTo(parentIdeaView.getVisualOrigin().x, parentIdeaView.getVisualOrigin().y);
                mLinkPath.lineTo(getChildCenterX(centralIdeaView), getChildCenterY(centralIdeaView));

                if (parentIsLink) {
                    canvas.drawPath(mLinkPath, linePaint);
                } else {
                    canvas.drawPath(mLinkPath, paint);
                }
            }

        }
    }

    /**
     * Recomputes centralPosition, orbitCenter, orbitRadius and the orbit path, then places the
     * central view, each orbit idea and each adder. In normal mode both centres are the middle of
     * the view. In extended mode the central idea sits at 75% of width and height while the orbit
     * becomes the circle through three points derived from it, so centralPosition and orbitCenter
     * differ. Returns at once before the first measure.
     */
    public final void applyLayout() {

        if (!measured) {
            return;
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Compute new centralPosition
        centralPosition = computeCenterPoint(extendedMode);

        int radius;

        if (extendedMode) {
            // The orbit is the circle through points a, b and c
            boolean phoneLandscape = AppGlobals.isPhoneLandscape();
            // Point a is scaled toward the origin from the central position, b sits on the right
            // edge above a, and c sits on the bottom edge left of a. Phone landscape uses 65% for
            // a, puts b 30% higher and places c at half of a.x; other layouts use 60%, 20% and
            // 80%.
            Point b = layoutPointB;
            Point a = layoutPointA;
            Point c = layoutPointC;
            int cx;

            if (phoneLandscape) {
                Point center = centralPosition;
                a.x = (int) (center.x * 0.65f);
                int ay = (int) (center.y * 0.65f);
                a.y = ay;
                b.x = w;
                b.y = ay - (int) (ay * 0.3f);
                cx = a.x / 2;
            } else {
                boolean landscape = AppGlobals.isLandscape();
                Point center = centralPosition;
                a.x = (int) (center.x * 0.60f);
                int ay = (int) (center.y * 0.60f);
                a.y = ay;
                b.x = w;
                b.y = ay - (int) (ay * 0.2f);
                int ax = a.x;
                cx = ax - (int) (ax * 0.2f);
            }

            c.x = cx;
            c.y = h;
            int yA = a.y;
            int yC = c.y;
            int xA = a.x;
            int xC = c.x;
            int yB = b.y;
            int xB = b.x;

            // Finds the circumcentre from the slopes of chords a–c and a–b. Example for a
            // 1000×1000 portrait view: centre (750,750) gives a(450,450), b(1000,360) and
            // c(360,1000); m1≈-6.11, m2≈-0.164 and m1·m2 is 1, so x01≈787.6 and y01≈787.6. The
            // distance to c is then about 477.2, which the step below turns into radius 477.
            float m1 = (float) (yA - yC) / (xA - xC);
            float m2 = (float) (yB - yA) / (xB - xA);

            int sumAC = xC + xA;
            float x01 = (sumAC * m2 + m1 * m2 * (yC - yB) - (xA + xB) * m1) / ((m2 - m1) * 2.0F);
            // y01 lies on the perpendicular bisector of a–c (slope -1/m1) through that chord's
            // midpoint; the midpoint terms use integer division.
            float y01 = (x01 - sumAC / 2) * -1.0F / m1 + (yC + yA) / 2;

            // Make an odd number so line width goes evenly to pixels
            radius = (int) ((int) MindmapUtils.distance(orbitCenter = new Point((int) x01, (int) y01), c) / 2.0F) * 2 + 1;
        } else {
            // Normal mode centres the orbit in the view and uses the fixed base radius.
            int x = (int) (w * 0.5f);
            int y = (int) (h * 0.5f);

            orbitCenter = new Point(x, y);
            radius = computeOrbitRadius();
        }

        orbitRadius = radius;

        // Reset path (calling this by default)
        Path path = mOrbitPath;
        // The circle is added clockwise, so increasing distances in positionOnOrbit run clockwise
        // around the path.
        path.reset();
        Point center = orbitCenter;
        float cx = center.x;
        float r = orbitRadius;
        RectF oval = orbitOval;
        oval.left = cx - r;
        oval.right = cx + r;
        float cy = center.y;
        oval.top = cy - r;
        oval.bottom = cy + r;

        path.addOval(oval, Path.Direction.CW);

        (orbitMeasure = new PathMeasure()).setPath(path, false);

        // The central view goes to centralPosition, which in extended mode is not the orbit
        // centre.
        setChildCenter(centralIdeaView, centralPosition);

        ArrayList views = ideaViews;
        int size = views.size();
        Point v = scratchPosition;

        // Position regular idea views
        for (int i = 0; i < size; i++) {
            CompositeView iv = (IdeaView) views.get(i);

            // Each orbit idea is positioned even when hidden; a -1 angle from computeIdeaAngle
            // only affects visibility here.
            float angle = computeIdeaAngle(i, size, 0.0F);

            // Views outside the visible arc are hidden
            iv.setHidden(contentHidden || angle < 0.0F);

            positionOnOrbit(angle, v);
            setChildCenter(iv, v);
        }

        ArrayList adders = ideaAdders;
        int count = adders.size();
        // Adders are offset by half a slot (π/count is half of 2π/count), so each sits between
        // neighbouring ideas. With four placeholders and no rotation in normal mode they land at
        // π/4, 3π/4, 5π/4 and 7π/4. With three ideas at 0, 2π/3 and 4π/3, the adders fall at π/3,
        // π and 5π/3.
        float angleDiff = 3.1415927F / count;

        for (int i = 0; i < count; i++) {
            CompositeView adder = (IdeaAdderButton) adders.get(i);

            float angle = computeIdeaAngle(i, count, angleDiff);

            adder.setHidden(contentHidden || angle < 0.0F);
            positionOnOrbit(angle, v);
            setChildCenter(adder, v);
        }

    }

    /**
     * Switches every adder between DOCK and ADDER state; leaving docking also drops adder focus. A
     * relayout follows.
     */
    public void setDockingMode(boolean dockingMode) {
        Logger.logDebug("SolarSystemView", "dockingMode=" + dockingMode);
        this.dockingMode = dockingMode;
        Iterator iter = ideaAdders.iterator();
        while (iter.hasNext()) {
            IdeaAdderButton adderView = (IdeaAdderButton) iter.next();
            if (dockingMode) {
                adderView.setState(IdeaAdderView$IdeaAdderState.DOCK);
            } else {
                adderView.setState(IdeaAdderView$IdeaAdderState.ADDER);
                adderView.setFocus(false);
            }
        }

        updateLayout();
    }

    /**
     * The new adder takes the DOCK or ADDER state that matches dockingMode.
     */
    public final IdeaAdderButton createIdeaAdderView() {
        IdeaAdderButton v = new IdeaAdderButton(getContext());

        if (!dockingMode) {
            v.setState(IdeaAdderView$IdeaAdderState.ADDER);
        }
        if (dockingMode) {
            v.setState(IdeaAdderView$IdeaAdderState.DOCK);
        }

        return v;
    }

    /**
     * Keeps ideaAdders non-empty after every insert or removal. While orbit ideas exist there is
     * one adder per idea, each made by insertIdea; once the last idea goes, this refills four
     * placeholder adders with no idea attached. Tapping a placeholder therefore passes a null id
     * to createTextualIdea.
     */
    public final void ensureIdeaAdders() {
        ArrayList adders = ideaAdders;
        if (adders.size() < 1) {
            // Always use 4 adders
            for (int i = 0; i < 4; i++) {
                IdeaAdderButton v = createIdeaAdderView();
                v.idea = null;
                v.setDelegate(this);
                addView(v);
                adders.add(v);
            }

            updateLayout();
        }
        Logger.logDebug("SolarSystemView", "After ensureIdeaAddersWhenEmpty: We have " + adders.size() + " adders");
    }

    /**
     * Removes any previous parent view before adding a new one. A parent with an image is shown as
     * that bitmap on black; otherwise it shows its text with its colour index. The home button is
     * shown only when there is no parent.
     */
    private void setParentIdea(Idea parentIdea) {
        // We can get called when parent idea is replaced (we add a new tier)
        if (parentIdeaView != null) {
            parentIdeaView.removeFromSuperview();
        }

        if (parentIdea != null) {
            homeButton.setHidden(true);

            Bitmap bitmap = parentIdea.getImage();
            if (bitmap != null) {
                ParentIdeaView view = new ParentIdeaView(AppGlobals.appContext);
                view.initialize(null, bitmap, Color.BLACK);
                parentIdeaView = view;
            } else {
                String text = parentIdea.getText();
                int color = parentIdea.getColor().index;
                ParentIdeaView view = new ParentIdeaView(AppGlobals.appContext);
                view.initialize(text, null, color);
                parentIdeaView = view;
            }

            parentIdeaView.setDelegate(this);
            addView(parentIdeaView);
        } else {
            homeButton.setHidden(false);
        }

        requestLayout();
    }

    // Generic handling of click
    @Override
    public final void buttonPressed(CustomButton b) {
        Logger.logDebug("SolarSystemView", ">>buttonPressed in Callback");
        if (interactionDisabled) {
            return;
        }
        if (b == homeButton) {
            Logger.logDebug("SolarSystemView", "mHomeButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.drillUp();
        } else if (b == addContentButton) {
            Logger.logDebug("SolarSystemView", "mAddContentButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            Logger.logDebug("SolarSystemViewFragment", ">>showAddContentMenu");
            int mode = AppGlobals.layoutMode;
            SolarSystemView solarView = frag.mSolarSystemView;
            // The popup is anchored at the fragment's solar view's add-content button. Items are
            // added in this order: Select image; Take photo, only when the device reports a camera
            // feature; and Add web link. AddContentMenuListener handles the choice.
            PopupMenu menu = new PopupMenu(AppGlobals.appContext, solarView.addContentButton);
            menu.setOnMenuItemClickListener(new AddContentMenuListener(frag));
            menu.getMenu().add(AppGlobals.getLocalString("Choice.SelectImage", "Select image"));
            if (frag.getActivity().getPackageManager().hasSystemFeature("android.hardware.camera")) {
                menu.getMenu().add(AppGlobals.getLocalString("Choice.TakePhoto", "Take photo"));
            }
            menu.getMenu().add(AppGlobals.getLocalString("Choice.AddWebLink", "Add web link"));
            menu.show();
        } else if (b == openMenuButton) {
            Logger.logDebug("SolarSystemView", "mOpenMenuButton was pressed");

            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            // Any existing overlay is removed before the menu overlay is created and stored in the
            // fragment's mOverlayView.
            frag.removeOverlay();
            AppGlobals.analyticsHolder.logEvent("SolarMenu");

            SolarMenuDelegate cb = new SolarMenuDelegate();
            cb.fragment = frag;
            SolarSystemDrillListener configListener = new SolarSystemDrillListener(frag);
            ChoiceMenu toolBar = new ChoiceMenu();
            toolBar.setDelegate(cb);

            // Entries are added in the order Home, Mindmap, Print, Share, each with its own
            // numeric id and its normal and active icons.
            toolBar.addItem(3, AppGlobals.getLocalStringUpper("Choice.Home", "Home"), IconAsset.HOME_ICON, IconAsset.HOME_ICON_ACTIVE);
            toolBar.addItem(5, AppGlobals.getLocalStringUpper("Choice.Mindmap", "Mindmap"), IconAsset.OPEN_MINDMAP_ICON, IconAsset.OPEN_MINDMAP_ICON_ACTIVE);
            toolBar.addItem(2, AppGlobals.getLocalStringUpper("Choice.Print", "Print"), IconAsset.PRINT_ICON, IconAsset.PRINT_ICON_ACTIVE);
            toolBar.addItem(4, AppGlobals.getLocalStringUpper("Choice.Share", "Share"), IconAsset.SHARE_ICON, IconAsset.SHARE_ICON_ACTIVE);

            // The search field placeholder is created only for a valid installation; otherwise
            // SolarMenuView receives null.
            SearchFieldPlaceholder spw = AppGlobals.isInstallationValid()
                    ? new SearchFieldPlaceholder(new androidx.appcompat.widget.OpenSearchRunnable(cb, 1))
                    : null;

            SolarMenuView v = new SolarMenuView(configListener, toolBar, spw);
            v.setDelegate(cb);
            frag.mOverlayView = v;
            frag.mContentView.addView(v);
        } else if (b == settingsButton) {
            Logger.logDebug("SolarSystemView", "mSettingsButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            MainActivity main = (MainActivity) frag.getActivity();
            main.openSettings();
        } else if (b == shareButton) {
            Logger.logDebug("SolarSystemView", "mShareButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.shareDocument();
        } else if (b == printButton) {
            Logger.logDebug("SolarSystemView", "mPrintButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.printDocument();
        } else if (b == openMindmapButton) {
            Logger.logDebug("SolarSystemView", "mOpenMindmapButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.openMindmap();
        } else if (b == searchButton) {
            Logger.logDebug("SolarSystemView", "mSearchButton was pressed");
            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.openSearch();
        }

    }

    /**
     * Matches ids case-insensitively and sets shadow mode on each view, clearing it on every
     * non-match, so the result depends only on this call. A null id matches nothing, since
     * String.equalsIgnoreCase(null) is false, and so clears every shadow.
     */
    public void setShadowStatus(String ideaID) {
        if (centralIdeaView.ideaId.equalsIgnoreCase(ideaID)) {
            centralIdeaView.setShadowMode(true);
        } else {
            centralIdeaView.setShadowMode(false);
        }

        for (int i = 0; i < ideaViews.size(); i++) {
            IdeaView iv = (IdeaView) ideaViews.get(i);
            boolean insert = iv.ideaId.equalsIgnoreCase(ideaID);
            iv.setShadowMode(insert);
        }
    }

    /**
     * Position of the central idea: the middle of the view in normal mode, or 75% of width and
     * height in extended mode, e.g. (750, 600) for a 1000×800 view. Gives (0,0) before
     * measurement.
     */
    public final Point computeCenterPoint(boolean extendedMode) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if (extendedMode) {
            return new Point((int) (w * 0.75F), (int) (h * 0.75));
        }
        return new Point((int) (w * 0.5F), (int) (h * 0.5F));
    }

    /**
     * Takes a new angle from the rotation machinery, ignoring it until beginRotation has created
     * rotationAnimator. updateLayout places views now, and requestLayout makes the next measure
     * repeat the layout.
     */
    public final void updateAngle(float mCurrentAngle) {
        Logger.logDebug("SolarSystemView", new StringBuilder("OBSERVED new current angle ").append(mCurrentAngle).append(" and mSolarRotationAnimator!=null=").append(rotationAnimator != null).toString());
        if (rotationAnimator != null) {
            currentAngle = mCurrentAngle;
            updateLayout();
            requestLayout();
        }
    }

    /**
     * No layout happens until the constructor has set layoutReady.
     */
    public final void updateLayout() {
        if (layoutReady) {
            applyLayout();
        }
    }

    /**
     * Adds an orbit idea and a matching adder at the same index, both first placed at the centre
     * of the adder just before the slot, then re-laid out. In normal mode the rotation is adjusted
     * so the new idea ends where that adder was. For example, with three ideas, rotation 0 and
     * index 1: angle is 2π/3 and f with four ideas is 5π/6, so currentAngle becomes -π/6 and the
     * new idea sits at π/3, where adder 0 was. The seventh idea switches to extended mode and
     * skips that adjustment.
     */
    public final void insertIdea(Idea idea, int index) {

        Logger.logDebug("SolarSystemView", ">>insertIdea: idx=" + index + " idea=" + idea);



        ArrayList views = ideaViews;

        ArrayList adders = ideaAdders;
        int count = adders.size();
        float angleDiff = 3.1415927F / count;

        // Computed before the lists change, using the old adder count.
        float angle = computeIdeaAngle(index, count, angleDiff) - angleDiff;

        // The adder just before the slot, wrapping around; index 0 with four adders picks adder 3.
        // It is chosen before the placeholders below may be removed.
        IdeaAdderButton template = (IdeaAdderButton) adders.get((index + count - 1) % count);

        // With no ideas yet, the four placeholders give way to real adders, so afterwards the
        // adder and idea lists have equal sizes.
        if (views.isEmpty()) {
            // We need to remove the default idea adder placeholders at this stage
            for (IdeaAdderButton adder : (ArrayList<IdeaAdderButton>) adders) {
                adder.removeFromSuperview();
            }
            adders.clear();
        }

        // 1) Create a new idea adder and add to the superview (on top of other subviews)
        IdeaAdderButton adderView = createIdeaAdderView();
        adderView.idea = idea;
        adderView.setDelegate(this);
        addView(adderView);
        setChildCenter(adderView, template.getOwnCenter());

        // Inserted at the same index as the idea view below, keeping adder i paired with idea i.
        adders.add(index, adderView);

        // 2) Create a new idea view and add it to the superview
        IdeaView newView = new IdeaView(ItemSize.NORMAL);
        newView.setIdea(idea, this.fileURL);
        newView.setDelegate(this);
        addView(newView);

        views.add(index, newView);

        setChildCenter(newView, template.getOwnCenter());


        // Tests for exactly seven, so the switch happens once, as the count crosses from six.
        if (views.size() == 7) {
            Logger.logDebug("SolarSystemView", ">>changeToExtendedModeAnimated in SolarSystemView");

            if (!measured) {
                Logger.logDebug("SolarSystemView", "--changeToExtendedModeAnimated: not measured so SKIPPING animation");
                extendedMode = true;
            } else {
                SolarExtensionMovieView cmv = new SolarExtensionMovieView();

                Point startPoint = orbitCenter;
                ParentIdeaView parent = parentIdeaView;
                ArrayList ideas = ideaViews;
                IdeaView centerIdea = centralIdeaView;

                // The start state is captured from the normal layout; extendedMode and applyLayout
                // then produce the end state. Content stays hidden while the movie plays, and
                // AnimationEndListener receives the movie with code 0.
                cmv.setStartState(startPoint, ideas, centerIdea, parent);

                extendedMode = true;

                applyLayout();

                cmv.setEndState(orbitCenter, ideas, centerIdea);

                addView(cmv);
                hideContent(true);

                cmv.startAnimation(new AnimationEndListener(this, cmv, 0));
            }

            // The early return skips the rotation adjustment.
            requestLayout();
            return;
        }

        // Move rotation to match the new spacing of the ideas
        float f = computeIdeaAngle(index, views.size(), angleDiff);
        currentAngle -= f - angle;

        updateLayout();
    }

    /**
     * Removes the idea view and the adder at the same index, so both lists must hold that index;
     * ensureIdeaAdders restores placeholders after the last idea goes. In normal mode the rotation
     * is adjusted so the adder now bridging the gap lands where the removed idea was. For example,
     * with four ideas, rotation 0 and index 1, currentAngle becomes π/2 − π/3 = π/6, which puts
     * adder 0 at π/3 + π/6 = π/2. Dropping to six ideas returns to normal mode and skips that
     * adjustment.
     */
    public final void removeIdea(int removeIndex) {
        Logger.logDebug("SolarSystemView", ">>removeIdeaAtIndex: idx=" + removeIndex);

        ArrayList views = ideaViews;
        IdeaView iv = (IdeaView) views.remove(removeIndex);
        iv.removeFromSuperview();

        IdeaAdderButton adder = (IdeaAdderButton) ideaAdders.remove(removeIndex);
        adder.removeFromSuperview();

        ensureIdeaAdders();


        if (views.size() == 6) {
            Logger.logDebug("SolarSystemView", ">>changeToNormalModeAnimated in SolarSystemView");

            if (!measured) {
                Logger.logDebug("SolarSystemView", "--changeToNormalModeAnimated: not measured so SKIPPING animation");
                extendedMode = false;
            } else {
                SolarExtensionMovieView cmv = new SolarExtensionMovieView();

                Point startPoint = orbitCenter;
                ArrayList ideas = ideaViews;
                IdeaView centerIdea = centralIdeaView;

                // The movie is filled backwards: its end state comes from the extended layout
                // before the switch, its start state from the normal layout after it, and reversed
                // is set.
                cmv.setEndState(startPoint, ideas, centerIdea);
                extendedMode = false;

                applyLayout();

                cmv.setStartState(orbitCenter, ideas, centerIdea, parentIdeaView);
                cmv.reversed = true;

                addView(cmv);
                hideContent(true);

                cmv.startAnimation(new AnimationEndListener(this, cmv, 1));
            }

            requestLayout();

            return;
        }

        // Skipped when no ideas remain, which also keeps the modulo below from dividing by zero.
        if (views.size() > 0) {
            currentAngle = computeIdeaAngle(removeIndex, views.size() + 1, 0.0F)
                    - computeIdeaAngle((removeIndex - 1) % views.size(), views.size(), (float) (3.141592653589793 / views.size()))
                    + currentAngle;
        }

        updateLayout();
    }

    /**
     * Passes the id of the idea stored on the tapped adder; for adder i that is idea i, the one
     * just before its gap. Placeholders carry no idea and pass null.
     */
    public final void handleTapOnIdeaAdderView(IdeaAdderButton view) {
        Logger.logDebug("SolarSystemView", ">>handleTapOnIdeaAdderView");

        if (!interactionDisabled) {
            Idea idea = view.idea;
            String ideaId = idea != null ? idea.identifier : null;

            SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
            frag.createTextualIdea(ideaId);
        }
    }

    /**
     * Docks the idea through the controller, then refreshes shadows so the docked idea's view
     * shows in shadow mode.
     */
    public final void addIdeaToDock(Idea newIdea) {
        Logger.logDebug("SolarSystemView", ">>addIdeaToDock: idea = " + newIdea);
        dockController.addNewIdeaToDock(newIdea);
        refreshShadowStatus();
    }

    /**
     * Prefers the id of the view being dragged and falls back to the docked idea's id.
     */
    public final void refreshShadowStatus() {
        IdeaView dragged = dockController.draggedIdeaView;
        String ideaId = dragged != null ? dragged.ideaId : null;
        setShadowStatus(ideaId == null ? DragOperationController.dockedIdeaId() : ideaId);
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
        // The dock area and the add-content button swap visibility.
        Logger.logDebug("SolarSystemView", ">>pleaseShowDockAreaView: show=" + toShow);
        dockAreaView.setHidden(!toShow);
        addContentButton.setHidden(toShow);
    }

    @Override
    public final void setDeleteAreaVisible(boolean toShow) {
        Logger.logDebug("SolarSystemView", ">>pleaseShowDeleteAreaView: show=" + toShow);
        // On phones the menu button is hidden while the delete area is shown.
        deleteAreaView.setHidden(!toShow);

        if (openMenuButton != null) {
            openMenuButton.setHidden(toShow);
        }
    }

    @Override
    public final void dragOperationEnded() {
        // Clears the drag focus, unscales all views, returns adders to ADDER state and recomputes
        // shadows.
        Logger.logDebug("SolarSystemView", ">>dragOperationEnded()");
        dragTargetView = null;
        updateFocusScale(null, Float.MAX_VALUE);
        setDockingMode(false);
        refreshShadowStatus();
    }

    /**
     * Gives adder focus only to focusView, and sets every other orbit idea and the parent back to
     * scale 1, so at most one view is enlarged. The focused idea or parent is scaled by lerp(1.1,
     * 1.0, dist/radius); for example, dist 20dp against ideaScaleRadius 40dp gives fraction 0.5.
     * Passing null clears every focus and scale.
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
        if (nearest != null && (dist = MindmapUtils.distance(screenPoint, nearest.screenCenterLocation())) < snapDistance) {
            updateFocusScale(nearest, dist);
            focusView = nearest;
        } else {
            updateFocusScale(null, Float.MAX_VALUE);
        }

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

    /**
     * Returns the centre of the matching central or orbit view in containerView's coordinates, or
     * null when no view shows that idea.
     */
    @Override
    public final Point createDragView(String fileURL, String ideaId, CompositeView containerView) {
        CompositeView view = findIdeaView(fileURL, ideaId);
        return view == null ? null : view.centerLocationInView(containerView);
    }

    /**
     * Ignores its argument and returns the screen centre of the current drag target, or null when
     * there is none.
     */
    @Override
    public final Point toScreenPoint(Point contentViewPoint) {
        CompositeView view = dragTargetView;
        return view != null ? view.screenCenterLocation() : null;
    }

    /**
     * Builds an AcceptDragDialogFragment whose offered actions depend on what the drag is focused
     * on, then shows it. Some cases answer the callback directly and return with no dialog: a
     * parent that is the dragged idea or a link (false), an orbit idea that is a link (false), or
     * the dragged idea itself (true). Without a focus target the dialog still shows, with only its
     * cancel action.
     */
    @Override
    public final void acceptDraggedIdea(String srcFileUrl, Idea draggedIdea, BooleanCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        Logger.logDebug("SolarSystemViewFragment", ">>acceptDraggedIdea: idea = " + draggedIdea + " fileURL=" + srcFileUrl);

        AcceptDragDialogFragment dialog = new AcceptDragDialogFragment();
        dialog.cancelAction = new androidx.appcompat.widget.j_2(10, frag, callback);
        draggedIdea.ensureLoaded();
        // Both trees are loaded before containsIdea, findById and the child lookups below use
        // them.
        frag.mSolarSystemIdea.getRoot().ensureLoaded();

        int alreadyPresent;
        // alreadyPresent is 1 only when the drag comes from this document and the idea is already
        // under the solar idea; move actions are then not offered.
        if (frag.isCurrentDocument(srcFileUrl) && frag.mSolarSystemIdea.containsIdea(draggedIdea.identifier)) {
            alreadyPresent = 1;
        } else {
            alreadyPresent = 0;
        }

        SolarSystemView solarView = frag.mSolarSystemView;
        CompositeView focusView = solarView.dragTargetView;
        DropTarget parentTarget = DropTarget.PARENT;
        DropTarget adderTarget = DropTarget.ADDER;

        // Find which object is currently focused by the drag
        IdeaPosition targetObject;
        // The search order is orbit ideas, then adders, then the parent; the first identity match
        // wins.
        findTarget:
        {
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
                    // With no orbit ideas the target is one of the placeholders, and index 0 is
                    // used whichever was hit.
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
                    Idea parentIdea = frag.mSelectedIdea.getParent();
                    if (parentIdea.identifier.equalsIgnoreCase(draggedIdea.identifier)) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: Drag destination is its origin (shadow view) but also PARENT");
                        callback.onResult(false);
                        return;
                    }
                    if (parentIdea.isLink()) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is LINK but also PARENT");
                        callback.onResult(false);
                        return;
                    }
                    // An idea with no source document can only be copied.
                    if (srcFileUrl == null) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: We are dragging some idea that does not belong to any place (such as freshly taken image)");
                        dialog.copyInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, callback, 0);
                    } else {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: Normal PARENT case - copying / moving idea inside it)");
                        BooleanCallback receiver = callback;
                        dialog.copyInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, receiver, 1);
                        if (alreadyPresent == 0) {
                            dialog.moveInsideAction = new IdeaIntoParentTask(frag, srcFileUrl, draggedIdea, receiver, 2);
                        }
                    }
                } else {
                    Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is IDEA");
                    // Uses the orbit index as a child index, relying on ideaViews following the
                    // order of mSolarSystemIdea's children.
                    Idea targetIdea = frag.mSolarSystemIdea.children.get(targetObject.index);
                    if (targetIdea.isLink()) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is LINK");
                        callback.onResult(false);
                        return;
                    }
                    // Dropping an idea on its own view answers true without a dialog.
                    if (targetIdea.identifier.equalsIgnoreCase(draggedIdea.identifier)) {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is its origin (shadow view)");
                        callback.onResult(true);
                        return;
                    }
                    if (srcFileUrl == null) {
                        Logger.logDebug("SolarSystemViewFragment",
                                "CASE: We are dragging some idea that does not belong to any place (such as freshly taken image)");
                        dialog.copyInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 3);
                    } else {
                        Logger.logDebug("SolarSystemViewFragment", "CASE: Normal case - copying / moving idea inside other)");
                        dialog.copyInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 4);
                        if (alreadyPresent == 0) {
                            dialog.moveInsideAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 5);
                        }
                    }
                }
            } else {
                Logger.logDebug("SolarSystemViewFragment", "CASE: Drag destination is ADDER");
                // Copy is offered for every adder target.
                dialog.copyHereAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 0);
                adjacentCheck:
                {
                    // Move is considered only for an idea from a known document that is not
                    // already here.
                    if (alreadyPresent == 0 && srcFileUrl != null) {
                        String draggedId = draggedIdea.identifier;
                        // nextIndex yields Integer.MIN_VALUE as its no-result value; in that case,
                        // or when there are no children, the neighbour check is skipped and move
                        // is offered. Otherwise both neighbours wrap around: with 5 children and
                        // ideaIndex 5, next is 0 and previous is 4.
                        int ideaIndex = frag.nextIndex(targetObject.index);
                        int childCount = frag.mSolarSystemIdea.children.size();
                        if (ideaIndex != Integer.MIN_VALUE && childCount >= 1) {
                            int next = ideaIndex % childCount;
                            int previous = (ideaIndex + childCount - 1) % childCount;
                            // No move when the adder is right next to the dragged idea
                            if (frag.mSolarSystemIdea.children.get(previous).identifier.equalsIgnoreCase(draggedId)
                                    || frag.mSolarSystemIdea.children.get(next).identifier.equalsIgnoreCase(draggedId)) {
                                break adjacentCheck;
                            }
                        }
                        dialog.moveHereAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 1);
                    }
                }
                // Link is offered when the dragged idea is not itself a link, exists somewhere in
                // this document's tree, and indexOfIdea reports it as not among the current
                // children.
                if (!draggedIdea.isLink() && frag.mSolarSystemIdea.getRoot().findById(draggedIdea.identifier) != null
                        && frag.indexOfIdea(draggedIdea.identifier) == Integer.MIN_VALUE) {
                    dialog.linkAction = new IdeaTask(frag, srcFileUrl, draggedIdea, targetObject, callback, 2);
                }
            }
        }

        FragmentManager fragmentManager = frag.getFragmentManager();
        Logger.logDebug("SolarSystemViewFragment", "About to show AcceptDragDialog)");
        dialog.show(fragmentManager, "AcceptDragDialog");
    }

    // Callback used by Drag & Drop system
    @Override
    public final void provideIdea(String srcFileUrl, ResultCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        IdeaDocument document = frag.mIdeaDocument;
        Idea idea = document != null && srcFileUrl.equals(document.fileUrl) ? frag.mIdeaDocument.idea : null;
        callback.onEvent(idea);
    }

    /**
     * Enters docking mode, refreshes shadows and updates the snap focus for the new point.
     */
    @Override
    public final void onDragNearDock(Point p) {
        setDockingMode(true);
        refreshShadowStatus();
        focusNearestIdea(p);
    }

    /**
     * Passes the drop straight to the fragment's deleteIdea along with the callback.
     */
    @Override
    public final void handleIdeaDrop(String srcFileURL, String ideaID, BooleanCallback callback) {
        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        frag.deleteIdea(srcFileURL, ideaID, callback);
    }

    /**
     * Chooses the settings icons from the sync status, which is read only when the persistence
     * state is a DropboxFolderManager and treated as 0 otherwise. Status 0 gives the plain icons,
     * 2 or 3 the problem icons, 5 the sync icons, and any other value the OK icons. Does nothing
     * on layouts without a settings button.
     */
    public final void updateSettingsIcon() {
        DualImageButton button = this.settingsButton;
        if (button == null) {
            return;
        }

        PersistenceController controller = PersistenceController.getInstance();
        int s;
        if (controller.state instanceof DropboxFolderManager) {
            s = controller.syncStatus;
        } else {
            s = 0;
        }

        BitmapDrawable nonActive;
        IconAsset active;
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

    /**
     * Matches file URL and idea id case-insensitively, checking the central view before the orbit
     * ideas; adders and the parent are not searched. Returns null when nothing matches.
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

    /**
     * Turns single-finger drags around the central idea into orbit rotation. A gesture starts only
     * on a one-pointer ACTION_DOWN inside the ring. Rotation begins once the finger has moved over
     * 10dp, or over 5dp when more than 170ms have passed since the down event. Each later move
     * feeds its angle change to rotationAnimator, and leaving the ring ends rotation. ACTION_UP or
     * ACTION_OUTSIDE ends it with a fling flag that is true when the last move came less than
     * 150ms earlier. Returns true while it owns the gesture.
     */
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
        // In extended mode the ring is based on 1.4 times the base radius rather than on the
        // enlarged orbit. For example, on a phone in normal mode the ring runs from half the
        // central idea's size out to 228dp.
        float orbit = tracker.solarView.extendedMode ? computeOrbitRadius() * 1.4F : computeOrbitRadius();
        // Rotation is only tracked in the ring between the central idea and twice the orbit
        float innerLimit = ItemSize.CENTRAL.size * 0.5F;
        float outerLimit = orbit * 2.0F;
        long eventTime = event.getEventTime();

        // downPoint is null when no gesture is under way. Only a single-pointer ACTION_DOWN
        // inside the ring starts one; anything else falls through to the reset.
        if (tracker.downPoint == null) {
            if (actionMasked == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                // A down event outside the ring returns false without starting a gesture.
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
            // ACTION_CANCEL skips straight to the reset below.
            if (actionMasked != MotionEvent.ACTION_CANCEL) {
                // Each event after the down is added to the velocity tracker, including the final
                // up.
                tracker.velocityTracker.addMovement(event);
                if (!tracker.rotating) {
                    float moved = MindmapUtils.distance(tracker.downPoint, point);
                    boolean slowDrag = moved > AppGlobals.dpToPx(5.0F) && eventTime - tracker.lastEventTime > 170L;
                    if (moved > AppGlobals.dpToPx(10.0F) || slowDrag) {
                        tracker.rotating = true;
                        MindmapUtils.angleBetween(tracker.solarView.centralPosition, tracker.downPoint);
                        tracker.solarView.markGestureDetected();
                        tracker.solarView.beginRotation();
                    }
                }
                // ACTION_UP and ACTION_OUTSIDE finish the gesture; every other action
                // keeps it going.
                if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_OUTSIDE) {
                    if (tracker.rotating) {
                        float delta = MindmapUtils.angleDifference(tracker.lastAngle, angle);
                        double velocityDelta = MindmapUtils.angleDifference(tracker.lastAngle, angle);
                        long elapsed = eventTime - tracker.lastEventTime;
                        tracker.lastAngle = angle;
                        tracker.lastEventTime = eventTime;
                        double speed = 0.0;
                        // Angular velocity uses the time since the previous move, and is 0 when no
                        // time has passed.
                        tracker.angularVelocity = elapsed > 0L ? velocityDelta / (elapsed / 1000.0) : 0.0;
                        // Checked after lastAngle and the velocity are updated, so leaving the
                        // ring ends rotation with the latest values.
                        if (distance < innerLimit || distance > outerLimit) {
                            tracker.endRotation(true);
                            return false;
                        }
                        SolarSystemView view = tracker.solarView;
                        if (!view.ideaViews.isEmpty()) {
                            Logger.logDebug("SolarSystemView", "OBSERVED delta " + delta + ", current angle " + view.currentAngle);
                            FlingState a = view.rotationAnimator;
                            double angleDelta = delta;
                            Logger.logDebug("SolarRotationAnimator",
                                    ">>addAngle: CURRENT STATUS: before=" + a.startValue + " target=" + a.limit + " current="
                                    + a.position + " delta=" + angleDelta);
                            // Updates the FlingState. A running animation is set to its current
                            // progress and cancelled, and its unfinished distance (limit −
                            // position) is added to this delta. The new target is position +
                            // delta, and the duration is |delta| / (speed + π), where speed is
                            // |delta| over the seconds since the last update. For example, a delta
                            // of 0.1 rad arriving 0.02s after the last one gives speed 5 and a
                            // duration of about 0.0123s.
                            if (Math.abs(angleDelta) > 0.0) {
                                double now = AnimationUtils.currentAnimationTimeMillis() / 1000.0F;
                                double lastTime = a.lastUpdateTime;
                                if (lastTime > 0.0) {
                                    double sinceLast = now - lastTime;
                                    if (sinceLast > 0.0) {
                                        speed = Math.abs(angleDelta / sinceLast);
                                    }
                                }
                                a.lastUpdateTime = now;
                                ViewAnimation running = a.animation;
                                if (running != null && running.running) {
                                    float loc = a.animation.getProgress();
                                    a.animation.setProgress(loc);
                                    angleDelta += a.limit - a.position;
                                    a.animation.cancel();
                                    a.animation = null;
                                }
                                a.limit = (a.startValue = a.position) + angleDelta;
                                double duration = Math.abs(angleDelta / (speed + 3.141592653589793));
                                Logger.logDebug("SolarRotationAnimator",
                                        "--addAngle: NEW STATUS: before=" + a.startValue + " target=" + a.limit + " current="
                                        + a.position + " delta=" + angleDelta + " duration=" + duration);
                                ViewAnimation next = new IdeaAnimation(a, 1);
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
                    // A lift within 150ms of the last move passes true to endRotation; a longer
                    // pause passes false.
                    tracker.endRotation(eventTime - tracker.lastEventTime < 150L);
                } else {
                    // A touch that never became a rotation just resets the tracker.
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
     * Creates a fresh FlingState with start, target and position all at currentAngle, plus a weak
     * reference back to this view. With no orbit ideas it returns without touching
     * rotationAnimator, which may then still be null.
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

        state.target = new WeakReference<>(this);
    }

    /**
     * Stops any running rotation animation and pins start and target to the current position; for
     * a non-zero velocity it then starts a FlingAnimation. Deceleration is 1.75 times the clamped
     * speed, so each fling lasts |v| / (1.75·|v|) ≈ 0.571s whatever the speed. Zero velocity just
     * stops the rotation. Needs rotationAnimator from beginRotation, and is ignored with no orbit
     * ideas.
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
            float loc = a.animation.getProgress();
            a.animation.setProgress(loc);
            a.animation.cancel();
            a.animation = null;
        }

        a.limit = a.startValue = a.position;

        if (Math.abs(angularVelocity) > 0.0) {
            // Clamp fling velocity to 10 pi per second
            double scaled = angularVelocity * 1.0;
            double sign = scaled < 0.0 ? -1 : 1;
            double tmp = Math.min(Math.abs(scaled), 31.41592653589793) * sign;
            double tmpSign = tmp < 0.0 ? -1 : 1;

            // Determine friction required here
            double deceleration = Math.abs(a.velocity = Math.min(Math.abs(tmp), 31.41592653589793) * tmpSign) * 1.75;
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

    /**
     * Handles a tap on an idea view. Tapping the central view goes straight to the editing path in
     * onIdeaAdded. For an orbit idea a new pendingTap token is made, a 0.2s tap animation starts,
     * and an IndexedRunnable carrying the token and the view is posted to the main thread after
     * 300ms. Taps that arrive while a token is set are ignored.
     */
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
            return;
        }

        if (pendingTap != null) {
            Logger.logDebug("SolarSystemView", "Single tap already pending");
            return;
        }

        Object tag = pendingTap = new Object();

        // Show a little tap animation on the idea
        Logger.logDebug("IdeaView", ">>startTapAnimation");
        ViewAnimation tapAnimation = new IdeaAnimation(view, 0);
        tapAnimation.duration = 0.2F;
        tapAnimation.start(view);
        Logger.logDebug("SolarSystemView", "ANIMATED");

        Runnable r = new IndexedRunnable(this, tag, view, 4);
        BackgroundQueue.postToMainDelayed(r, 300);
    }

    /**
     * Clears pendingTap, then opens the fragment's editor for the view's idea. Read-only views and
     * disabled interaction stop it, but only after the token is already cleared.
     */
    @Override
    public final void onIdeaAdded(IdeaView view) {
        Logger.logDebug("SolarSystemView", ">>handleDoubleTapOnIdeaView");

        pendingTap = null; // Cancel current action

        if (view.readOnly) {
            return;
        }

        if (interactionDisabled) {
            return;
        }

        SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
        frag.editIdea(view.ideaId);
    }

    /**
     * DPAD down and up spin the orbit by calling endRotationWithVelocity, creating the FlingState
     * first if none exists yet. Because each fling lasts about 0.571s whatever its speed, the 3 or
     * 4 rad/s chosen here set how far each press turns. Other keys and modified presses go to the
     * superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!interactionDisabled && event.hasNoModifiers()) {
            int direction;
            // The direction is reversed in extended mode.
            if (extendedMode) {
                direction = -1;
            } else {
                direction = 1;
            }
            ArrayList views = ideaViews;
            // KEYCODE_DPAD_DOWN spins at 3 rad/s, or 4 rad/s while the key auto-repeats. The
            // sign is reversed in extended mode.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!views.isEmpty()) {
                    if (rotationAnimator == null) {
                        beginRotation();
                    }
                    endRotationWithVelocity(direction * (event.getRepeatCount() > 0 ? 4.0F : 3.0F));
                }
                return true;
            }
            // KEYCODE_DPAD_UP does the same with the opposite sign.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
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

    /**
     * On key-up, releasing DPAD down or up ends with a gentle 1 rad/s fling in the same sense as
     * its key-down, and the other handled keys trigger navigation, editing, adding or search.
     * Modified presses other than the listed Ctrl shortcuts, and all keys while interaction is
     * disabled, go to the superclass.
     */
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
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (!views.isEmpty()) {
                        endRotationWithVelocity(direction * 1.0F);
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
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
                // KEYCODE_DPAD_RIGHT drills into the idea whose angle is closest to 0, or to
                // π in extended mode.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!extended) {
                        ideaTargetAngle = 0.0F;
                    }
                    int size = views.size();
                    for (; i < size; i++) {
                        IdeaView view = (IdeaView) views.get(i);
                        // Strict > keeps the first of equally near ideas. In normal mode with four
                        // ideas and zero rotation their angles are 0, π/2, π and 3π/2, so index 0
                        // is chosen.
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
                // KEYCODE_DPAD_LEFT drills up only when a parent is shown.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (parentIdeaView != null) {
                        ((SolarSystemViewFragment) getFragment()).drillUp();
                    }
                    return true;
                }
                // KEYCODE_ENTER edits the central idea.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SolarSystemViewFragment frag = (SolarSystemViewFragment) getFragment();
                    frag.editIdea(centralIdeaView.ideaId);
                    return true;
                }
                // KEYCODE_SPACE taps an adder. With no ideas that is the first placeholder;
                // otherwise it is the adder nearest 0 (π in extended mode), after turning that
                // adder to the spot.
                if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    if (extended) {
                        adderTargetAngle = 3.1415927F;
                    }
                    boolean empty = views.isEmpty();
                    ArrayList adders = ideaAdders;
                    if (empty) {
                        // With no ideas, the first placeholder is tapped directly and the rotation
                        // is left unchanged.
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
                            // currentAngle is lowered by the chosen adder's positive angular
                            // distance past the target, plus half a slot. For example, with four
                            // adders (step π/4), target 0 and the chosen adder at π/4,
                            // currentAngle drops by π/4 + π/8.
                            float angleBefore = currentAngle;
                            float normalizedTarget = MindmapUtils.normalizeAngle(adderTargetAngle);
                            double diff = MindmapUtils.normalizeAngle(adderAngle) - normalizedTarget;
                            // Rotate the chosen adder to the target position
                            currentAngle = angleBefore - (float) (diff < 0.0 ? diff + 6.283185307179586 : diff) - step / 2.0F;
                            handleTapOnIdeaAdderView(nearestAdder);
                        }
                    }
                    return true;
                }
                // KEYCODE_SEARCH opens search.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }
            } else if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                // Ctrl+F opens search, Ctrl+M opens the mind
                // map, and Ctrl+H goes to the activity's shortcut handler.
                if (keyCode == KeyEvent.KEYCODE_F) {
                    ((SolarSystemViewFragment) getFragment()).openSearch();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_M) {
                    ((SolarSystemViewFragment) getFragment()).openMindmap();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_H) {
                    Fragment fragment = (SolarSystemViewFragment) getFragment();
                    ((MainActivity) fragment.getActivity()).handleShortcut(fragment);
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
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

            rv.fromPoint = MindmapUtils.addPoints(b, new Point(w, h));
            rv.addView(pv);
        }

        rv.endRadius = startRadius;

        rv.startRadius = startRadius * 0.5f;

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

        rv.opening = straight;
        return rv;
    }

    // Dynamic layout when this is a satellite that will become central and satellites are laid out along straight line
    public final SolarDrillMovieView createDrillDownMovie(String ideaID, boolean reverse) {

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

        Point newCentralViewPos = computeCenterPoint(reverse);

        Logger.logDebug("SolarDrillMovieView", ">>prepareForDrillDown: newCentralViewPos=" + newCentralViewPos);

        rv.angleStart = (float) rv.angles.get(index).doubleValue();
        // ringEnd and centerEnd are the same Point instance.
        rv.ringEnd = endPoint;
        rv.centerEnd = endPoint;

        Point b = rv.extensionStart;
        if (b != null) {
            Point a = rv.centerStart;

            int w = b.x - a.x;
            int h = b.y - a.y;

            rv.extensionEnd = MindmapUtils.addPoints(b, new Point(w, h));
        }

        rv.radiusEnd = MindmapUtils.distance(rv.ringEnd, newCentralViewPos);

        rv.angleEnd = MindmapUtils.angleBetween(rv.ringEnd, newCentralViewPos);

        rv.baseIdea = rv.ideaViews.get(index);

        return rv;
    }


    /**
     * Takes mCurrentAngle from the bundle, keeping the current value when the key is missing; a
     * null bundle is ignored.
     */
    public final void restoreState(Bundle state) {
        Logger.logDebug("SolarSystemView", ">>restoreState: Restoring state for SolarSystemView, state = " + state);
        if (state != null) {
            currentAngle = state.getFloat("mCurrentAngle", currentAngle);
            requestLayout();
        }
    }

    /**
     * Only the rotation angle is saved, under the key that restoreState reads.
     */
    public final Bundle saveState() {
        Logger.logDebug("SolarSystemView", ">>createState: creating state for SolarSystemView (angle=" + currentAngle + ")");

        Bundle rv = new Bundle();
        rv.putFloat("mCurrentAngle", currentAngle);
        return rv;
    }

    /**
     * True while the owning fragment is still reachable through the weak reference.
     */
    @Override
    public final boolean isReady() {
        return fragmentRef != null && fragmentRef.get() != null;
    }

    /**
     * Delegates to the owning fragment, so the fragment must still be alive.
     */
    @Override
    public FragmentManager getFragmentManager() {
        return getFragment().getFragmentManager();
    }
}
