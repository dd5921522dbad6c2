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

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.DeleteAreaView;
import com.brirolia.mindly.base.FlingState;
import com.brirolia.mindly.base.IdeaAdderButton;
import com.brirolia.mindly.base.IdeaAdderView$IdeaAdderState;
import com.brirolia.mindly.base.IdeaAdderDelegate;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.ParentIdeaDelegate;
import com.brirolia.mindly.base.ParentIdeaView;
import com.brirolia.mindly.base.ViewAnimation;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.ColorPalette;
import app.util.Logger;
import app.util.ResultCallback;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import app.color.Idea;
import util.MindmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visual component of solar view
 */
public final class SolarSystemView extends CompositeView implements ButtonListener,
        IdeaAdderDelegate, ParentIdeaDelegate {

    public CompositeView dragTargetView;

    // Point on screen around which solar system is centered.
    public Point orbitCenter;

    // Point on screen around which central element revolves
    public Point centralPosition;

    public boolean extendedMode;
    public PathMeasure orbitMeasure;
    public float currentAngle;
    public FlingState rotationAnimator;
    public Object pendingTap;
    public boolean dockingMode;
    public boolean measured;
    public boolean contentHidden;
    public boolean interactionDisabled;

    public final int ideaScaleRadius = AppGlobals.dpToPx(40.0F);
    public final int snapDistance = AppGlobals.dpToPx(60.0F);
    public final int parentScaleRadius = AppGlobals.dpToPx(40.0F);

    public final Path mLinkPath = new Path();
    public final Point layoutPointA = new Point();
    public final Point layoutPointB = new Point();
    public final Point layoutPointC = new Point();
    public final RectF orbitOval = new RectF();
    public final Point scratchPosition = new Point();

    public final WeakReference fragmentRef;
    public final String fileURL;
    public final Path mOrbitPath;

    // Content views are used to render the content
    public final ArrayList ideaViews;

    // IdeaAdderViews are for drag & drop purposes
    public final ArrayList ideaAdders;

    public float orbitRadius;

    public final DeleteAreaView deleteAreaView;
    public ParentIdeaView parentIdeaView;

    public final DualImageButton homeButton;
    public DualImageButton settingsButton;
    public DualImageButton shareButton;
    public DualImageButton printButton;
    public DualImageButton openMindmapButton;
    public DualImageButton searchButton;
    public DualImageButton openMenuButton;

    public final Paint paint;
    public final Paint linePaint;

    // When this is true, the parent is a link (dashed line used)
    public final boolean parentIsLink;

    public final IdeaView centralIdeaView;

    // Set once construction is done, layout is skipped before that
    public final boolean layoutReady;

    public SolarSystemView(FragmentHost parentFragment, String fileURL, Idea mainIdea) {
        super(AppGlobals.appContext);

        fragmentRef = new WeakReference<>(parentFragment);

        this.fileURL = fileURL;

        mOrbitPath = new Path();


        ideaViews = new ArrayList<>();
        ideaAdders = new ArrayList<>();

        orbitRadius = computeOrbitRadius();

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.deleteAreaView = new DeleteAreaView(getContext());
        addView(this.deleteAreaView);

        this.homeButton = CustomButton.create(IconAsset.HOME_ICON, IconAsset.HOME_ICON_ACTIVE);
        this.homeButton.setDelegate(this);
        addView(this.homeButton);

        // setParentIdea hides or shows homeButton, so it must run after that button exists.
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

        // parentIsLink comes from the idea as given. The parent view is taken from the link
        // itself, before the swap, while the central content and children come from the link
        // target.
        boolean isLink = parentIsLink = mainIdea.isLink();
        if (isLink) {
            Logger.logDebug("SolarSystemView", "Detected link");
            mainIdea = mainIdea.getLinkTarget();
        }

        Logger.logDebug("SolarSystemView", "New central idea has " + mainIdea.children.size() + " sub elements");

        // Now inflate the central idea, which plays a similar role to the mainIdea in other views
        centralIdeaView = new IdeaView(ItemSize.CENTRAL);
        // Index 0 places the central idea below every other child in drawing order.
        addView(centralIdeaView, 0);
        centralIdeaView.setIdea(mainIdea, fileURL);

        // We always have idea adders
        ensureIdeaAdders();


        for (Idea child : (ArrayList<Idea>) mainIdea.children) {
            Logger.logDebug("SolarSystemView", "");
            insertIdea(child, ideaViews.size());
        }

        // Set only after every child exists. Until then the updateLayout calls from
        // ensureIdeaAdders and insertIdea did nothing, so one full layout runs here.
        layoutReady = true;
        updateLayout();
    }

    /**
     * Base orbit radius: 202 dp on tablets, 150 dp on phablets, 114 dp otherwise.
     */
    public static int computeOrbitRadius() {
        return AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 202.0F : AppGlobals.isPhabletLayout() ? 150.0F : 114.0F);
    }

    public final float computeIdeaAngle(int index, int count, float angleOffset) {
        float angleDiff = (float) (6.283185307179586 / count);
        // In extended mode neighbours sit π/3 apart on an orbit of the base radius, scaled to the
        // real orbit, so the arc length between them stays fixed. On a phone (114 dp base) each
        // gap is about 119 dp of arc whatever orbitRadius turns out to be.
        float effectiveDiff = extendedMode ? (float) (computeOrbitRadius() * 1.0471975511965976 / orbitRadius) : angleDiff;

        // Normalises the slot angle, expresses it as a multiple of the even spacing, then
        // re-spaces it with effectiveDiff. Outside extended mode both spacings match, so 4 ideas
        // at currentAngle 0 land at 0, π/2, π and 3π/2.
        float rv = MindmapUtils.normalizeAngle(index * angleDiff + currentAngle + angleOffset) / angleDiff * effectiveDiff;
        float noRotation = 0.0F;

        // Only the extended spacing can push rv past 2π. Such slots get -1, which applyLayout
        // turns into a hidden view.
        if (!(rv < 0.0F) && !(rv > 6.283185307179586)) {
            boolean extended = extendedMode;
            return extended
                    ? MindmapUtils.normalizeAngle(rv + (extended ? (float) (AppGlobals.isLandscape() ? -3.455751993850178 : -4.08407029986392) : noRotation))
                    : rv;
        }

        // -1 marks a slot that does not fit on the orbit; callers test for angle < 0.
        return -1.0F;
    }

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

    public void setUserInteractionState(boolean state) {
        interactionDisabled = !state;
        int mode = AppGlobals.layoutMode;
    }

    public final void hideContent(boolean hide) {
        Logger.logDebug("SolarSystemView", ">>hideContent: hide=" + hide);
        contentHidden = hide;


        // Satellites and adders are hidden through contentHidden in the next applyLayout, which
        // requestLayout triggers via onMeasure.
        centralIdeaView.setHidden(contentHidden);

        invalidate();
        requestLayout();
    }

    public final void modifyIdea(Idea idea, int index) {
        Logger.logDebug("SolarSystemView", ">>modifyIdea: at index " + index + " idea=" + idea);

        // index must be a valid position in ideaViews.
        IdeaView view = (IdeaView) ideaViews.get(index);
        view.setIdea(idea, this.fileURL);

        updateLayout();
    }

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
        // Mode 0 is MeasureSpec.UNSPECIFIED; when no size is offered the view falls back to 1000
        // px.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = 1000;
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) != 0) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), -width, -height);
        }
        setMeasuredDimension(width, height);


        // applyLayout needs the size set by setMeasuredDimension above and the measured flag set
        // at the top of this method.
        applyLayout();

        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 28 dp when the system status bar dimension is not found.
        int statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier)
                : (int) (getResources().getDisplayMetrics().density * 28.0F);
        int margin = AppGlobals.buttonMargin();
        int rightX = width - margin;
        int topY = statusBarHeight + margin;
        int bottomY = height - margin;
        // On phones the delete area shares the bottom-right spot with the menu button;
        // setDeleteAreaVisible swaps them.
        setChildCenter(deleteAreaView, rightX, bottomY);

        ParentIdeaView parent = parentIdeaView;
        if (parent != null) {
            setChildPosition(parent, 0, 0);
        }

    }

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

    public final void applyLayout() {

        // Before the first measure the size is zero, so nothing is laid out; onMeasure calls this
        // again.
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
            Point b = layoutPointB;
            Point a = layoutPointA;
            Point c = layoutPointC;
            int cx;

            // In phone landscape A is at 65% of the central position, B is on the right edge 30%
            // above A, and C is on the bottom edge at half of A's x. For a 1000×600 view the
            // central position is (750,450), giving A (487,292), B (1000,205) and C (243,600).
            // Other layouts use 60%, 20% and 80% of A's x instead.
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

            // The extended orbit is the circle through A, B and C, found where the perpendicular
            // bisectors of AC and AB meet. This needs xA ≠ xC, xB ≠ xA, m1 ≠ 0 and m1 ≠ m2.
            float m1 = (float) (yA - yC) / (xA - xC);
            float m2 = (float) (yB - yA) / (xB - xA);

            // The resulting radius is halved, truncated, doubled and incremented, so a centre-to-C
            // distance of 302.4 px gives 303.
            int sumAC = xC + xA;
            float x01 = (sumAC * m2 + m1 * m2 * (yC - yB) - (xA + xB) * m1) / ((m2 - m1) * 2.0F);
            float y01 = (x01 - sumAC / 2) * -1.0F / m1 + (yC + yA) / 2;

            // Make an odd number so line width goes evenly to pixels
            radius = (int) ((int) MindmapUtils.distance(orbitCenter = new Point((int) x01, (int) y01), c) / 2.0F) * 2 + 1;
        } else {
            int x = (int) (w * 0.5f);
            int y = (int) (h * 0.5f);

            orbitCenter = new Point(x, y);
            radius = computeOrbitRadius();
        }

        // orbitRadius changes with every layout. The touch ring and the extended spacing in
        // computeIdeaAngle use computeOrbitRadius instead.
        orbitRadius = radius;

        // Reset path (calling this by default)
        Path path = mOrbitPath;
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

        // positionOnOrbit measures along this path, so orbitMeasure has to be rebuilt after every
        // change of centre or radius, before any satellite is placed.
        path.addOval(oval, Path.Direction.CW);

        (orbitMeasure = new PathMeasure()).setPath(path, false);

        setChildCenter(centralIdeaView, centralPosition);

        ArrayList views = ideaViews;
        int size = views.size();
        Point v = scratchPosition;

        // Position regular idea views
        for (int i = 0; i < size; i++) {
            CompositeView iv = (IdeaView) views.get(i);

            // A negative angle means the slot is off the visible arc, and the view is hidden.
            float angle = computeIdeaAngle(i, size, 0.0F);

            // Views outside the visible arc are hidden
            iv.setHidden(contentHidden || angle < 0.0F);

            positionOnOrbit(angle, v);
            setChildCenter(iv, v);
        }

        ArrayList adders = ideaAdders;
        int count = adders.size();
        // π/count is half the idea spacing of 2π/count, so each adder sits between two ideas. With
        // 4 ideas, ideas are at multiples of π/2 and adders at π/4, 3π/4 and so on.
        float angleDiff = 3.1415927F / count;

        for (int i = 0; i < count; i++) {
            CompositeView adder = (IdeaAdderButton) adders.get(i);

            float angle = computeIdeaAngle(i, count, angleDiff);

            adder.setHidden(contentHidden || angle < 0.0F);
            positionOnOrbit(angle, v);
            setChildCenter(adder, v);
        }

    }

    public void setDockingMode(boolean dockingMode) {
        Logger.logDebug("SolarSystemView", "dockingMode=" + dockingMode);
        this.dockingMode = dockingMode;
        Iterator iter = ideaAdders.iterator();
        while (iter.hasNext()) {
            IdeaAdderButton adderView = (IdeaAdderButton) iter.next();
            // Leaving docking mode also drops adder focus.
            if (dockingMode) {
                adderView.setState(IdeaAdderView$IdeaAdderState.DOCK);
            } else {
                adderView.setState(IdeaAdderView$IdeaAdderState.ADDER);
                adderView.setFocus(false);
            }
        }

        updateLayout();
    }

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
     * Refills only when the list is empty, always with 4 placeholders that have a null idea.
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

            // updateLayout has no effect until construction ends.
            updateLayout();
        }
        Logger.logDebug("SolarSystemView", "After ensureIdeaAddersWhenEmpty: We have " + adders.size() + " adders");
    }

    /**
     * Any previous parent view is removed first. Home is shown only at the top level, where there
     * is no parent. An image parent is drawn on black; a text parent uses the idea's colour.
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

    }

    /**
     * equalsIgnoreCase(null) is false, so a null id clears every shadow.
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

    public final Point computeCenterPoint(boolean extendedMode) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // The extended central idea sits at 75% of width and height, so 1000×600 gives (750,450);
        // otherwise it sits at the middle.
        if (extendedMode) {
            return new Point((int) (w * 0.75F), (int) (h * 0.75));
        }
        return new Point((int) (w * 0.5F), (int) (h * 0.5F));
    }

    public final void updateAngle(float mCurrentAngle) {
        Logger.logDebug("SolarSystemView", new StringBuilder("OBSERVED new current angle ").append(mCurrentAngle).append(" and mSolarRotationAnimator!=null=").append(rotationAnimator != null).toString());
        // New angles are ignored unless a rotation animator exists.
        if (rotationAnimator != null) {
            currentAngle = mCurrentAngle;
            updateLayout();
            requestLayout();
        }
    }

    public final void updateLayout() {
        if (layoutReady) {
            applyLayout();
        }
    }

    public final void insertIdea(Idea idea, int index) {

        Logger.logDebug("SolarSystemView", ">>insertIdea: idx=" + index + " idea=" + idea);



        ArrayList views = ideaViews;

        ArrayList adders = ideaAdders;
        int count = adders.size();
        float angleDiff = 3.1415927F / count;

        float angle = computeIdeaAngle(index, count, angleDiff) - angleDiff;

        // count is the adder count before insertion. The template is the adder just before the new
        // slot, wrapping round, so index 0 of 4 uses adder 3. It is picked before the placeholders
        // are cleared below.
        IdeaAdderButton template = (IdeaAdderButton) adders.get((index + count - 1) % count);

        // With no ideas there are exactly 4 placeholder adders with a null idea. With ideas there
        // is one adder per idea, at the same index. The first insert replaces the placeholders
        // with that scheme.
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
        // The new adder and the new view both start at the template adder's centre, and the next
        // layout moves them out from there.
        setChildCenter(adderView, template.getOwnCenter());

        adders.add(index, adderView);

        // 2) Create a new idea view and add it to the superview
        IdeaView newView = new IdeaView(ItemSize.NORMAL);
        newView.setIdea(idea, this.fileURL);
        addView(newView);

        views.add(index, newView);

        setChildCenter(newView, template.getOwnCenter());


        // Exactly 7 ideas switches to the extended layout. Before the first measure there is
        // nothing to animate, so only the flag is set.
        if (views.size() == 7) {
            Logger.logDebug("SolarSystemView", ">>changeToExtendedModeAnimated in SolarSystemView");

            if (!measured) {
                Logger.logDebug("SolarSystemView", "--changeToExtendedModeAnimated: not measured so SKIPPING animation");
                extendedMode = true;
            }

            // Returns without the rotation adjustment below, because the extended spacing differs.
            requestLayout();
            return;
        }

        // Move rotation to match the new spacing of the ideas
        float f = computeIdeaAngle(index, views.size(), angleDiff);
        currentAngle -= f - angle;

        updateLayout();
    }

    public final void removeIdea(int removeIndex) {
        Logger.logDebug("SolarSystemView", ">>removeIdeaAtIndex: idx=" + removeIndex);

        ArrayList views = ideaViews;
        // Both lists are trimmed at the same index, relying on one adder per idea.
        // ensureIdeaAdders brings back the 4 placeholders when the last idea goes.
        IdeaView iv = (IdeaView) views.remove(removeIndex);
        iv.removeFromSuperview();

        IdeaAdderButton adder = (IdeaAdderButton) ideaAdders.remove(removeIndex);
        adder.removeFromSuperview();

        ensureIdeaAdders();


        // Dropping to 6 ideas returns to the normal layout, the reverse of the switch at 7, using
        // the same movie played backwards.
        if (views.size() == 6) {
            Logger.logDebug("SolarSystemView", ">>changeToNormalModeAnimated in SolarSystemView");

            if (!measured) {
                Logger.logDebug("SolarSystemView", "--changeToNormalModeAnimated: not measured so SKIPPING animation");
                extendedMode = false;
            }

            requestLayout();

            return;
        }

        if (views.size() > 0) {
            currentAngle = computeIdeaAngle(removeIndex, views.size() + 1, 0.0F)
                    - computeIdeaAngle((removeIndex - 1) % views.size(), views.size(), (float) (3.141592653589793 / views.size()))
                    + currentAngle;
        }

        updateLayout();
    }

    public final void restoreState(Bundle state) {
        Logger.logDebug("SolarSystemView", ">>restoreState: Restoring state for SolarSystemView, state = " + state);
        if (state != null) {
            currentAngle = state.getFloat("mCurrentAngle", currentAngle);
            requestLayout();
        }
    }

    public final Bundle saveState() {
        Logger.logDebug("SolarSystemView", ">>createState: creating state for SolarSystemView (angle=" + currentAngle + ")");

        Bundle rv = new Bundle();
        // The key must match the one read in restoreState.
        rv.putFloat("mCurrentAngle", currentAngle);
        return rv;
    }

    public final boolean isReady() {
        return fragmentRef != null && fragmentRef.get() != null;
    }

    public FragmentManager getFragmentManager() {
        return getFragment().getFragmentManager();
    }
}
