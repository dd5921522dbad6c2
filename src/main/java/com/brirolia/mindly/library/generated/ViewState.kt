package com.brirolia.mindly.library.generated

/**
 * The state a view store keeps across rebuilds. A state type registered for a component key must
 * have a public no-argument constructor.
 */
interface ViewState
