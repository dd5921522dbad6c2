/*
 * Callbacks a graph view uses to report node taps to its owner.
 */
package com.brirolia.mindly.mindmap;

public interface MindmapDelegate {

    public boolean shouldHandleNode(MindmapNode node);

    public void onNodeTapped(MindmapNode node);
}
