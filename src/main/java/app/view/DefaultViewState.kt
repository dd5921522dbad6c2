package app.view

import com.brirolia.mindly.library.generated.ViewState

/**
 * The state of a store whose key has no state type registered; it holds nothing.
 */
class DefaultViewState : ViewState
