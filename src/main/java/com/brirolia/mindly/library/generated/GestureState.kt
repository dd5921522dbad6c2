/*
 * Enumerates four gesture phases, declared in order: began, changed, ended, cancelled.
 */
package com.brirolia.mindly.library.generated

enum class GestureState {

    began,
    changed,
    ended,
    cancelled
}
