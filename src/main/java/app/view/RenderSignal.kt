package app.view

/**
 * What a rendered tree asks of the view group hosting it, through ViewHost.actions.
 */
sealed class RenderSignal
