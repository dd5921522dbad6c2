package app.view

import app.ui.ChildMap
import app.ui.ComponentRegistry
import app.ui.StateBag
import com.brirolia.mindly.library.generated.ViewState

class ViewStore(
    val key: String?
){
    val props = StateBag()
    val children = ChildMap()

    // Instantiates the state type registered for the key, or falls back to the default state
    var state: ViewState =
        (if (key != null) {
            val kc = ComponentRegistry.instance.stateTypes[key]
            if (kc != null) {
                // The registered class needs an accessible no-argument constructor and must be a
                // ViewState, or creating the store throws.
                kc.java.newInstance() as ViewState
            } else {
                null
            }
        } else null)
        ?: DefaultViewState()
}
