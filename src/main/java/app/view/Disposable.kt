package app.view

/**
 * Ends a subscription or registration. Calling dispose again does nothing more.
 */
fun interface Disposable {
    fun dispose()
}
