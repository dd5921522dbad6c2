/*
 * Walks a MindmapNode's children in list order by index, rechecking the list size on every hasNext
 * call; removal is refused.
 */
package com.brirolia.mindly.mindmap;

import java.util.Iterator;

public final class ChildIterator implements Iterator {

    public int index;
    public final MindmapNode node;

    public ChildIterator(MindmapNode n) {
        node = n;
    }

    public final boolean hasNext() {
        return index < node.children.size();
    }

    public final Object next() {
        return node.children.get(index++);
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

}
