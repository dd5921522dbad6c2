/*
 * Wraps an edge in b_2 with the stored size unless it already is an i_2.
 */
package app.shape;

import app.shape.b_2;
import app.shape.c_2;
import app.shape.i_2;

public final class EdgeWrapper {
    public final float size;

    public EdgeWrapper(float size) {
        this.size = size;
    }

    public final c_2 wrapEdge(c_2 edge) {
        return edge instanceof i_2 ? edge : new b_2(this.size, edge);
    }
}
