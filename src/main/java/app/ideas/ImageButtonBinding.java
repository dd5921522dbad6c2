/*
 * Binds an ImageButtonViewDef to a node resolved as ImageButtonNative. Unlike bindings sized by
 * their def, its size comes from looking up the button's image name through
 * ImageDefsKt.imageDefFor, so the clip matches that image's registered size.
 */
package app.ideas;

import com.brirolia.mindly.crossplatform.generated.ImageButtonViewDef;

import app.ideas2.IdeaDefaults;
import app.ideas2.ImageDefsKt;
import app.view.ClipView;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;
import helpers.Checks;

public final class ImageButtonBinding implements ClipView {
    public final ViewContext node;
    public final ImageButtonViewDef def;
    public final Size size;

    public ImageButtonBinding(ViewResolver viewResolver, ImageButtonViewDef imageButtonViewDef) {
        this.node = viewResolver.resolve("ImageButtonNative", "ImageButtonNative");
        this.def = imageButtonViewDef;
        IdeaDefaults.Companion.getClass();
        String image = imageButtonViewDef.imageName;
        // The image name passes through Checks.checkParameterNotNull before the lookup uses it.
        Checks.checkParameterNotNull(image, "withImageNamed");
        this.size = ImageDefsKt.imageDefFor(image).size;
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
