package com.brirolia.mindly.mindmap;

import app.libraryinfo.ComponentAdapter;
import app.color.Idea;
import app.util.AppController;

import java.util.ArrayList;

/**
 * Tree of MindmapNodes built from an idea and its child ideas.
 *
 * An instance made with the no-argument constructor is used as a visitor that
 * stores the node whose idea has the identifier held in target.
 */
public final class MindmapTree implements NodeVisitor {

    public Object target; // the root node, or the identifier looked up when used as a visitor

    public Object results; // list created by collectNodes(), or the holder that receives the found node

    public Object layout; // bounds (Rect) of the laid-out tree; the searched tree when used as a visitor

    /**
     * Deep-copies the subtree below cSource under cParent. Each new node shares its source node's
     * idea. Recursion depth equals the subtree height.
     */
    public static void copyChildren(MindmapNode cParent, MindmapNode cSource) {
        for (MindmapNode cSourceChild : (ArrayList<MindmapNode>) cSource.children) {
            MindmapNode cChild = new MindmapNode(cSourceChild.idea, cParent);
            cParent.children.add(cChild);
            cChild.parent = cParent;
            copyChildren(cChild, cSourceChild);
        }
    }

    /**
     * Mirrors bNode.idea.childIdeas as child nodes, in list order, recursively. An idea with no
     * child ideas ends the recursion.
     */
    public static void buildChildren(MindmapNode bNode) {
        for (Idea i : bNode.idea.children) {
            MindmapNode bChild = new MindmapNode(i, bNode);
            bNode.children.add(bChild);
            bChild.parent = bNode;
            buildChildren(bChild);
        }
    }

    /**
     * collectNodes must run after buildChildren, so its traversal sees the whole tree.
     */
    public MindmapTree(Idea node) {
        MindmapNode root = new MindmapNode(node, null);
        target = root;
        buildChildren(root);

        collectNodes();
    }

    public MindmapTree() {
    }

    /**
     * Replaces results with a fresh list on every call, so repeated calls never accumulate
     * entries.
     */
    public final void collectNodes() {
        results = new ArrayList<>();
        ((MindmapNode) target).traverse(new ComponentAdapter(this, 15), 0);
    }

    public final void visit(NodeVisitor visitor) {
        ((MindmapNode) target).traverse(visitor, 0);
    }

    // Visitor mode: remembers the node whose idea identifier matches target
    @Override
    public final void visit(MindmapNode b, int level) {
        Idea n = b.idea;
        // The match ignores case. If several nodes match, the last one visited in pre-order wins.
        if (n != null && n.identifier.equalsIgnoreCase((String) target)) {
            AppController con = (AppController) results;
            con.state = b;
        }
    }
}
