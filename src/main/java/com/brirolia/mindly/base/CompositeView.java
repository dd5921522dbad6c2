package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.brirolia.mindly.highlights.AppGlobals;

import java.util.ArrayList;

/**
 * Base view group whose children are placed by its own code. A subclass measures each child with
 * measureChild and stores where it goes with setChildPosition, setChildCenter or one of the
 * setMiddle... and setBottom... methods, usually in onMeasure; onLayout then lays every child at
 * its stored position (ChildLayoutParams posX/posY, relative to this view's top-left corner,
 * padding not applied) with its measured size.
 * <p>
 * Touch: this view's handleTouchEvent sees every event of a gesture before its children do. When
 * the view calls markGestureDetected, it takes the gesture over: its children get ACTION_CANCEL
 * and the rest of the gesture goes to handleTouchEvent alone. When a child takes the gesture
 * over, this view's handleTouchEvent gets one ACTION_CANCEL and nothing more of that gesture.
 */
public class CompositeView extends ViewGroup implements Activatable {

    /**
     * Set by markGestureDetected; cleared when the next gesture starts.
     */
    private boolean gestureDetected;

    /**
     * True once the children were sent ACTION_CANCEL for the gesture this view took over.
     */
    private boolean childrenCancelled;

    /**
     * Set when a view below this one took the current gesture over.
     */
    private boolean claimedBelow;

    /**
     * True once handleTouchEvent got its ACTION_CANCEL for a gesture taken over below.
     */
    private boolean ownTouchCancelled;

    /**
     * A null context is replaced by AppGlobals.appContext, so views built before they know their
     * context can pass null.
     */
    public CompositeView(Context context) {
        super(context != null ? context : AppGlobals.appContext);
    }

