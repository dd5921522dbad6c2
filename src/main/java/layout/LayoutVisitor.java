package layout;

import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.NodeVisitor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets the angles of a mind map's nodes, then hands each node on to next, so next sees every node
 * with its angle set. Each node has a sector of the circle and sits in its middle; its children
 * share the sector in proportion to the leaves below each of them. The central idea's children
 * share the whole circle as if there were at least minSlots leaves, and what is left over goes
 * into equal gaps between them: with minSlots 4, two single ideas sit at 0 and π, each with a
 * quarter circle for its children. The central idea's first child is at angle 0. Nodes at depth
 * levelCount or deeper keep their angles.
 */
public final class LayoutVisitor implements NodeVisitor {
    public final int levelCount;
    public final int minSlots;
    public final NodeVisitor next;

    // start and width of each node's sector, set when its parent is visited
    public final HashMap<MindmapNode, double[]> sectors = new HashMap<>();

    public LayoutVisitor(int levelCount, int minSlots, NodeVisitor next) {
        this.levelCount = levelCount;
        this.minSlots = minSlots;
        this.next = next;
    }

    /**
     * The number of leaves in the node's subtree; a leaf counts 1.
     */
    public static int leafCount(MindmapNode node) {
        if (node.children.isEmpty()) {
            return 1;
        }
        int count = 0;
        for (MindmapNode child : (ArrayList<MindmapNode>) node.children) {
            count += leafCount(child);
        }
        return count;
    }

    @Override
    public final void visit(MindmapNode node, int depth) {
        int childCount = node.children.size();
        if (childCount > 0 && depth + 1 < levelCount) {
            int[] leaves = new int[childCount];
            int total = 0;
            for (int i = 0; i < childCount; i++) {
                leaves[i] = leafCount((MindmapNode) node.children.get(i));
                total += leaves[i];
            }
            double unit;
            double gap;
            double start;
            double[] sector = sectors.get(node);
            if (sector == null) {
                // the central idea: the whole circle, the first child centred on angle 0
                unit = 2 * Math.PI / Math.max(total, minSlots);
                gap = (2 * Math.PI - unit * total) / childCount;
                start = -unit * leaves[0] / 2;
            } else {
                unit = sector[1] / total;
                gap = 0.0;
                start = sector[0];
            }
            for (int i = 0; i < childCount; i++) {
                MindmapNode child = (MindmapNode) node.children.get(i);
                double width = unit * leaves[i];
                sectors.put(child, new double[] {start, width});
                child.angle = start + width / 2;
                start += width + gap;
            }
        }
        next.visit(node, depth);
    }
}
