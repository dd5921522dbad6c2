package com.brirolia.mindly.library

import com.brirolia.mindly.library.generated.Action

/**
 * A component that also hears the actions dispatched to its element's store
 * (ViewStore.props.dispatch) while it is shown.
 */
interface GNativeComponent : GComponent {
    fun observe(action: Action)
}
