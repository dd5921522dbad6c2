/*
 * Copies layout results onto a MindmapTree's nodes: for each visited node it finds the node with
 * the same idea identifier in its held tree and takes that node's angle and radius. Unless mode is
 * 1, the constructor runs a LayoutVisitor, built from the current node count with this copier
 * passed in, over the tree and then rebuilds the node list.
 */
package com.brirolia.mindly.mindmap;

import layout.LayoutVisitor;
import app.util.AppController;
import app.util.Logger;

import java.util.ArrayList;

public final class LayoutResultCopier implements NodeVisitor {

    public final MindmapTree tree;

    public LayoutResultCopier(MindmapTree tree, int mode) {
        if (mode != 1) {
            this.tree = tree;
            int size = ((ArrayList) tree.results).size();
            this.tree.visit(new LayoutVisitor(size, 4, this));
            this.tree.collectNodes();
            return;
        }
        this.tree = tree;
    }

    // Copies angle and radius from the tree's node that has the same idea identifier
    @Override
    public final void visit(MindmapNode bNode, int depth) {
        MindmapTree tree = this.tree;
        String identifier = bNode.idea.identifier;
        AppController holder = new AppController(13);
        MindmapTree finder = new MindmapTree();
        finder.layout = tree;
        finder.target = identifier;
        finder.results = holder;
        // Every visited node costs a full traversal of the held tree.
        tree.visit(finder);
        MindmapNode rnode = (MindmapNode) holder.state;
        if (rnode == null) {
            Logger.logError("TreeCircleLayout", "--copyResults: ERROR: no node for bNode.idea.identifier=" + bNode.idea.identifier);
        }
        bNode.angle = rnode.angle;
        bNode.radius = rnode.radius;
    }
}
