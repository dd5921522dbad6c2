/*
 * Binds a SmallDockDef to a node resolved as SmallDockNative, with a fixed 16 by 16 clip size.
 * DEFAULT_DOCK is a shared marker instance that RowLayout also references.
 */
package app.ideas;

import com.brirolia.mindly.crossplatform.generated.SmallDockDef;

import app.view.ClipView;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;

public final class SmallDockBinding implements ClipView {
    public static final DefaultsMarkerFour DEFAULT_DOCK = new DefaultsMarkerFour();

    public final ViewContext node;
    public final SmallDockDef def;
    public final Size size;

    public SmallDockBinding(ViewResolver viewResolver, SmallDockDef smallDockDef) {
        this.node = viewResolver.resolve("SmallDockNative", "SmallDockNative");
        this.def = smallDockDef;
        DEFAULT_DOCK.getClass();
        // The size ignores the def, so every dock clips to the same square.
        this.size = new Size(16.0, 16.0);
    }

    @Override
    public final ViewContext getNode() {
        return this.node;
    }

    @Override
    public final Size getSize() {
        return this.size;
    }
}
