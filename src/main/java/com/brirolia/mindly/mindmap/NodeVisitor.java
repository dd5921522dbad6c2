package com.brirolia.mindly.mindmap;

/**
 * Called once per node. depth is 0 at the node where traversal starts and grows by one per level.
 */
public interface NodeVisitor {
    
    // a tree traverser written this way should call:
    // visitor.visit(this, depth)
    
    public void visit(MindmapNode n, int depth);
}
