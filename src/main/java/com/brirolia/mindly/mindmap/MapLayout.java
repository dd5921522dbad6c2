package com.brirolia.mindly.mindmap;

import android.graphics.Rect;

import com.brirolia.mindly.base.ItemSize;

import java.util.ArrayList;

import app.color.Idea;
import app.libraryinfo.ComponentAdapter;
import layout.LayoutVisitor;

/**
 * Lays out a MindmapTree as a radial map: the central idea at the origin, its children on a circle
 * round it, and each deeper level on a circle of its own radius, whose centre lies levelSpacing
 * (MindmapViewport) out along the parent's angle. Angles come from LayoutVisitor and the radius of
 * each level from NodeRadiusAccumulator, which keeps neighbours a planet's drawn size apart. The
 * tree's layout becomes the bounds (Rect) of everything MindmapViewport draws.
 */
public final class MapLayout {

    private MapLayout() {
    }

    public static void layout(MindmapTree tree) {
        int levelCount = ((ArrayList) tree.results).size();
        // PlanetDrawable draws a planet of radius scaledSize in a square 2.5 times that size.
        int nodeSize = ItemSize.NORMAL.scaledSize * 5 / 2;
        int centralSize = ItemSize.CENTRAL.scaledSize * 5 / 2;

        NodeRadiusAccumulator accumulator = new NodeRadiusAccumulator(levelCount);
        tree.visit(new LayoutVisitor(levelCount, 4, accumulator));
        accumulator.computeRadii((centralSize + nodeSize) / 2, nodeSize, nodeSize);
        tree.visit(new ComponentAdapter(accumulator, 16));

        MindmapNode root = (MindmapNode) tree.target;
        numberNotes(root, 1);
        tree.layout = bounds(root, nodeSize, centralSize);
    }

    /**
     * Gives each idea with a note its number in depth, counting from number in pre-order as
     * PdfCreator numbers the notes pages: a link idea and the nodes below it get no number.
     * Returns the next number.
     */
    public static int numberNotes(MindmapNode node, int number) {
        Idea idea = node.idea;
        if (idea.isLink()) {
            return number;
        }
        if (idea.hasNote()) {
            node.depth = number;
            number++;
        }
        for (MindmapNode child : (ArrayList<MindmapNode>) node.children) {
            number = numberNotes(child, number);
        }
        return number;
    }

    /**
     * The box round every planet square, the circle round the central idea and the arcs that join
     * siblings, in the coordinates MindmapViewport.nodeX and nodeY give.
     */
    public static Rect bounds(MindmapNode root, int nodeSize, int centralSize) {
        int levelSpacing = ItemSize.NORMAL.scaledSize;
        Rect bounds = new Rect(-centralSize / 2, -centralSize / 2, centralSize / 2, centralSize / 2);
        ArrayList<MindmapNode> pending = new ArrayList<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            MindmapNode node = pending.remove(pending.size() - 1);
            pending.addAll(node.children);
            if (node.parent != null) {
                int x = nodeX(node, levelSpacing);
                int y = nodeY(node, levelSpacing);
                bounds.union(x - nodeSize / 2, y - nodeSize / 2, x + nodeSize / 2, y + nodeSize / 2);
            }
            if (node.children.isEmpty()) {
                continue;
            }
            MindmapNode first = (MindmapNode) node.children.get(0);
            int radius = (int) Math.ceil(first.radius);
            if (node.parent == null) {
                bounds.union(-radius, -radius, radius, radius);
                continue;
            }
            // The arc from the first child's angle to the last child's reaches furthest out where
            // it crosses a multiple of π/2.
            double centreX = Math.cos(node.angle) * levelSpacing;
            double centreY = Math.sin(node.angle) * levelSpacing;
            double last = ((MindmapNode) node.children.get(node.children.size() - 1)).angle;
            for (int quarter = (int) Math.ceil(first.angle / (Math.PI / 2)); quarter * (Math.PI / 2) <= last; quarter++) {
                double angle = quarter * (Math.PI / 2);
                int x = (int) Math.round(centreX + Math.cos(angle) * first.radius);
                int y = (int) Math.round(centreY + Math.sin(angle) * first.radius);
                bounds.union(x, y);
            }
        }
        return bounds;
    }

    /**
     * Same as MindmapViewport.nodeX, which needs the bounds this layout works out.
     */
    public static int nodeX(MindmapNode n, int levelSpacing) {
        MindmapNode c = n.parent;
        double offset = c != null && c.parent != null ? Math.cos(c.angle) * levelSpacing : 0.0;
        return (int) (Math.cos(n.angle) * n.radius + offset);
    }

    public static int nodeY(MindmapNode n, int levelSpacing) {
        MindmapNode c = n.parent;
        double offset = c != null && c.parent != null ? Math.sin(c.angle) * levelSpacing : 0.0;
        return (int) (Math.sin(n.angle) * n.radius + offset);
    }
}
