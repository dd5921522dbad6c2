/*
 * Maps the laid-out tree's polar node positions to data and screen coordinates and draws the tree.
 * A node sits at its own angle and radius, shifted by one level spacing along its parent's angle
 * unless that parent is the root. The result is offset by the layout bounds' top-left and scaled
 * by zoomScale, then placed so the camera center lands mid-view. draw applies this transform to
 * the canvas before a drawing visitor traverses the tree, and screenX and screenY compute the same
 * mapping for a single node.
 */
package com.brirolia.mindly.mindmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.highlights.PlanetDrawable;

import app.color.DispatchHolder;
import app.util.ColorPalette;

/**
 * MindmapViewport: maps the laid-out tree to view coordinates and draws it.
 */
public final class MindmapViewport {

    public final MindmapTree tree;

    public final int viewWidth;
    public final int viewHeight;

    public final int levelSpacing;

    /**
     * E.g. a node at angle 0 and radius 100 whose non-root parent has angle pi/2, with
     * levelSpacing 40, gets x = 100 + cos(pi/2) * 40 = 100, and nodeY gives 0 + 40 = 40.
     */
    public final int nodeX(MindmapNode n) {
        MindmapNode c = n.parent;
        if (c != null && c.parent == null) {
            c = null; // children of the root get no level offset
        }
        double d = Math.cos(n.angle) * n.radius;
        double offset;
        if (c == null) {
            offset = 0.0;
        } else {
            offset = Math.cos(c.angle) * levelSpacing;
        }
        return (int) (d + offset);
    }

    public final int nodeY(MindmapNode n) {
        MindmapNode c = n.parent;
        if (c != null && c.parent == null) {
            c = null; // children of the root get no level offset
        }
        double d = Math.sin(n.angle) * n.radius;
        double offset;
        if (c == null) {
            offset = 0.0;
        } else {
            offset = Math.sin(c.angle) * levelSpacing;
        }
        return (int) (d + offset);
    }

    public final Paint paint;

    public final PlanetDrawable normalHighlights;
    public final PlanetDrawable centralHighlights;

    // position of the virtual camera in data coordinates, and its scale
    public float dataCenterX;
    public float dataCenterY;
    public float zoomScale;

    public boolean fitted;

    public int drawPass = 1;

    public MindmapViewport(MindmapTree tree, int viewWidth, int viewHeight) {
        ItemSize size = ItemSize.NORMAL;
        this.levelSpacing = size.scaledSize;

        this.tree = tree;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // The camera starts on the middle of the layout bounds at scale 1; MindmapView then
        // replaces the scale with its fit scale.
        dataCenterX = ((Rect) tree.layout).width() / 2;
        dataCenterY = ((Rect) tree.layout).height() / 2;
        zoomScale = 1.0f;

        normalHighlights = new PlanetDrawable(size);
        centralHighlights = new PlanetDrawable(ItemSize.CENTRAL);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorPalette.GRAY_46.argb);
        paint.setStrokeWidth(1.0f);
    }

    public final void draw(Canvas canvas) {
        float zoom = zoomScale;
        // The first translate puts the camera center mid-view and the second moves the bounds'
        // top-left to the origin, matching screenX and screenY.
        canvas.translate(-(dataCenterX * zoom - viewWidth / 2), -(dataCenterY * zoom - viewHeight / 2));

        Rect bounds = (Rect) tree.layout;
        float left = -bounds.left;
        float scale = zoomScale;
        canvas.translate(left * scale, -bounds.top * scale);

        ((MindmapNode) tree.target).traverse(new DispatchHolder(17, this, canvas), 0);
    }

    public final int dataHeight() {
        Rect bounds = (Rect) tree.layout;
        return bounds.bottom - bounds.top;
    }

    public final int dataWidth() {
        Rect bounds = (Rect) tree.layout;
        return bounds.right - bounds.left;
    }

    public final boolean updateZoom(float zoomScale, float xDataCenter, float yDataCenter) {
        // The floats are compared exactly, so any difference, however small, counts as a change.
        if (this.zoomScale == zoomScale && dataCenterX == xDataCenter && dataCenterY == yDataCenter) {
            return false;
        } else {
            this.zoomScale = zoomScale;
            dataCenterX = xDataCenter;
            dataCenterY = yDataCenter;
            return true;
        }
    }

    public final float screenX(MindmapNode n) {
        float zoom = zoomScale;
        // E.g. dataCenterX 500, zoom 2, width 1000 and bounds left -200 give a = 500 and
        // xViewCenter = -(-400 + 500) = -100, so a node whose nodeX is 300 lands at screen x 500.
        float a = dataCenterX * zoom - viewWidth / 2;
        float xViewCenter = -(((Rect) tree.layout).left * zoom + a);
        return nodeX(n) * zoomScale + xViewCenter;
    }

    public final float screenY(MindmapNode n) {
        float zoom = zoomScale;
        float a = dataCenterY * zoom - viewHeight / 2;
        float yViewCenter = -(((Rect) tree.layout).top * zoom + a);
        return nodeY(n) * zoomScale + yViewCenter;
    }

}
