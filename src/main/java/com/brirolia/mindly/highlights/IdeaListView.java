/*
 * Shows idea entries as a scrolling grid of recycled item views, with an extra dock slot and
 * drop-target scoring while a drag is in progress. onMeasure derives column count and row height,
 * and every change to scrollOffset ends in refreshVisibleRows, which creates, positions, hides or
 * recycles items keyed by fileUrl. Touches go through a GestureDetector: onDown snapshots the
 * offset, onScroll moves and rubber-bands it, and a release or fling hands off to startFling's
 * animation curves. During a drag, onDragNearDock switches docking on via refreshLayout,
 * findNearestTarget fills highlightedIndex, focusedIndex, bestScore and hitView, which
 * refreshVisibleRows and toScreenPoint read, and dragOperationEnded switches docking off.
 */
package com.brirolia.mindly.highlights;

import android.app.FragmentManager;
import android.graphics.Point;
import app.color.DispatchHolder;
import app.color.Idea;
import app.document.PersistenceController;
import app.util.BooleanCallback;
import app.util.ResultCallback;
import com.brirolia.mindly.base.DeleteAreaView;
import com.brirolia.mindly.base.DockAreaView;
import com.brirolia.mindly.base.DragHost;
import com.brirolia.mindly.base.DragOperationController;
import util.MindmapUtils;
import java.util.Collection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.DelegateHolder;

import app.document.IdeaProxy;
import app.util.AppController;
import app.util.Logger;

