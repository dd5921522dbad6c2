// Piece of com/brirolia/mindly/highlights/IdeaListView.java: its drag and drop roles (the drag host, the dock and
// delete bars, docking mode and its drop targets, loading dragged ideas, the docked idea's shadow); they return to
// the class when the drag classes compile (issue 8).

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

// class header:
public final class IdeaListView extends CompositeView implements GestureDetector.OnGestureListener, Marker, IdeaListener, DragHost, ButtonListener {

// fields
    public final DeleteAreaView bottomBarView;
    public final DragOperationController shadowHelper;
    public final DockAreaView topBarView;

// constructor, after measureChild(dock, 0, 0):
        this.topBarView = new DockAreaView(getContext());
        addView(this.topBarView);
        this.bottomBarView = new DeleteAreaView(getContext());
        addView(this.bottomBarView);
        this.shadowHelper = new DragOperationController(this);

// refreshVisibleRows, after the focused idea's setScale (the docked idea's shadow):
                        IdeaView ideaView2 = active3.getIdeaView();
                        String str = active3.key;
                        ideaView2.setShadowMode(DragOperationController.matchesDockedIdea(str, active3.getIdeaView().identifier));

// obtainItem, after item.setKey(entry.fileUrl):
        IdeaView itemView = item.getIdeaView();
        String str = entry.fileUrl;
        itemView.setShadowMode(DragOperationController.matchesDockedIdea(str, entry.identifier));

// onMeasure, after int toolbarHeight = AppGlobals.getToolbarHeight():
        // Both bars sit one toolbar height in from the right edge, at the top and at the bottom.
        setChildCenter(this.topBarView, widthSize - toolbarHeight, toolbarHeight);
        setChildCenter(this.bottomBarView, widthSize - toolbarHeight, heightSize - toolbarHeight);

    /**
     * Returns 1 at the centre, falling to 0 at the edge of the threshold box and 0 outside it. For
     * threshold (40,100), dx=20 and dy=50 give max(0.5,0.5) = 0.5.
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
     * Flips isDocking and rebuilds the layout for the new slot count. Only onDragStart's guard
     * keeps this from turning docking off. refreshAfterDataChange calls it while docking, so a
     * data change leaves docking mode.
     */
    public final void refreshLayout() {
        float fullIndex = this.dragOffset + this.scrollOffset;
        this.isDocking ^= true;
        // All terms here are float, so scrollOffset ends close to its old value. clampOffset below
        // then pulls it back into range, because toggling isDocking changes getMaxOffset.
        this.scrollOffset = ((this.columnCount * fullIndex) / this.rowHeight) / this.columnCount * this.rowHeight;
        this.scrollOffset -= this.dragOffset;
        clampOffset();
        this.highlightedIndex = Integer.MIN_VALUE;
        this.focusedIndex = Integer.MIN_VALUE;
        this.hitView = null;
        // Re-measures at the current size with EXACTLY specs. Children and the bars are measured
        // again, and the width is unchanged, so the columns are not recomputed.
        measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824));
        refreshVisibleRows(0);
    }

    /**
     * Hit-tests the main dock view and each item's idea and dock views, and keeps the best score.
     * Ties go to the earlier candidate because the test is strictly greater. Returns the distance
     * to the winner's centre, or Float.MAX_VALUE when nothing scored.
     */
    public final float findNearestTarget(Point screenPoint) {
        this.highlightedIndex = Integer.MIN_VALUE;
        this.focusedIndex = Integer.MIN_VALUE;
        this.hitView = null;
        this.bestScore = -1.0f;
        // Idea views need the point within 40% of half a column sideways; dock views allow 60%.
        // For columnWidth 300: idea box (60,150), dock box (90,150).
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
        // Re-lays out rows so the new highlight and focus scale show at once.
        refreshVisibleRows(0);
        return nearestDistance2;
    }

    @Override
    public final DockAreaView getDockArea() {
        return this.topBarView;
    }

    @Override
    public final void setBottomBarVisible(boolean visible) {
        this.bottomBarView.setHidden(!visible);
    }

    @Override
    public final void refreshAfterDataChange() {
        if (this.isDocking) {
            refreshLayout();
        } else {
            refreshVisibleRows(0);
        }
    }

    @Override
    public final void onIdeaDataUpdated(String prevId, Idea newIdea, final BooleanCallback callback) {
    }

    @Override
    public final void onIdeaRelationChanged(String childId, final String parentId, final BooleanCallback callback) {
    }

    @Override
    public final void loadIdea(final String id, final ResultCallback callback) {
        ActivityHost host = (ActivityHost) this.ownerRef.get();
        SearchViewFragment searchFragment = (SearchViewFragment) host;
        Logger.logInfo("SearchViewFragment", ">>loadIdea");
        PersistenceController.getInstance().fetchDocument(id, new DispatchHolder(14, searchFragment, callback));
    }

    @Override
    public final DeleteAreaView getDeleteArea() {
        return this.bottomBarView;
    }

    @Override
    public final DragOperationController getLayoutState() {
        return this.shadowHelper;
    }

    @Override
    public final void setTopBarVisible(boolean visible) {
        this.topBarView.setHidden(!visible);
    }

    @Override
    public final float getNearestDistance(Point screenPoint) {
        // Drop targets exist only while docking; Float.MAX_VALUE means none.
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
        // Ignores viewPoint and returns the centre of the last hit target. hitView is set only by
        // findNearestTarget and is cleared by refreshLayout.
        return this.hitView.screenCenterLocation();
    }

    @Override
    public final void onDragStart(Point screenPoint) {
        if (!this.isDocking) {
            Point viewPoint = screenCoordinateToView(screenPoint);
            // Must run before refreshLayout, which reads dragOffset. This guard is what keeps
            // refreshLayout's toggle turning docking on, not off.
            this.dragOffset = viewPoint.y;
            refreshLayout();
            findNearestTarget(screenPoint);
        }
    }

    /**
     * Returns the idea view's centre in container coordinates. Returns null if no item has this
     * key or its proxy does not match the id.
     */
    @Override
    public final Point createDragView(String cursorIdeaKey, String id, CompositeView container) {
        CompositeView view;
        Point position;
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
