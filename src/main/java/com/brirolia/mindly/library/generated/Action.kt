package com.brirolia.mindly.library.generated

/**
 * Marker for anything dispatched to a view's store; it declares no members.
 */
interface Action
