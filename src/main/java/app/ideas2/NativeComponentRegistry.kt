/*
 * Registers thirteen native component classes with the shared ComponentRegistry, each under a
 * string key equal to its simple class name. The work lives in a companion function, so callers
 * reach it without an instance of the abstract class. Each call runs the same register calls in
 * the same fixed order.
 */
package app.ideas2

import app.ui.ComponentRegistry
import com.brirolia.mindly.crossplatform.components.CircleNative
import com.brirolia.mindly.crossplatform.components.DocViewNative
import com.brirolia.mindly.crossplatform.components.IdeaViewNative
import com.brirolia.mindly.crossplatform.components.ImageButtonNative
import com.brirolia.mindly.crossplatform.components.ImageNative
import com.brirolia.mindly.crossplatform.components.LabelNative
import com.brirolia.mindly.crossplatform.components.ModalChoiceNative
import com.brirolia.mindly.crossplatform.components.RectNative
import com.brirolia.mindly.crossplatform.components.ResponsiveImageNative
import com.brirolia.mindly.crossplatform.components.SliderNative
import com.brirolia.mindly.crossplatform.components.SmallDockNative
import com.brirolia.mindly.crossplatform.components.TextFieldNative
import com.brirolia.mindly.crossplatform.generated.IdeaListComponent
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState

abstract class NativeComponentRegistry {
    companion object {
        fun registerNativeComponents() {
            val registry = ComponentRegistry.instance
            registry.register("ResponsiveImageNative", ResponsiveImageNative::class)
            registry.register("DocViewNative", DocViewNative::class)
            registry.register("IdeaViewNative", IdeaViewNative::class)
            registry.register("ImageNative", ImageNative::class)
            registry.register("RectNative", RectNative::class)
            registry.register("SmallDockNative", SmallDockNative::class)
            registry.register("TextFieldNative", TextFieldNative::class)
            registry.register("ModalChoiceNative", ModalChoiceNative::class)
            registry.register("LabelNative", LabelNative::class)
            registry.register("SliderNative", SliderNative::class)
            // The only registration that also passes a state class; every other entry passes just
            // the component class.
            registry.register("IdeaListComponent", IdeaListComponent::class, IdeaListComponentState::class)
            registry.register("ImageButtonNative", ImageButtonNative::class)
            registry.register("CircleNative", CircleNative::class)
        }
    }
}