    // ---------------------------------------------------------------------------------------------
    // Layout params

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ChildLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Keeps the width and height of params; the position starts at 0,0.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new ChildLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof ChildLayoutParams;
    }

    // ---------------------------------------------------------------------------------------------
    // Measuring and layout

    /**
     * Default for views that don't measure their own children: every child is measured with
     * measureChildren, and the view takes the size of the spec, or under UNSPECIFIED the extent of
     * its children at their stored positions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = getSuggestedMinimumWidth();
        int contentHeight = getSuggestedMinimumHeight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                contentWidth = Math.max(contentWidth, leftOf(child) + child.getMeasuredWidth());
                contentHeight = Math.max(contentHeight, topOf(child) + child.getMeasuredHeight());
            }
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Keeps the platform meaning (parent specs, padding and each child's layout width and height),
     * which measureChild of this class does not have.
     */
    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                int childWidth = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
                int childHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, childWidth),
                        getChildMeasureSpec(heightMeasureSpec, verticalPadding, childHeight));
            }
        }
    }

    /**
     * Measures child with sizes instead of specs: a positive size is exact, a negative one is an
     * upper bound of its absolute value, and 0 leaves that dimension unspecified. For example,
     * (120, -80) gives EXACTLY 120 wide and AT_MOST 80 high.
     */
    @Override
    public void measureChild(View child, int width, int height) {
        child.measure(specFor(width), specFor(height));
    }

    private static int specFor(int size) {
        if (size > 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        } else if (size < 0) {
            return MeasureSpec.makeMeasureSpec(-size, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Lays every child that isn't GONE at its stored position with its measured size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childLeft = leftOf(child);
                int childTop = topOf(child);
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Child positions. Every setter uses the child's measured size, so the child is measured
    // first. A child already laid out moves at once; otherwise the next layout pass places it.

    /**
     * Puts the child's top-left corner at x,y.
     */
    public void setChildPosition(View child, int x, int y) {
        place(child, x, y);
    }

    /**
     * Puts the child's centre at centerX,centerY.
     */
    public void setChildCenter(View child, int centerX, int centerY) {
        place(child, centerX - child.getMeasuredWidth() / 2, centerY - child.getMeasuredHeight() / 2);
    }

    /**
     * Puts the child's centre at center.
     */
    public void setChildCenter(View child, Point center) {
        setChildCenter(child, center.x, center.y);
    }

    /**
     * Puts the middle of the child's left edge at left,centerY.
     */
    public void setMiddleLeftPosition(View child, int left, int centerY) {
        place(child, left, centerY - child.getMeasuredHeight() / 2);
    }

    /**
     * Puts the middle of the child's right edge at right,centerY.
     */
    public void setMiddleRightPosition(View child, int right, int centerY) {
        place(child, right - child.getMeasuredWidth(), centerY - child.getMeasuredHeight() / 2);
    }

    /**
     * Puts the middle of the child's top edge at centerX,top.
     */
    public void setMiddleTopPosition(View child, int centerX, int top) {
        place(child, centerX - child.getMeasuredWidth() / 2, top);
    }

    /**
     * Puts the child's bottom-left corner at left,bottom.
     */
    public void setBottomLeftPosition(View child, int left, int bottom) {
        place(child, left, bottom - child.getMeasuredHeight());
    }

    /**
     * Stored left edge of the child.
     */
    public int getChildLeft(View child) {
        return leftOf(child);
    }

    /**
     * Stored top edge of the child.
     */
    public int getChildTop(View child) {
        return topOf(child);
    }

    /**
     * Stored left edge plus measured width.
     */
    public int getChildRight(View child) {
        return leftOf(child) + child.getMeasuredWidth();
    }

    /**
     * Stored top edge plus measured height.
     */
    public int getChildBottom(View child) {
        return topOf(child) + child.getMeasuredHeight();
    }

    /**
     * Horizontal centre of the child at its stored position.
     */
    public int getChildCenterX(View child) {
        return leftOf(child) + child.getMeasuredWidth() / 2;
    }

    /**
     * Vertical centre of the child at its stored position.
     */
    public int getChildCenterY(View child) {
        return topOf(child) + child.getMeasuredHeight() / 2;
    }

    /**
     * Writes into rect the area the child covers in this view's coordinates, with its scale
     * applied around its centre. A child at 100,100 measuring 80x40 with scale 0.5 gives
     * 120,110 - 160,130.
     */
    public void getChildDisplayRect(View child, Rect rect) {
        float centerX = leftOf(child) + child.getMeasuredWidth() / 2.0f;
        float centerY = topOf(child) + child.getMeasuredHeight() / 2.0f;
        float halfWidth = child.getMeasuredWidth() * child.getScaleX() / 2.0f;
        float halfHeight = child.getMeasuredHeight() * child.getScaleY() / 2.0f;
        rect.set(Math.round(centerX - halfWidth), Math.round(centerY - halfHeight),
                Math.round(centerX + halfWidth), Math.round(centerY + halfHeight));
    }

    /**
     * Screen location of the child's centre at its stored position.
     */
    public Point getChildScreenCenterLocation(View child) {
        float[] point = {leftOf(child) + child.getMeasuredWidth() / 2.0f, topOf(child) + child.getMeasuredHeight() / 2.0f};
        mapToScreen(this, point);
        return toPoint(point);
    }

    // ---------------------------------------------------------------------------------------------
    // This view's own position

    /**
     * Centre of this view's measured area in its own coordinates.
     */
    public Point pointInCenter() {
        return new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }

    /**
     * Centre of this view in its parent's coordinates, from its stored position.
     */
    public Point getOwnCenter() {
        return new Point(getOwnXCenter(), getOwnYCenter());
    }

    /**
     * Horizontal centre in the parent's coordinates. An animator animating "OwnXCenter" reads its
     * start value here.
     */
    public int getOwnXCenter() {
        return leftOf(this) + getMeasuredWidth() / 2;
    }

    /**
     * Vertical centre in the parent's coordinates. An animator animating "OwnYCenter" reads its
     * start value here.
     */
    public int getOwnYCenter() {
        return topOf(this) + getMeasuredHeight() / 2;
    }

    /**
     * Moves this view so its horizontal centre is at x in the parent's coordinates, keeping its
     * vertical position. This is the setter of the animated property "OwnXCenter".
     */
    public void setOwnXCenter(int x) {
        place(this, x - getMeasuredWidth() / 2, topOf(this));
    }

    /**
     * Moves this view so its vertical centre is at y in the parent's coordinates, keeping its
     * horizontal position. This is the setter of the animated property "OwnYCenter".
     */
    public void setOwnYCenter(int y) {
        place(this, leftOf(this), y - getMeasuredHeight() / 2);
    }

    /**
     * Scales the view by the same factor on both axes, around its centre. This is the setter of
     * the animated property "scale".
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Moves this view so its centre is at the given screen location. The location is converted
     * into the parent's coordinates, so the view must already be in its parent.
     */
    public void setCenterLocation(Point screenLocation) {
        float[] point = {screenLocation.x, screenLocation.y};
        ViewParent parent = getParent();
        if (parent instanceof View) {
            mapFromScreen((View) parent, point);
        }
        place(this, Math.round(point[0]) - getMeasuredWidth() / 2, Math.round(point[1]) - getMeasuredHeight() / 2);
    }

    /**
     * Screen location of this view's centre. Its scale does not move the centre.
     */
    public Point screenCenterLocation() {
        return toPoint(screenCenter());
    }

    /**
     * This view's centre in the coordinates of view, which need not be an ancestor: both are
     * related through their screen locations.
     */
    public Point centerLocationInView(CompositeView view) {
        float[] point = screenCenter();
        mapFromScreen(view, point);
        return toPoint(point);
    }

    /**
     * Converts x,y in this view's coordinates into a screen location.
     */
    public Point viewCoordinateToScreen(int x, int y) {
        float[] point = {x, y};
        mapToScreen(this, point);
        return toPoint(point);
    }

    /**
     * Converts a point in this view's coordinates into a screen location.
     */
    public Point viewCoordinateToScreen(Point viewPoint) {
        return viewCoordinateToScreen(viewPoint.x, viewPoint.y);
    }

    /**
     * Converts a screen location into this view's coordinates.
     */
    public Point screenCoordinateToView(Point screenPoint) {
        float[] point = {screenPoint.x, screenPoint.y};
        mapFromScreen(this, point);
        return toPoint(point);
    }

    private float[] screenCenter() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            float[] point = {leftOf(this) + getMeasuredWidth() / 2.0f, topOf(this) + getMeasuredHeight() / 2.0f};
            mapToScreen((View) parent, point);
            return point;
        }
        float[] point = {getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f};
        mapToScreen(this, point);
        return point;
    }

    // ---------------------------------------------------------------------------------------------
    // Hierarchy

    /**
     * The parent when it is a CompositeView, otherwise null.
     */
    public CompositeView superView() {
        ViewParent parent = getParent();
        return parent instanceof CompositeView ? (CompositeView) parent : null;
    }

    /**
     * Removes this view from its parent; does nothing without a parent.
     */
    public void removeFromSuperview() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * Adds view just below sibling in drawing order, taking it out of any parent it has first.
     * When sibling is not a child of this view, view goes below all children.
     */
    public void insertViewBelowView(View view, View sibling) {
        insertView(view, sibling, false, false);
    }

    /**
     * Adds view just above sibling in drawing order, taking it out of any parent it has first.
     * When sibling is not a child of this view, view goes above all children.
     */
    public void insertViewAboveView(View view, View sibling) {
        insertView(view, sibling, true, false);
    }

    /**
     * Like insertViewBelowView, without requesting a layout, for use during measuring or layout.
     */
    public void insertViewBelowViewInLayout(View view, View sibling) {
        insertView(view, sibling, false, true);
    }

    private void insertView(View view, View sibling, boolean above, boolean inLayout) {
        ViewParent parent = view.getParent();
        if (parent == this) {
            if (inLayout) {
                removeViewInLayout(view);
            } else {
                removeView(view);
            }
        } else if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        int index = sibling != null ? indexOfChild(sibling) : -1;
        if (index < 0) {
            index = above ? getChildCount() : 0;
        } else if (above) {
            index++;
        }
        if (inLayout) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(view, index, params, true);
        } else {
            addView(view, index);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Visibility

    /**
     * Hidden views are INVISIBLE: they keep their size and position, are not drawn and get no
     * touches. Changing it requests no layout.
     */
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * Shows the view again after setHidden(true).
     */
    public void show() {
        setHidden(false);
    }

    /**
     * True unless the view is VISIBLE.
     */
    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    /**
     * Hides or shows any view the way setHidden(boolean) does.
     */
    public void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    // ---------------------------------------------------------------------------------------------
    // Touch

    /**
     * Gives each event to handleTouchEvent, then to the children, as described in the class
     * comment. A disabled view skips its own handleTouchEvent but still passes events on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!onFilterTouchEventForSecurity(event)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureDetected = false;
            childrenCancelled = false;
            claimedBelow = false;
            ownTouchCancelled = false;
        }
        boolean handled = false;
        if (claimedBelow) {
            if (!ownTouchCancelled) {
                ownTouchCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                handleTouchEvent(cancel);
                cancel.recycle();
            }
        } else if (isEnabled()) {
            handled = handleTouchEvent(event);
        }
        if (gestureDetected) {
            if (!childrenCancelled) {
                childrenCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        boolean handledBelow = super.dispatchTouchEvent(event);
        return handledBelow || handled;
    }

    /**
     * A child asking its ancestors not to intercept has taken the current gesture over, so this
     * view stops handling it too.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept && !gestureDetected) {
            claimedBelow = true;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Hook for this view's own touch handling; event is in this view's coordinates. Returning true
     * for ACTION_DOWN keeps the rest of the gesture coming. The default handles nothing.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Takes the current gesture over for this view: its children get ACTION_CANCEL, its ancestors
     * stop handling the gesture, and the rest of it goes to handleTouchEvent alone. Can be called
     * from gesture callbacks that run outside event dispatch; it then applies from the next event.
     * Does nothing when a view below already took the gesture over.
     */
    public void markGestureDetected() {
        if (claimedBelow) {
            return;
        }
        gestureDetected = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Activation

    /**
     * Calls onActivate on this view, then activates every CompositeView child, down the whole
     * tree.
     */
    public void activate() {
        onActivate();
        for (View child : childrenCopy()) {
            if (child instanceof CompositeView) {
                ((CompositeView) child).activate();
            }
        }
    }

    /**
     * Deactivates every CompositeView child down the whole tree, then calls onDeactivate on this
     * view.
     */
    public void deactivate() {
        for (View child : childrenCopy()) {
            if (child instanceof CompositeView) {
                ((CompositeView) child).deactivate();
            }
        }
        onDeactivate();
    }

    /**
     * Called by activate when the screen showing this view becomes active. Does nothing by
     * default.
     */
    @Override
    public void onActivate() {
    }

    /**
     * Called by deactivate when the screen showing this view stops being active. Does nothing by
     * default.
     */
    @Override
    public void onDeactivate() {
    }

    private View[] childrenCopy() {
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        return children;
    }

    // ---------------------------------------------------------------------------------------------
    // Keyboard

    /**
     * Hides the soft keyboard of this view's window; does nothing while the view is detached.
     */
    public void hideKeyboard() {
        IBinder windowToken = getWindowToken();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (windowToken != null && manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /**
     * A view inside a CompositeView is placed by its ChildLayoutParams; any other view by its
     * current layout.
     */
    private static ChildLayoutParams storedParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ChildLayoutParams && (view.getParent() == null || view.getParent() instanceof CompositeView)) {
            return (ChildLayoutParams) params;
        }
        return null;
    }

    private static int leftOf(View view) {
        ChildLayoutParams params = storedParams(view);
        return params != null ? params.posX : view.getLeft();
    }

    private static int topOf(View view) {
        ChildLayoutParams params = storedParams(view);
        return params != null ? params.posY : view.getTop();
    }

    /**
     * Stores left,top as the view's position. A view without ChildLayoutParams gets them, unless
     * it sits in another kind of parent, whose layout then decides. A view already laid out in a
     * CompositeView is moved at once.
     */
    private static void place(View view, int left, int top) {
        ViewParent parent = view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ChildLayoutParams) {
            ((ChildLayoutParams) params).posX = left;
            ((ChildLayoutParams) params).posY = top;
        } else if (parent == null || parent instanceof CompositeView) {
            ChildLayoutParams childParams = new ChildLayoutParams(params != null ? params
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            childParams.posX = left;
            childParams.posY = top;
            view.setLayoutParams(childParams);
        }
        if (parent instanceof CompositeView && view.isLaidOut()) {
            int dx = left - view.getLeft();
            int dy = top - view.getTop();
            if (dx != 0) {
                view.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                view.offsetTopAndBottom(dy);
            }
        }
    }

    private static Point toPoint(float[] point) {
        return new Point(Math.round(point[0]), Math.round(point[1]));
    }

    /**
     * Maps a point from view's coordinates into its window, through each view's transform
     * (scale), position and the scroll of each parent.
     */
    private static void mapToWindow(View view, float[] point) {
        View current = view;
        while (true) {
            Matrix matrix = current.getMatrix();
            if (!matrix.isIdentity()) {
                matrix.mapPoints(point);
            }
            point[0] += leftOf(current);
            point[1] += topOf(current);
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                return;
            }
            current = (View) parent;
            point[0] -= current.getScrollX();
            point[1] -= current.getScrollY();
        }
    }

    /**
     * Adds (sign 1) or removes (sign -1) the offset between the window and the screen. A view
     * that isn't attached has no screen, so its window coordinates are used.
     */
    private static void offsetWindowToScreen(View view, float[] point, int sign) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        View root = view.getRootView();
        float[] rootOrigin = {0.0f, 0.0f};
        mapToWindow(root, rootOrigin);
        int[] rootOnScreen = new int[2];
        root.getLocationOnScreen(rootOnScreen);
        point[0] += sign * (rootOnScreen[0] - rootOrigin[0]);
        point[1] += sign * (rootOnScreen[1] - rootOrigin[1]);
    }

    private static void mapToScreen(View view, float[] point) {
        mapToWindow(view, point);
        offsetWindowToScreen(view, point, 1);
    }

    /**
     * The inverse of mapToScreen: walks from the top of the hierarchy down to view.
     */
    private static void mapFromScreen(View view, float[] point) {
        offsetWindowToScreen(view, point, -1);
        ArrayList<View> chain = new ArrayList<>();
        View current = view;
        while (true) {
            chain.add(current);
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        Matrix inverse = null;
        for (int i = chain.size() - 1; i >= 0; i--) {
            View step = chain.get(i);
            if (i < chain.size() - 1) {
                View parent = chain.get(i + 1);
                point[0] += parent.getScrollX();
                point[1] += parent.getScrollY();
            }
            point[0] -= leftOf(step);
            point[1] -= topOf(step);
            Matrix matrix = step.getMatrix();
            if (!matrix.isIdentity()) {
                if (inverse == null) {
                    inverse = new Matrix();
                }
                if (matrix.invert(inverse)) {
                    inverse.mapPoints(point);
                }
            }
        }
    }
}
