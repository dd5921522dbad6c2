package androidx.activity.result;

import com.brirolia.mindly.highlights.PlanetDrawable;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapViewport;
import com.brirolia.mindly.mindmap.NodeVisitor;

import app.util.AppController;

/**
 * Hit test of the mind map: visits the nodes and puts into e.state each node whose planet, as f
 * draws it, covers the view point (c, d). The last node hit in pre-order stays there, so a child
 * drawn over its parent wins; with no hit e.state is left as it was.
 */
public final class i_2 implements NodeVisitor {
    public int c;
    public int d;
    public AppController e;
    public MindmapViewport f;

    @Override
    public final void visit(MindmapNode node, int depth) {
        PlanetDrawable planet = node.parent == null ? f.centralHighlights : f.normalHighlights;
        // The planet's circle has the radius PlanetDrawable calls diameter, scaled by the zoom.
        float radius = planet.diameter * f.zoomScale;
        float dx = f.screenX(node) - c;
        float dy = f.screenY(node) - d;
        if (dx * dx + dy * dy <= radius * radius) {
            e.state = node;
        }
    }
}
