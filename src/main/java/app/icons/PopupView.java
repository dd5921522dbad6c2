/*
 * Lays out and draws a popup panel whose single content child sits beside an anchor rectangle,
 * with a triangular arrow pointing at it. On tablets, onMeasure measures the child to fit within
 * the view minus a margin of two arrow sizes and picks the side of popupRect that has room. It
 * stores the offsets, arrow tip and content size in fields that onDraw and handleTouchEvent read
 * later, so measuring must come before drawing and touch checks. setPopupRect and changes in
 * content size set needsLayout, which triggers that computation. On other layouts the child gets
 * the full size, nothing extra is drawn, and touches are consumed without any action.
 */
package app.icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.util.Logger;

public abstract class PopupView extends CompositeView {
    public Rect popupRect;
    // 1 = left of the popup rect, 2 = right, 3 = above, 4 = below, 5 = centered without arrow
    public int placement;
    /**
     * Arrow tip coordinates relative to (offsetX, offsetY), the popup box's top-left corner.
     */
    public int arrowX;
    public int arrowY;
    /**
     * Set once per instance from dpToPx(12.0f). It is both the arrow's half-width and the gap kept
     * around the content on each side.
     */
    public final int arrowSize;
    /**
     * The content size plus arrowSize on every side, that is, the content plus margin in each
     * direction.
     */
    public Point ourSize;
    public boolean needsLayout;
    public final Path arrowPath;
    public final Paint arrowPaint;
    /**
     * Top-left corner of the popup box in this view's coordinates; the content child sits
     * arrowSize further in on both axes.
     */
    public int offsetX;
    public int offsetY;
    public int contentWidth;
    public int contentHeight;

    /**
     * Both bounds are inclusive, so a size exactly equal to the free space still fits.
     */
    public static boolean fitsWithin(final Point point, final int maxX, final int maxY) {
        return point.x <= maxX && point.y <= maxY;
    }

    /**
     * Returns the start of a span of length extent inside 0..total, placed so the anchor sits at
     * the same fraction along the span as along total. For total 1000, anchor 250 and extent 400:
     * percentage is 0.25, raw is 250 - 100 = 150, and the result is 150, so the anchor lands 100
     * into the span, a quarter of 400. The result is clamped to at least 0 and at most total -
     * extent, which is negative when extent exceeds total.
     */
    public static int nicePlacement(final int total, final int anchor, final int extent) {
        Logger.logInfo("PopupView", ">>nicePlacement: a=0 b=" + total + " p=" + anchor + " wT=" + extent);
        final float percentage = anchor / (0.0f + total);
        final float rawResult = anchor - extent * percentage;
        Logger.logInfo("PopupView", "--nicePlacement: percentage=" + percentage + " raw result=" + rawResult);
        return Math.min(total - extent, Math.max(0, (int) rawResult));
    }

