package com.brirolia.mindly.mindmap;

import app.color.Idea;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tree node for an idea, holding its parent, its children and the
 * angle and radius used for displaying the node.
 */
public final class MindmapNode implements Iterable {

    public double angle;
    public double radius;

    public boolean laidOut;

    public int depth;

    public final Idea idea;

    public final ArrayList children;
    public MindmapNode parent;

    /**
     * parentNode is null for a root. Callers add the node to the parent's children themselves.
     */
    public MindmapNode(Idea idea, MindmapNode parentNode) {
        this.idea = idea;

        children = new ArrayList<>();
        parent = parentNode;
    }

    public final MindmapNode firstChild() {
        // Returns null for a leaf instead of throwing.
        return children.size() < 1 ? null : (MindmapNode) children.get(0);
    }

    // Visits this node, then its entire subtree
    public final void traverse(NodeVisitor v, int depth) {
        // Children are visited in list order, each at depth + 1. Recursion depth equals the
        // subtree height.
        v.visit(this, depth);
        for (MindmapNode n : (ArrayList<MindmapNode>) children) {
            n.traverse(v, depth + 1);
        }
    }

    @Override
    public final Iterator iterator() {
        return new ChildIterator(this);
    }
}
