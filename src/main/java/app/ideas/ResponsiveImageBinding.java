/*
 * Binds a ResponsiveImageDef to a node resolved as ResponsiveImageNative. The clip is sized from
 * the registered image named by the def, not from the def itself.
 */
package app.ideas;

import com.brirolia.mindly.crossplatform.generated.ResponsiveImageDef;

import app.ideas2.IdeaDefaults;
import app.ideas2.ImageDefsKt;
import app.view.ClipView;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;
import helpers.Checks;

public final class ResponsiveImageBinding implements ClipView {
    public final ViewContext node;
    public final ResponsiveImageDef def;
    public final Size size;

    public ResponsiveImageBinding(ViewResolver resolver, ResponsiveImageDef responsiveImageDef) {
        this.node = resolver.resolve("ResponsiveImageNative", "ResponsiveImageNative");
        this.def = responsiveImageDef;
        IdeaDefaults.Companion.getClass();
        String image = responsiveImageDef.imageName;
        // The image name is checked with Checks.checkParameterNotNull before
        // ImageDefsKt.imageDefFor uses it to fetch the size.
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