    @Override
    public final boolean handleTouchEvent(final MotionEvent event) {
        Logger.logInfo("PopupView", ">>handleTouchEvent for PopupView");
        // Outside tablet layout every touch is consumed and nothing else happens.
        if (!AppGlobals.isTabletLayout()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();
            // The hit rectangle is the content area in screen coordinates. It starts at (offsetX +
            // arrowSize, offsetY + arrowSize), where onMeasure places the child, and is
            // contentWidth by contentHeight. The raw event coordinates are tested against it.
            final Point viewCoordinateToScreen = this.viewCoordinateToScreen(this.offsetX + this.arrowSize, this.offsetY + this.arrowSize);
            if (!new Rect(viewCoordinateToScreen.x, viewCoordinateToScreen.y, viewCoordinateToScreen.x + this.contentWidth, viewCoordinateToScreen.y + this.contentHeight).contains((int) rawX, (int) rawY)) {
                // Touch outside the popup content: report what was edited and close if nothing changed.
                final IdeaEditorView editorView = (IdeaEditorView) this;
                Logger.logInfo("IdeaEditorView", ">>attempToClosePopupView");
                final ColorSelection edited = editorView.editedIdea;
                final ColorSelection original = editorView.originalIdea;
                // Every changed field is reported separately. The editor closes only when nothing
                // changed; otherwise it stays open.
                if (original != null) {
                    // A null edited value counts as changed only when the original is non-null; a
                    // non-null value is compared with equals.
                    final boolean textChanged = edited.titleText != null ? !edited.titleText.equals(original.titleText) : original.titleText != null;
                    final boolean noteChanged = edited.noteText != null ? !edited.noteText.equals(original.noteText) : original.noteText != null;
                    final boolean colorChanged = edited.color != null ? !edited.color.equals(original.color) : original.color != null;
                    final boolean iconChanged = edited.iconImage != null ? !edited.iconImage.equals(original.iconImage) : original.iconImage != null;
                    final boolean themeChanged = edited.themeType != original.themeType;
                    final boolean recolorChanged = edited.didRecolor != original.didRecolor;
                    // While changes exist the editor stays open, so each later outside tap logs
                    // the same events again.
                    if (textChanged) {
                        AppGlobals.analyticsHolder.logEvent("text_changed");
                    }
                    if (noteChanged) {
                        AppGlobals.analyticsHolder.logEvent("note_changed");
                    }
                    if (colorChanged) {
                        AppGlobals.analyticsHolder.logEvent("color_changed");
                    }
                    if (iconChanged) {
                        AppGlobals.analyticsHolder.logEvent("icon_changed");
                    }
                    if (themeChanged) {
                        AppGlobals.analyticsHolder.logEvent("color_theme_changed");
                    }
                    if (recolorChanged) {
                        AppGlobals.analyticsHolder.logEvent("did_recolor_children");
                    }
                    if (!textChanged && !noteChanged && !colorChanged && !iconChanged && !themeChanged && !recolorChanged) {
                        editorView.content.closeEditor();
                    }
                }
            }
        }
        // Every event is reported as handled, whether it falls inside or outside the content.
        return true;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The dimming, arrow and clip are drawn only on tablets, matching the tablet-only layout
        // in onMeasure.
        if (!AppGlobals.isTabletLayout()) {
            return;
        }
        final Paint arrowPaint = this.arrowPaint;
        // A translucent black fill (alpha 50 of 255) dims the whole view; the paint then turns
        // white for the arrow.
        arrowPaint.setColor(Color.argb(50, 0, 0, 0));
        canvas.drawRect(0.0f, 0.0f, this.getMeasuredWidth(), this.getMeasuredHeight(), arrowPaint);
        arrowPaint.setColor(Color.WHITE);
        canvas.translate(this.offsetX, this.offsetY);
        final int arrowSize = this.arrowSize;
        final Path arrowPath = this.arrowPath;
        if (this.placement != 5) {
            // Triangle with its tip at (arrowX, arrowY), pointing towards the popup rect.
            arrowPath.reset();
            arrowPath.moveTo(this.arrowX, this.arrowY);
            final int placement = this.placement;
            // Placement 1 puts the popup left of the rect, so the base lies left of the tip and
            // the arrow points right; 2 mirrors this. For 3 the tip is on the box's bottom edge
            // with the base above it, and for 4 the tip is on the top edge with the base below it.
            if (placement == 1) {
                arrowPath.lineTo(this.arrowX - arrowSize, this.arrowY - arrowSize);
                arrowPath.lineTo(this.arrowX - arrowSize, this.arrowY + arrowSize);
            } else if (placement == 2) {
                arrowPath.lineTo(this.arrowX + arrowSize, this.arrowY - arrowSize);
                arrowPath.lineTo(this.arrowX + arrowSize, this.arrowY + arrowSize);
            } else if (placement == 3) {
                arrowPath.lineTo(this.arrowX - arrowSize, this.arrowY - arrowSize);
                arrowPath.lineTo(this.arrowX + arrowSize, this.arrowY - arrowSize);
            } else if (placement == 4) {
                arrowPath.lineTo(this.arrowX - arrowSize, this.arrowY + arrowSize);
                arrowPath.lineTo(this.arrowX + arrowSize, this.arrowY + arrowSize);
            }
            arrowPath.close();
            canvas.drawPath(arrowPath, arrowPaint);
        }
        canvas.translate(-this.offsetX, -this.offsetY);
        arrowPath.reset();
        // The rounded rectangle covers exactly the content area placed in onMeasure, with a corner
        // radius of dpToPx(10.0f).
        final RectF rectF = new RectF(this.offsetX + arrowSize, this.offsetY + arrowSize, this.offsetX + this.contentWidth + arrowSize, this.offsetY + this.contentHeight + arrowSize);
        final float radius = AppGlobals.dpToPx(10.0f);
        final float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
        arrowPath.addRoundRect(rectF, radii, Path.Direction.CW);
        // The clip stays on the canvas after onDraw returns, so the children drawn afterwards are
        // cut to the rounded content area. arrowPath is reused to build the clip, which is why it
        // is reset first.
        canvas.clipPath(arrowPath);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        else {
            width = 1000;
        }
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        else {
            height = 1000;
        }
        if (AppGlobals.isTabletLayout()) {
            final int arrowSize = this.arrowSize;
            // margin is one arrowSize on each side, so the child may use at most the view size
            // minus twice arrowSize. Math.max keeps each limit at 1 or more for very small views.
            final int margin = arrowSize * 2;
            final int maxWidth = Math.max(1, width - margin);
            final int maxHeight = Math.max(1, height - margin);
            // The content is expected as the only child, at index 0.
            final CompositeView compositeView = (CompositeView) this.getChildAt(0);
            // The limits are passed to CompositeView.measureChild negated, and the child's
            // reported size is clamped to them again afterwards.
            this.measureChild(compositeView, -maxWidth, -maxHeight);
            final int childWidth = Math.min(maxWidth, compositeView.getMeasuredWidth());
            final int childHeight = Math.min(maxHeight, compositeView.getMeasuredHeight());
            // A change in content size forces a new placement even when popupRect is unchanged.
            if (this.contentHeight != childHeight || this.contentWidth != childWidth) {
                this.needsLayout = true;
            }
            if (this.needsLayout) {
                final Point contentSize = new Point(childWidth, childHeight);
                final Rect popupRect = this.popupRect;
                Logger.logInfo("PopupView", ">>updateWithConstraints: w=" + width + " h=" + height + " popupRect=" + popupRect + " contentSize=" + contentSize);
                this.contentWidth = contentSize.x;
                this.contentHeight = contentSize.y;
                this.ourSize = new Point(this.contentWidth + margin, this.contentHeight + margin);
                // Centered (5) is the fallback when popupRect is null or when no side has room.
                this.placement = 5;
                if (popupRect != null) {
                    // Pick the side of the popup rect with the largest free square that still fits the popup.
                    int square = Math.min(popupRect.left, height);
                    if (square > 0 && fitsWithin(this.ourSize, popupRect.left, height)) {
                        this.placement = 1;
                    } else {
                        square = 0;
                    }
                    final int rightSquare = Math.min(width - popupRect.right, height);
                    if (rightSquare > square && fitsWithin(this.ourSize, width - popupRect.right, height)) {
                        this.placement = 2;
                        square = rightSquare;
                    }
                    final int topSquare = Math.min(width, popupRect.top);
                    if (topSquare > square && fitsWithin(this.ourSize, width, popupRect.top)) {
                        this.placement = 3;
                        square = topSquare;
                    }
                    final int bottomSquare = Math.min(width, height - popupRect.bottom);
                    if (bottomSquare > square && fitsWithin(this.ourSize, width, height - popupRect.bottom)) {
                        this.placement = 4;
                        square = bottomSquare;
                    }
                    Logger.logInfo("PopupView", "--updateWithConstraints: loc=" + this.placement + " square=" + square);
                }
                final int placement = this.placement;
                if (placement == 1) {
                    // The box's right edge meets the rect's left edge, and the arrow tip is on
                    // that edge. The tip's y follows the rect's center, kept at least margin away
                    // from the top and bottom of the box.
                    this.offsetX = popupRect.left - this.ourSize.x;
                    this.offsetY = nicePlacement(height, popupRect.centerY(), this.ourSize.y);
                    this.arrowX = this.ourSize.x;
                    this.arrowY = Math.min(this.ourSize.y - margin, Math.max(margin, popupRect.centerY() - this.offsetY));
                } else if (placement == 2) {
                    this.offsetX = popupRect.right;
                    // nicePlacement slides the box so it sits at the same fraction as the rect's
                    // center. With height 800, center 400 and a box height of 500, offsetY becomes
                    // 400 - 250 = 150.
                    this.offsetY = nicePlacement(height, popupRect.centerY(), this.ourSize.y);
                    this.arrowX = 0;
                    this.arrowY = Math.min(this.ourSize.y - margin, Math.max(margin, popupRect.centerY() - this.offsetY));
                } else if (placement == 3) {
                    this.offsetX = nicePlacement(width, popupRect.centerX(), this.ourSize.x);
                    this.offsetY = popupRect.top - this.ourSize.y;
                    // The same clamping applies along x. For ourSize.x 400, margin 48 and a rect
                    // center 300 past offsetX, the tip lands at min(352, max(48, 300)) = 300.
                    this.arrowX = Math.min(this.ourSize.x - margin, Math.max(margin, popupRect.centerX() - this.offsetX));
                    this.arrowY = this.ourSize.y;
                } else if (placement == 4) {
                    this.offsetX = nicePlacement(width, popupRect.centerX(), this.ourSize.x);
                    // The box starts at the rect's bottom edge, and the tip sits on the box's top
                    // edge at y = 0.
                    this.offsetY = popupRect.bottom;
                    this.arrowX = Math.min(this.ourSize.x - margin, Math.max(margin, popupRect.centerX() - this.offsetX));
                    this.arrowY = 0;
                } else {
                    this.arrowY = 0;
                    final Point ourSize = this.ourSize;
                    // With no anchor side, the box is centered in the view and onDraw draws no
                    // arrow.
                    this.offsetX = (width - ourSize.x) / 2;
                    this.offsetY = (height - ourSize.y) / 2;
                    this.arrowX = 0;
                }
                Logger.logInfo("PopupView", "<<updateWithConstraints: optimalX=" + this.offsetX + " +mOptimalY=" + this.offsetY + " ourSize=" + this.ourSize);
                // Redraws so onDraw uses the new offsets and arrow tip.
                this.invalidate();
            }
            // This runs on every tablet measure, not only when needsLayout is set, so the child is
            // always placed at the stored offsets.
            this.setChildPosition(compositeView, this.offsetX + arrowSize, this.offsetY + arrowSize);
        }
        else {
            // On other layouts the child gets the full view size, passed without negation, and no
            // placement is computed.
            this.measureChild((CompositeView) this.getChildAt(0), width, height);
        }
        this.setMeasuredDimension(width, height);
    }

    public void setPopupRect(final Rect rect) {
        // An equal rectangle is ignored, so no relayout is requested. A different one is copied,
        // so later changes to the caller's Rect do not move the popup.
        if (this.popupRect == null || !this.popupRect.equals(rect)) {
            Logger.logInfo("PopupView", ">>setPopupRect: rect=" + rect);
            this.popupRect = new Rect(rect);
            this.needsLayout = true;
        }
    }

    public PopupView() {
        super(AppGlobals.appContext);
        this.setWillNotDraw(false);
        this.arrowSize = AppGlobals.dpToPx(12.0f);
        // Starts true so the first tablet measure computes a placement.
        this.needsLayout = true;
        this.arrowPath = new Path();
        this.arrowPaint = new Paint();
        // The initial red is replaced in onDraw before any drawing uses this paint.
        this.arrowPaint.setStyle(Paint.Style.FILL);
        this.arrowPaint.setColor(Color.RED);
        this.arrowPaint.setAntiAlias(true);
    }
}
