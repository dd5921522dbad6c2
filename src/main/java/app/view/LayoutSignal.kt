package app.view

/**
 * Asks for the tree to be built and laid out again.
 */
object LayoutSignal : RenderSignal()
