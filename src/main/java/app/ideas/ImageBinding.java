/*
 * Binds an ImageDef to a view node resolved under the name ImageNative, and uses the def's own
 * size as the clip size. Node, def and size are all fixed at construction.
 */
package app.ideas;

import com.brirolia.mindly.crossplatform.generated.ImageDef;

import app.view.ClipView;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;

public final class ImageBinding implements ClipView {
    public final ViewContext node;
    public final ImageDef def;
    public final Size size;

    public ImageBinding(ViewResolver viewResolver, ImageDef imageDef) {
        this.node = viewResolver.resolve("ImageNative", "ImageNative");
        this.def = imageDef;
        this.size = imageDef.size;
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
