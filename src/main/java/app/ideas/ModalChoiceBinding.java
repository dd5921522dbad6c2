/*
 * Binds a ModalChoiceDef to a node resolved as ModalChoiceNative. Unlike the image bindings, its
 * clip size is supplied by the caller rather than taken from the def, and all three fields are
 * fixed at construction.
 */
package app.ideas;

import com.brirolia.mindly.crossplatform.generated.ModalChoiceDef;

import app.view.ClipView;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;

public final class ModalChoiceBinding implements ClipView {
    public final ViewContext node;
    public final ModalChoiceDef def;
    public final Size size;

    public ModalChoiceBinding(ViewResolver viewResolver, ModalChoiceDef modalChoiceDef, Size size) {
        this.node = viewResolver.resolve("ModalChoiceNative", "ModalChoiceNative");
        this.def = modalChoiceDef;
        this.size = size;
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
