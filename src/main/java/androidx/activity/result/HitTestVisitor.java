package androidx.activity.result;

import com.brirolia.mindly.highlights.PlanetDrawable;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapViewport;
import com.brirolia.mindly.mindmap.NodeVisitor;

import app.util.AppController;

/**
 * Hit test of the mind map: visits the nodes and puts into hit.state each node whose planet, as
 * viewport draws it, covers the view point (x, y). The last node hit in pre-order stays there, so a
 * child drawn over its parent wins; with no hit, hit.state is left as it was.
 */
public final class HitTestVisitor implements NodeVisitor {
    public int x;
    public int y;
    public AppController hit;
    public MindmapViewport viewport;

    @Override
    public final void visit(MindmapNode node, int depth) {
        PlanetDrawable planet = node.parent == null ? viewport.centralHighlights : viewport.normalHighlights;
        // The planet's circle has the radius PlanetDrawable calls diameter, scaled by the zoom.
        float radius = planet.diameter * viewport.zoomScale;
        float dx = viewport.screenX(node) - x;
        float dy = viewport.screenY(node) - y;
        if (dx * dx + dy * dy <= radius * radius) {
            hit.state = node;
        }
    }
}