import com.brirolia.mindly.base.BouncingScrollPhysics;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.DecayCurve;
import com.brirolia.mindly.base.DecayingForceCurve;
import com.brirolia.mindly.base.FlingOvershootAnimation;
import com.brirolia.mindly.base.IdeaAnimation;
import com.brirolia.mindly.base.IdeaListViewItem;
import com.brirolia.mindly.base.IdeaListener;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.Marker;
import com.brirolia.mindly.base.QuadraticForceCurve;
import com.brirolia.mindly.base.SmallDockView;
import com.brirolia.mindly.base.ViewAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class IdeaListView extends CompositeView implements GestureDetector.OnGestureListener, Marker, IdeaListener, DragHost, ButtonListener {
    public final DeleteAreaView bottomBarView;
    public final DragOperationController shadowHelper;
    public final DockAreaView topBarView;
    private static final String TAG = "IdeaListView";
    /**
     * Sum of onScroll distanceY values since the last onDown. It is added to scrollStart rather
     * than applied step by step, so clampOffset damps the raw position once per event instead of
     * compounding.
     */
    public float accumulatedScroll;
    public final SmallDockView dockView;
    public CompositeView hitView;
    /**
     * Vertical content offset in pixels; row r is centred at r * rowHeight - scrollOffset +
     * yOffset in refreshVisibleRows. While rubber-banding it may go up to half a row past either
     * end.
     */
    public float scrollOffset;
    /**
     * True when the latest onScroll step increased scrollOffset (finger moving up); onFling
     * settles instead of flinging when the fling goes the other way.
     */
    public boolean scrollingDown;
    /**
     * scrollOffset captured in onDown; Float.MIN_VALUE until the first touch.
     */
    public float scrollStart;
    public final AppController gestureHelper;
    /**
     * IdeaProxy entries in display order. With hasTopRow set, slot i shows entry i, and the slot
     * right after the last entry is the dock slot while docking.
     */
    public final ArrayList ideaEntries;
    /**
     * Adds one trailing slot for dockView, switches items into docking mode and shrinks idea views
     * to 0.7 scale, with the focused one between 0.7 and 0.8.
     */
    public boolean isDocking;
    /**
     * View-space y of the drag point when docking began; refreshLayout adds it to scrollOffset to
     * get the content position under the finger.
     */
    public float dragOffset;
    /**
     * Attached items keyed by their entry's fileUrl; refreshVisibleRows looks items up by
     * entry.fileUrl and moves out-of-range ones to recycledItems.
     */
    public final HashMap itemsByKey;
    /**
     * Detached items waiting for reuse; obtainItem takes them from index 0.
     */
    public final ArrayList recycledItems;
    /**
     * Grid geometry starts at 1 in the constructor, so the divisions in refreshVisibleRows and
     * getMaxOffset before the first updateColumnLayout don't divide by zero.
     */
    public int columnCount;
    public int columnWidth;
    public int rowHeight;
    /**
     * Entry index whose small dock view is the current drop target, -2 for the standalone
     * dockView, or Integer.MIN_VALUE for none; refreshVisibleRows highlights the matching dock
     * view.
     */
    public int highlightedIndex;
    /**
     * Entry index whose idea view is the current drop target, or Integer.MIN_VALUE; while docking,
     * that item is scaled by bestScore.
     */
    public int focusedIndex;
    /**
     * Highest score from the last findNearestTarget: in (0, 1] when a target was found, -1
     * otherwise.
     */
    public float bestScore;
    /**
     * Set by onScroll and cleared on ACTION_UP; a scroll that didn't end in a fling is then
     * settled by startFling(0).
     */
    public boolean isScrolling;
    /**
     * Entry position to scroll to on the next measure; Float.MIN_VALUE (the smallest positive
     * float) means none is pending.
     */
    public float pendingOffset = Float.MIN_VALUE;
    /**
     * Fling speed bounds passed to BouncingScrollPhysics, converted from dp to pixels.
     */
    public final float maxFlingVelocity = AppGlobals.dpToPx(3200.0f);
    public final float minFlingVelocity = AppGlobals.dpToPx(30.0f);
    /**
     * Weak link to the host. Callbacks that drill down, load ideas or need the FragmentManager
     * dereference it, casting it to SearchViewFragment where needed.
     */
    public final WeakReference ownerRef;
    /**
     * Set to true by the only constructor, so slot indices equal entry indices in
     * refreshVisibleRows and getMaxOffset.
     */
    public final boolean hasTopRow;

    public IdeaListView(final ActivityHost host) {
        super(AppGlobals.appContext);
        this.ownerRef = new WeakReference<>(host);
        this.hasTopRow = true;
        setChildrenDrawingOrderEnabled(true);
        this.scrollStart = Float.MIN_VALUE;
        Drawable pattern = AppGlobals.createPatternBackground();
        setBackground(pattern);
        this.columnCount = 1;
        this.columnWidth = 1;
        this.rowHeight = 1;
        this.gestureHelper = new AppController(getContext(), this);
        ((DelegateHolder) this.gestureHelper.state).disableLongPress();
        this.ideaEntries = new ArrayList<>();
        this.itemsByKey = new HashMap<>();
        this.recycledItems = new ArrayList<>();
        SmallDockView dock = new SmallDockView();
        this.dockView = dock;
        // dockView is added first, and obtainItem inserts each item below it, so the dock draws
        // above the items.
        addView(dock);
        dock.setBackgroundColor(Color.RED);
        measureChild(dock, 0, 0);
        this.topBarView = new DockAreaView(getContext());
        addView(this.topBarView);
        this.bottomBarView = new DeleteAreaView(getContext());
        addView(this.bottomBarView);
        // Drag controller bound to this view as its DragHost; getLayoutState hands it out.
        this.shadowHelper = new DragOperationController(this);
    }

    /**
     * Derives columnCount, columnWidth and rowHeight from the measured width, so it must run after
     * setMeasuredDimension. Wide layouts (tablet or landscape) fit as many fixed-width columns as
     * the width minus a 100dp margin allows, with at least one: 1200px wide, a 200px margin and
     * 300px columns give (1200 - 200) / 300 = 3. Narrow layouts use one column four toolbar
     * heights narrower than the view. Row height comes from the item class that obtainItem builds
     * for the same layout.
     */
    public final void updateColumnLayout() {
        int idealIdeaViewInset;
        boolean multiColumn = AppGlobals.isTabletLayout() || AppGlobals.isLandscape();
        if (multiColumn) {
            this.columnWidth = IdeaDockListItem.getContentWidth();
            int horizontalMargin = AppGlobals.dpToPx(100.0f);
            int measuredWidth = getMeasuredWidth();
            this.columnCount = Math.max(1, (measuredWidth - horizontalMargin) / this.columnWidth);
            idealIdeaViewInset = IdeaDockListItem.getIdeaViewInset();
        } else {
            this.columnCount = 1;
            this.columnWidth = getMeasuredWidth() - (AppGlobals.getToolbarHeight() * 4);
            idealIdeaViewInset = IdeaInfoListItem.getContentWidth();
        }
        this.rowHeight = idealIdeaViewInset;
    }

    /**
     * Maps scrollOffset to a range of slots and makes sure each entry in range has an item. It
     * then places the items and the dock slot, and hides or recycles items outside the range.
     * bufferRows widens the range by that many slots at each end.
     */
    public final void refreshVisibleRows(int bufferRows) {
        // Example: rowHeight 200, three columns, offset 450, height 800. The first row is 2,
        // giving slot 6; the last row is (450 + 200 + 800) / 200 = 7, giving slot 21. The int cast
        // truncates toward zero, so a small negative offset still starts at slot 0.
        int startIndex = (int) (this.scrollOffset / this.rowHeight) * this.columnCount;
        int endIndex = (int) ((this.scrollOffset + this.rowHeight + getMeasuredHeight()) / this.rowHeight) * this.columnCount;
        int adjustedIndex = Math.max(0, startIndex - bufferRows);
        // The upper bound is the last slot: the last entry, plus the dock slot while docking. With
        // 10 entries and docking, that is slot 10.
        int adjustedIndex2 = Math.min((hasTopRow ? 0 : 1) + this.ideaEntries.size() + (this.isDocking ? 1 : 0) + -1, endIndex + bufferRows);
        int viewIndexOffset = hasTopRow ? 1 : 0;
        // viewIndexOffset ^ 1 is 0 when hasTopRow is set, so the creation loop starts no lower
        // than slot 0.
        int adjustedIndex3 = Math.max(viewIndexOffset ^ 1, adjustedIndex);
        // Make sure every visible idea has an item before positioning
        while (true) {
            int i = adjustedIndex3;
            if (i <= adjustedIndex2) {
                // Slot to entry: -1 for a slot before the first entry, -2 for the slot past the
                // last entry, which only the docking range reaches.
                int dockViewIndex = hasTopRow ? i : i - 1;
                if (dockViewIndex < 0) {
                    dockViewIndex = -1;
                } else if (dockViewIndex >= this.ideaEntries.size()) {
                    dockViewIndex = -2;
                }
                if (dockViewIndex >= 0) {
                    IdeaProxy entry = (IdeaProxy) this.ideaEntries.get(dockViewIndex);
                    IdeaListViewItem active = (IdeaListViewItem) this.itemsByKey.get(entry.fileUrl);
                    if (active == null) {
                        // obtainItem attaches the item; registering it under its key here lets the
                        // positioning loop find it.
                        IdeaListViewItem item = obtainItem(dockViewIndex);
                        this.itemsByKey.put(item.key, item);
                    }
                }
                adjustedIndex3 = i + 1;
            } else {
                break;
            }
        }
        // Centre x of column 0, which centres the grid: width 1200 with three 300px columns gives
        // (1200 - 600) / 2 = 300, so columns sit at 300, 600 and 900.
        int xOffset = (getMeasuredWidth() - ((this.columnCount - 1) * this.columnWidth)) / 2;
        // Items are centred half a row below their row's top edge, plus a 7dp gap.
        int yOffset = (this.rowHeight / 2) + AppGlobals.dpToPx(7.0f);
        int nextPosition = adjustedIndex;
        while (true) {
            int position = nextPosition;
            if (position <= adjustedIndex2) {
                int ideaIndex = hasTopRow ? position : position - 1;
                if (ideaIndex < 0) {
                    ideaIndex = -1;
                } else if (ideaIndex >= this.ideaEntries.size()) {
                    ideaIndex = -2;
                }
                if (ideaIndex != -1) {
                    if (ideaIndex == -2) {
                        // The dock slot is shown and positioned whenever the range reaches past
                        // the last entry.
                        if (this.dockView.isHidden()) {
                            this.dockView.setHidden(false);
                        }
                        float x = xOffset;
                        float y = ((position / this.columnCount) * this.rowHeight) - this.scrollOffset;
                        float y2 = y + yOffset;
                        // In a narrow layout the dock sits half a row higher, at the item inset
                        // from the left edge. In a wide layout it takes the slot's column, pulled
                        // half a column left unless it is in the first column.
                        if (!AppGlobals.isTabletLayout() && !AppGlobals.isLandscape()) {
                            y2 -= this.rowHeight / 2;
                            x = IdeaInfoListItem.getIdeaViewInset();
                        } else {
                            int column = position - ((position / this.columnCount) * this.columnCount);
                            x += column * this.columnWidth;
                            if (column > 0) {
                                x -= this.columnWidth / 2;
                            }
                        }
                        setChildCenter(this.dockView, (int) x, (int) y2);
                        // ideaIndex is -2 here, matching the -2 that findNearestTarget stores when
                        // the standalone dock wins.
                        this.dockView.setHighlighted(this.highlightedIndex == ideaIndex);
                    } else {
                        IdeaProxy entry2 = (IdeaProxy) this.ideaEntries.get(ideaIndex);
                        IdeaListViewItem active2 = (IdeaListViewItem) this.itemsByKey.get(entry2.fileUrl);
                        IdeaListViewItem active3 = active2;
                        if (active2 == null) {
                            Logger.logWarning(TAG, "This should never happen - call to addMissingRows takes care that rows are present");
                            IdeaListViewItem item2 = obtainItem(ideaIndex);
                            this.itemsByKey.put(item2.key, item2);
                            active3 = item2;
                        }
                        active3.setHidden(false);
                        active3.setDockingMode(this.isDocking);
                        if (this.isDocking) {
                            active3.getDockView().setHighlighted(this.highlightedIndex == ideaIndex);
                        }
                        // While docking, the drop target's idea view grows with proximity:
                        // bestScore 0.5 gives 0.7 + 0.05 = 0.75. Other idea views stay at 0.7, or
                        // at 1.0 outside docking.
                        if (this.focusedIndex == ideaIndex) {
                            IdeaView ideaView = active3.getIdeaView();
                            float scaleFactor = 1.0f;
                            if (this.isDocking) {
                                scaleFactor = (0.1f * this.bestScore) + 0.7f;
                            }
                            ideaView.setScale(scaleFactor);
                        } else {
                            active3.getIdeaView().setScale(this.isDocking ? 0.7f : 1.0f);
                        }
                        IdeaView ideaView2 = active3.getIdeaView();
                        String str = active3.key;
                        // Shadow mode follows whether DragOperationController reports this key and
                        // idea id as docked, and is refreshed on every pass.
                        ideaView2.setShadowMode(DragOperationController.isDocked(str, active3.getIdeaView().ideaId));
                        // position - (position / columnCount) * columnCount is the column, i.e.
                        // position mod columnCount.
                        float x2 = xOffset + ((position - ((position / this.columnCount) * this.columnCount)) * this.columnWidth);
                        float y3 = ((position / this.columnCount) * this.rowHeight) - this.scrollOffset;
                        setChildCenter(active3, (int) x2, (int) (y3 + yOffset));
                    }
                }
                nextPosition = position + 1;
            } else {
                break;
            }
        }
        // The positioning loop unhides the dock for the dock slot; outside docking it is hidden
        // again here.
        if (!this.isDocking) {
            this.dockView.setHidden(true);
        }
        // Hide items just outside the visible range, recycle the rest
        ArrayList activeItems = new ArrayList<>(this.itemsByKey.values());
        // Iterates a copy of the values, so removing from itemsByKey inside the loop doesn't throw
        // ConcurrentModificationException.
        Iterator it = activeItems.iterator();
        while (it.hasNext()) {
            IdeaListViewItem item3 = (IdeaListViewItem) it.next();
            // indexOf matches proxies by equals. An entry no longer in ideaEntries yields -1, and
            // its item is recycled.
            int index = this.ideaEntries.indexOf(item3.getIdeaProxy());
            if (index < 0) {
                index = -1;
            } else if (viewIndexOffset == 0) {
                index++;
            }
            // Items one slot outside the range stay attached but hidden, so small scrolls don't
            // rebuild them. Anything farther is removed from the map, detached and queued for
            // reuse.
            if (index >= 0 && index >= adjustedIndex - 1 && index <= adjustedIndex2 + 1) {
                if (index < adjustedIndex || index > adjustedIndex2) {
                    item3.setHidden(true);
                }
            } else {
                this.itemsByKey.remove(item3.key);
                if (item3.getParent() != null) {
                    item3.removeFromSuperview();
                }
                this.recycledItems.add(item3);
            }
        }
        requestLayout();
    }

    /**
     * Rubber-bands scrollOffset past either end, then hard-limits it to half a row beyond. Above
     * the top the whole offset is scaled by 0.3; below the bottom, 30% of the excess is removed.
     * Example with rowHeight 200: an offset of -150 becomes -45, while -500 becomes -150 and is
     * then clamped to -100. Because onScroll rebuilds scrollOffset from scrollStart on each event,
     * the damping applies to the raw position once, not repeatedly.
     */
    public final void clampOffset() {
        float maxOffset = getMaxOffset();
        float clampMargin = this.rowHeight * 0.5f;
        if (this.scrollOffset < 0.0f) {
            this.scrollOffset *= 0.3f;
        } else if (this.scrollOffset > maxOffset) {
            this.scrollOffset -= 0.3f * (this.scrollOffset - maxOffset);
        }
        this.scrollOffset = Math.min(maxOffset + clampMargin, Math.max(-clampMargin, this.scrollOffset));
    }

    /**
     * Content height counts whole rows by integer division plus 1.25 rows of padding. With 10
     * entries, three columns, rowHeight 200 and height 800, that is (1.25 + 3) * 200 = 850, so the
     * max offset is 50. Content shorter than the view yields 0.
     */
    public final float getMaxOffset() {
        int ideaViewCount = this.ideaEntries.size() + (hasTopRow ? 0 : 1) + (this.isDocking ? 1 : 0);
        float totalHeight = (1.25f + (ideaViewCount / this.columnCount)) * this.rowHeight;
        float maxOffset = Math.max(0.0f, totalHeight - getMeasuredHeight());
        return maxOffset;
    }

    /**
     * Builds one of four scroll animations from a release velocity and starts it on this view; a
     * positive velocity increases scrollOffset. The edge to aim for is 0 or getMaxOffset, chosen
     * by whether the predicted stopping point lies below their midpoint.
     */
    public final void startFling(float velocity) {
        ViewAnimation fling;
        float maxOffset = getMaxOffset();
        float minOffset = 0.0f;
        BouncingScrollPhysics physics = new BouncingScrollPhysics();
        physics.target = new WeakReference<>(this);
        physics.decay = 0.6f;
        // physics.velocity is set to 0 and enters the timing formulas below as a start-time
        // offset, not a speed.
        physics.velocity = 0.0f;
        physics.min_velocity = this.minFlingVelocity;
        physics.max_velocity = this.maxFlingVelocity;
        float targetOffsetDown = (minOffset + maxOffset) * 0.5f;
        float clamped = physics.clampVelocity(velocity);
        float force = physics.springForce(clamped);
        // Constant-force deceleration: speed v + force * t reaches zero at t = -v / force, and the
        // distance covered is v * t + force * t^2 / 2.
        float timeToZero = physics.velocity + ((clamped) / (-force));
        float distance = timeToZero < physics.velocity ? timeToZero * clamped : (0.5f * force) * (timeToZero - physics.velocity) * (timeToZero - physics.velocity) + (clamped * timeToZero);
        boolean stopDown = this.scrollOffset + distance < targetOffsetDown;
        float targetOffset = stopDown ? minOffset : maxOffset;
        // willOvershoot means the current offset is already past the chosen edge.
        boolean willOvershoot = stopDown ? this.scrollOffset < minOffset : this.scrollOffset > maxOffset;
        float clamped2 = physics.clampVelocity(velocity);
        float force2 = physics.springForce(clamped2);
        float timeToZero2 = physics.velocity + ((clamped2) / (-force2));
        float distance2 = timeToZero2 < physics.velocity ? timeToZero2 * clamped2 : (0.5f * force2) * (timeToZero2 - physics.velocity) * (timeToZero2 - physics.velocity) + (clamped2 * timeToZero2);
        float stopOffset = this.scrollOffset + distance2;
        // Inside the range: if the predicted stop crosses the edge, DecayCurve runs a
        // constant-force approach to the edge, a decay phase and a spring back. Otherwise
        // QuadraticForceCurve just decelerates to a stop inside the range.
        if (!willOvershoot) {
            if ((this.scrollOffset < targetOffset && targetOffset < stopOffset) || (stopOffset < targetOffset && targetOffset < this.scrollOffset)) {
                float absoluteVelocity = Math.abs(velocity);
                float delta = targetOffset - this.scrollOffset;
                float sign = BouncingScrollPhysics.sign(delta);
                float directedVelocity = physics.clampVelocity(Math.abs(absoluteVelocity)) * sign;
                float approachForce = physics.springForce(directedVelocity);
                // approachTime is the time to cover delta under the spring force, and
                // arrivalVelocity is the speed left when the edge is reached.
                float approachTime = BouncingScrollPhysics.solveRoot(delta, approachForce, directedVelocity);
                float arrivalVelocity = approachTime * approachForce + directedVelocity;
                float decayThreshold = 100.0f;
                boolean triggersDecay = Math.abs(arrivalVelocity) > decayThreshold;
                float decayDistance = 0.0f;
                float decayTime = 0.0f;
                if (triggersDecay) {
                    // Speed shrinks by a factor of 2^(-50t), so decaying from v to 100 takes
                    // log2(|v| / 100) / 50 seconds; v = 1600 gives log2(16) / 50 = 0.08 s. The
                    // next line is the distance covered, v * (1 - 2^(-50t)) / (50 ln 2), about 43
                    // px in that case.
                    decayTime = (float) (Math.log(Math.abs(arrivalVelocity / decayThreshold)) / (50.0d * Math.log(2.0d)));
                    decayDistance = (float) ((((-arrivalVelocity) * Math.pow(2.0d, (-50.0f) * decayTime)) / (50.0d * Math.log(2.0d))) - (((-arrivalVelocity) * Math.pow(2.0d, 0.0d)) / (50.0d * Math.log(2.0d))));
                }
                float springTargetVelocity = 2000.0f;
                // springTime comes from solveRoot over the decay distance with 2000 and the 100
                // threshold; the curve's total duration is the sum of the three phases.
                float springTime = BouncingScrollPhysics.solveRoot(Math.abs(decayDistance), springTargetVelocity, Math.abs(decayThreshold));
                fling = new DecayCurve(physics, approachTime + decayTime + springTime, approachTime, decayTime, springTime, directedVelocity, approachForce, triggersDecay, arrivalVelocity, sign, this.scrollOffset);
            } else {
                clamped = physics.clampVelocity(velocity);
                force = physics.springForce(clamped);
                timeToZero = physics.velocity + ((clamped) / (-force));
                fling = new QuadraticForceCurve(physics, timeToZero, this.scrollOffset, clamped, force);
            }
        } else if ((this.scrollOffset < targetOffset && targetOffset < stopOffset) || (stopOffset < targetOffset && targetOffset < this.scrollOffset)) {
            clamped = physics.clampVelocity(velocity);
            force = physics.springForce(clamped);
            timeToZero = physics.velocity + ((clamped) / (-force));
            fling = new QuadraticForceCurve(physics, timeToZero, this.scrollOffset, clamped, force);
        } else if (Math.abs(stopOffset - targetOffset) < Math.abs(this.scrollOffset - targetOffset)) {
            float absoluteVelocity = physics.clampVelocity(Math.abs(velocity));
            float absDecayVelocity = Math.min(Math.abs(absoluteVelocity), 100.0f);
            // Decay runs only for a speed above 100 whose sign differs from that of targetOffset -
            // scrollOffset. decayStartDistance then holds the decay time and decayStartVelocity
            // the decay distance, by the same formulas as above, and the spring phase closes the
            // remaining gap.
            boolean triggersDecay = Math.abs(absoluteVelocity) > absDecayVelocity && BouncingScrollPhysics.sign(absoluteVelocity) != BouncingScrollPhysics.sign(targetOffset - this.scrollOffset);
            float decayStartVelocity = 0.0f;
            float decayStartDistance = 0.0f;
            if (triggersDecay) {
                decayStartDistance = (float) (Math.log(Math.abs(absoluteVelocity / absDecayVelocity)) / (50.0d * Math.log(2.0d)));
                decayStartVelocity = (float) ((((-absoluteVelocity) * Math.pow(2.0d, (-50.0f) * decayStartDistance)) / (50.0d * Math.log(2.0d))) - (((-absoluteVelocity) * Math.pow(2.0d, 0.0d)) / (50.0d * Math.log(2.0d))));
            }
            float remainingDelta = targetOffset - (this.scrollOffset + decayStartVelocity);
            float springTargetVelocity = 2000.0f;
            float springTime = BouncingScrollPhysics.solveRoot(Math.abs(remainingDelta), springTargetVelocity, absDecayVelocity);
            fling = new DecayingForceCurve(physics, decayStartDistance + springTime, decayStartDistance, springTime, triggersDecay, absoluteVelocity, remainingDelta, absDecayVelocity, this.scrollOffset);
        } else {
            float absoluteVelocity2 = Math.abs(velocity);
            float delta = targetOffset - this.scrollOffset;
            // The start velocity points away from the edge (the negated sign of delta), so the
            // motion first carries on and decays, then springs back over the gap plus the decay
            // distance.
            float sign = -BouncingScrollPhysics.sign(delta);
            float directedVelocity = physics.clampVelocity(Math.abs(absoluteVelocity2)) * sign;
            float decayThreshold = 100.0f;
            boolean triggersDecay2 = Math.abs(directedVelocity) > decayThreshold;
            float decayDistance = 0.0f;
            float decayTime = 0.0f;
            if (triggersDecay2) {
                decayTime = (float) (Math.log(Math.abs(directedVelocity / decayThreshold)) / (50.0d * Math.log(2.0d)));
                decayDistance = (float) ((((-directedVelocity) * Math.pow(2.0d, (-50.0f) * decayTime)) / (50.0d * Math.log(2.0d))) - (((-directedVelocity) * Math.pow(2.0d, 0.0d)) / (50.0d * Math.log(2.0d))));
            }
            float remainingDelta2 = Math.abs(delta) + Math.abs(decayDistance);
            float springTargetVelocity2 = 2000.0f;
            float springTime2 = BouncingScrollPhysics.solveRoot(remainingDelta2, springTargetVelocity2, Math.abs(decayThreshold));
            fling = new FlingOvershootAnimation(physics, decayTime + springTime2, triggersDecay2, decayTime, directedVelocity, springTime2, sign, this.scrollOffset);
        }
        fling.start(this);
    }

    /**
     * Asks the host, dereferenced from ownerRef and cast to SearchViewFragment, to drill down to
     * the view's file with true.
     */
    @Override
    public final void onIdeaAdded(IdeaView ideaView) {
        Logger.logInfo(TAG, ">>handleDoubleTapOnIdeaView");
        ActivityHost host = (ActivityHost) this.ownerRef.get();
        ((SearchViewFragment) host).drillDownTo(ideaView.fileURL, true);
    }

    @Override
    public final void onIdeaRemoved(IdeaView ideaView) {
        Logger.logInfo(TAG, ">>handleTapOnIdeaView");
        Logger.logInfo("IdeaView", ">>startTapAnimation");
        // Plays a 0.2 s IdeaAnimation on the idea view, then asks the host to drill down to its
        // file with false.
        ViewAnimation tapAnimation = new IdeaAnimation(ideaView, 0);
        tapAnimation.duration = 0.2f;
        tapAnimation.start(ideaView);
        ActivityHost host = (ActivityHost) this.ownerRef.get();
        ((SearchViewFragment) host).drillDownTo(ideaView.fileURL, false);
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        // The GestureDetector gets the event first; when it consumes it (for example onFling
        // returning true), nothing else happens.
        if (((GestureDetector) ((DelegateHolder) this.gestureHelper.state).delegate).onTouchEvent(event)) {
            return true;
        }
        // An unconsumed ACTION_UP after a scroll settles the offset with a zero-velocity
        // startFling.
        if (event.getAction() == MotionEvent.ACTION_UP && this.isScrolling) {
            this.isScrolling = false;
            startFling(0.0f);
            return false;
        }
        return false;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Takes the given size, or 1000 for a dimension that is UNSPECIFIED.
        int widthSize = 1000;
        int heightSize = 1000;
        if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED) {
            widthSize = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            heightSize = View.MeasureSpec.getSize(heightSpec);
        }
        // The previous size is read before setMeasuredDimension so size changes can be detected
        // below. updateColumnLayout reads the new width, so it runs after.
        int prevWidth = getMeasuredWidth();
        int prevHeight = getMeasuredHeight();
        setMeasuredDimension(widthSize, heightSize);
        if (prevWidth != widthSize) {
            updateColumnLayout();
        }
        if (this.pendingOffset != Float.MIN_VALUE) {
            // A pending entry position becomes a pixel offset: position 7 with three columns and
            // rowHeight 200 gives 7 / 3 * 200 ≈ 467 (float division, not row-aligned), then
            // clamped to [0, getMaxOffset].
            this.scrollOffset = (this.pendingOffset / this.columnCount) * this.rowHeight;
            this.scrollOffset = Math.min(getMaxOffset(), Math.max(0.0f, this.scrollOffset));
            this.pendingOffset = Float.MIN_VALUE;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, -widthSize, 0);
        }
        // Rows are rebuilt only when the size changed and both spec sizes exceed 1.
        if (View.MeasureSpec.getSize(widthSpec) > 1 && View.MeasureSpec.getSize(heightSpec) > 1 && (prevHeight != heightSize || prevWidth != widthSize)) {
            Logger.logInfo(TAG, "IdeaListView changed its size ... so posting an update request");
            refreshVisibleRows(1);
        }
        int toolbarHeight = AppGlobals.getToolbarHeight();
        // Both drop areas sit one toolbar height in from the right edge, one at the top and one at
        // the bottom.
        setChildCenter(this.topBarView, widthSize - toolbarHeight, toolbarHeight);
        setChildCenter(this.bottomBarView, widthSize - toolbarHeight, heightSize - toolbarHeight);
        if (this.hasTopRow) {
            return;
        }
        int buttonFrameVerticalOffset = AppGlobals.dpToPx(47.0f);
        int centerX = toolbarHeight;
        int baseY = heightSize - toolbarHeight;
        setChildCenter(null, centerX, baseY);
        setChildCenter(null, centerX, baseY - buttonFrameVerticalOffset);
        AppGlobals.isInstallationValid();
        throw null;
    }

    /**
     * Returns an attached item bound to the entry at index, reusing the oldest recycled item
     * before creating a new one; the caller registers it in itemsByKey. New items are an
     * IdeaDockListItem in wide layouts or an IdeaInfoListItem otherwise, and they get this view as
     * their idea view's delegate. Every item is inserted below dockView, rebound to the entry and
     * its fileUrl key, given the current shadow and docking state, and measured.
     */
    public final IdeaListViewItem obtainItem(int index) {
        IdeaListViewItem item;
        IdeaProxy entry = (IdeaProxy) this.ideaEntries.get(index);
        if (!this.recycledItems.isEmpty()) {
            IdeaListViewItem item2 = (IdeaListViewItem) this.recycledItems.remove(0);
            item = item2;
        } else {
            boolean viewportWide = AppGlobals.isTabletLayout() || AppGlobals.isLandscape();
            IdeaListViewItem item3 = viewportWide ? new IdeaDockListItem() : new IdeaInfoListItem();
            item3.getIdeaView().setDelegate(this);
            item3.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            item = item3;
        }
        item.setHidden(false);
        item.setEnabled(true);
        insertViewBelowViewInLayout(item, this.dockView);
        item.setIdeaProxy(entry);
        item.setKey(entry.fileUrl);
        IdeaView itemView = item.getIdeaView();
        String str = entry.fileUrl;
        itemView.setShadowMode(DragOperationController.isDocked(str, entry.identifier));
        item.setDockingMode(this.isDocking);
        item.measureChild(item, -getMeasuredWidth(), 0);
        return item;
    }

    @Override
    public final void buttonPressed(CustomButton button) {
        if (this.hasTopRow) {
            return;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, removes this view from AppController's shared instance after the superclass's
        // own detach handling.
        AppController.getInstance().unregister(this);
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        Logger.logInfo(TAG, "onDown");
        // Starts a gesture: onScroll measures from this snapshot, so accumulatedScroll must
        // restart at 0.
        this.scrollStart = this.scrollOffset;
        this.accumulatedScroll = 0.0f;
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Converts velocityY to the scroll-offset direction: an upward finger fling (velocityY
        // -1500) becomes +1500, which increases scrollOffset.
        float translatedDistance = Math.abs(velocityY);
        if (!(velocityY < 0.0f)) {
            translatedDistance = -translatedDistance;
        }
        // A fling opposite to the last onScroll direction settles with zero velocity instead.
        // Every path returns true, so handleTouchEvent doesn't start a second fling on the same
        // ACTION_UP.
        if (this.scrollingDown && translatedDistance < 0.0f) {
            float maxScrollOffset = 0.0f;
            startFling(maxScrollOffset);
            return true;
        }
        if (!this.scrollingDown && translatedDistance > 0.0f) {
            float maxScrollOffset2 = 0.0f;
            startFling(maxScrollOffset2);
            return true;
        }
        startFling(translatedDistance);
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        Logger.logInfo(TAG, "onLongPress");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.markGestureDetected();
        this.isScrolling = true;
        // GestureDetector's distanceY is previous minus current y, so moving the finger up gives a
        // positive value and increases scrollOffset.
        boolean movingDown = distanceY > 0.0f;
        this.scrollingDown = movingDown;
        this.accumulatedScroll += distanceY;
        // The offset is recomputed from scrollStart, rubber-banded, and the rows refreshed with no
        // buffer.
        this.scrollOffset = this.scrollStart + this.accumulatedScroll;
        clampOffset();
        refreshVisibleRows(0);
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
        Logger.logInfo(TAG, "onShowPress");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        Logger.logInfo(TAG, "onSingleTapUp");
        return false;
    }

    /**
     * Scores how close p1 is to p2 within a rectangular box, using the larger of the two axis
     * ratios: 0 outside the box or on its edge, rising to 1 at the centre. With threshold (80,
     * 200), dx 40 and dy 50, the ratios are 0.5 and 0.25, so the score is 0.5.
     */
    public static float proximityScore(Point p1, Point p2, Point threshold) {
        float dx = Math.abs(p1.x - p2.x);
        float dy = Math.abs(p1.y - p2.y);
        if (dx > threshold.x || dy > threshold.y) {
            return 0.0f;
        }
        float score = Math.max(dx / (float) threshold.x, dy / (float) threshold.y);
        return 1.0f - score;
    }

    /**
     * Flips isDocking and rebuilds the layout for the new slot count. Only onDragNearDock's guard
     * keeps this from turning docking off. dragOperationEnded calls it while docking, so a
     * data change leaves docking mode.
     */
    public final void refreshLayout() {
        // Content y under the drag point, taken before the flip.
        float fullIndex = this.dragOffset + this.scrollOffset;
        this.isDocking ^= true;
        // All operands are float, so this evaluates to fullIndex. After dragOffset is subtracted,
        // the offset is back where it was, and clampOffset then fits it to the range allowed by
        // the flipped slot count.
        this.scrollOffset = ((this.columnCount * fullIndex) / this.rowHeight) / this.columnCount * this.rowHeight;
        this.scrollOffset -= this.dragOffset;
        clampOffset();
        // Previous targets refer to the old layout, so they are cleared; findNearestTarget refills
        // them.
        this.highlightedIndex = Integer.MIN_VALUE;
        this.focusedIndex = Integer.MIN_VALUE;
        this.hitView = null;
        // Remeasures at the current size with exact specs before rebuilding rows for the new slot
        // count.
        measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        refreshVisibleRows(0);
    }

    /**
     * Scores the standalone dock, plus each live item's idea view and small dock view, against the
     * screen point. The highest score above 0 wins, and a later candidate replaces it only with a
     * strictly higher score. It fills highlightedIndex or focusedIndex, bestScore and hitView,
     * repositions rows so the highlight and scale show, and returns the distance to the winner, or
     * Float.MAX_VALUE when nothing scored.
     */
    public final float findNearestTarget(Point screenPoint) {
        this.highlightedIndex = Integer.MIN_VALUE;
        this.focusedIndex = Integer.MIN_VALUE;
        this.hitView = null;
        this.bestScore = -1.0f;
        // Boxes are half a column tall, and idea-view boxes are narrower than dock-view boxes:
        // columnWidth 400 gives (80, 200) for idea views and (120, 200) for dock views.
        int activeWidth = this.columnWidth / 2;
        Point ideaViewThreshold = new Point((int) (0.4f * activeWidth), activeWidth);
        int dockViewWidth = this.columnWidth / 2;
        Point dockViewThreshold = new Point((int) (0.6f * dockViewWidth), dockViewWidth);
        float nearestDistance2 = Float.MAX_VALUE;
        if (!this.dockView.isHidden()) {
            Point dockCenter = getChildScreenCenterLocation(this.dockView);
            float score = proximityScore(screenPoint, dockCenter, dockViewThreshold);
            if (score > 0.0f && score > this.bestScore) {
                this.bestScore = score;
                this.highlightedIndex = -2;
                this.focusedIndex = Integer.MIN_VALUE;
                this.hitView = this.dockView;
                float nearestDistance3 = MindmapUtils.distance(screenPoint, dockCenter);
                nearestDistance2 = nearestDistance3;
            }
        }
        // Items are visited in HashMap order, which decides between equal scores.
        for (IdeaListViewItem item : (Collection<IdeaListViewItem>) this.itemsByKey.values()) {
            Point ideaCenter = item.getChildScreenCenterLocation(item.getIdeaView());
            float score2 = proximityScore(screenPoint, ideaCenter, ideaViewThreshold);
            if (score2 > 0.0f && score2 > this.bestScore) {
                this.bestScore = score2;
                this.highlightedIndex = Integer.MIN_VALUE;
                this.focusedIndex = this.ideaEntries.indexOf(item.getIdeaProxy());
                this.hitView = item.getIdeaView();
                nearestDistance2 = MindmapUtils.distance(screenPoint, ideaCenter);
            }
            SmallDockView dockView = item.getDockView();
            Point dockViewCenter = item.getChildScreenCenterLocation(dockView);
            float dockViewScore = proximityScore(screenPoint, dockViewCenter, dockViewThreshold);
            if (dockViewScore > 0.0f && dockViewScore > this.bestScore) {
                this.bestScore = dockViewScore;
                this.highlightedIndex = this.ideaEntries.indexOf(item.getIdeaProxy());
                this.focusedIndex = Integer.MIN_VALUE;
                this.hitView = dockView;
                float nearestDistance5 = MindmapUtils.distance(screenPoint, dockViewCenter);
                nearestDistance2 = nearestDistance5;
            }
        }
        refreshVisibleRows(0);
        return nearestDistance2;
    }

    @Override
    public final DockAreaView getDockArea() {
        return this.topBarView;
    }

    @Override
    public final void setDeleteAreaVisible(boolean visible) {
        this.bottomBarView.setHidden(!visible);
    }

    @Override
    public final void dragOperationEnded() {
        // Outside docking, rows are only repositioned, so shadow modes and highlights reflect the
        // end of the drag.
        if (this.isDocking) {
            refreshLayout();
        } else {
            refreshVisibleRows(0);
        }
    }

    @Override
    public final void acceptDraggedIdea(String prevId, Idea newIdea, final BooleanCallback callback) {
    }

    @Override
    public final void handleIdeaDrop(String childId, final String parentId, final BooleanCallback callback) {
    }

    @Override
    public final void provideIdea(final String id, final ResultCallback callback) {
        ActivityHost host = (ActivityHost) this.ownerRef.get();
        SearchViewFragment searchFragment = (SearchViewFragment) host;
        Logger.logInfo("SearchViewFragment", ">>loadIdea");
        // Loads the document for id through PersistenceController, with a DispatchHolder carrying
        // the host fragment and the callback to handle the result.
        PersistenceController.getInstance().fetchDocument(id, new DispatchHolder(14, searchFragment, callback));
    }

    @Override
    public final DeleteAreaView getDeleteAreaView() {
        return this.bottomBarView;
    }

    @Override
    public final DragOperationController getLayoutState() {
        return this.shadowHelper;
    }

    @Override
    public final void setDockAreaVisible(boolean visible) {
        this.topBarView.setHidden(!visible);
    }

    @Override
    public final float focusNearestIdea(Point screenPoint) {
        // Targets are searched only while docking; Float.MAX_VALUE tells the caller nothing is
        // near.
        if (this.isDocking) {
            float nearestDistance = findNearestTarget(screenPoint);
            return nearestDistance;
        }
        return Float.MAX_VALUE;
    }

    @Override
    public FragmentManager getFragmentManager() {
        ActivityHost host = (ActivityHost) this.ownerRef.get();
        return host.getActivity().getFragmentManager();
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final Point toScreenPoint(Point viewPoint) {
        // Ignores its argument and returns the screen centre of the view picked by the last
        // findNearestTarget, so a target must have been found first.
        return this.hitView.screenCenterLocation();
    }

    @Override
    public final void onDragNearDock(Point screenPoint) {
        // Acts only when not yet docking: it records the drag y in view coordinates, flips into
        // docking via refreshLayout, and then immediately scores targets against the new layout.
        if (!this.isDocking) {
            Point viewPoint = screenCoordinateToView(screenPoint);
            this.dragOffset = viewPoint.y;
            refreshLayout();
            findNearestTarget(screenPoint);
        }
    }

    @Override
    public final Point createDragView(String cursorIdeaKey, String id, CompositeView container) {
        CompositeView view;
        Point position;
        // Returns the centre of the live item's idea view for cursorIdeaKey in container
        // coordinates. It returns null when no item is attached for that key or when its proxy
        // doesn't match both the key and id.
        IdeaListViewItem item = (IdeaListViewItem) this.itemsByKey.get(cursorIdeaKey);
        if (item != null && item.getIdeaProxy().matches(cursorIdeaKey, id)) {
            IdeaView ideaView = item.getIdeaView();
            view = ideaView;
        } else {
            view = null;
        }
        if (view != null) {
            position = view.centerLocationInView(container);
        } else {
            position = null;
        }
        return position;
    }
}
