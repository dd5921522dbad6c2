package app.view

import app.ui.Path2

/**
 * Gives a component its context: the path the component will have and block, the store that
 * path had in the previous layout (null when there was none). resolve reuses block when it was
 * made for the same store key, so a component's state survives rebuilds; otherwise it starts a
 * new store.
 */
class ViewResolver(
    val path: Path2,
    var block: ViewStore?
) {
    /**
     * storeKey picks the store's state type in the ComponentRegistry; componentKey names the
     * native the reconciler creates for the context, null for a composite.
     */
    fun resolve(storeKey: String?, componentKey: String?): ViewContext {
        val existing = block
        val store = if (existing != null && existing.key == storeKey) existing else ViewStore(storeKey)
        return ViewContext(path, store, componentKey)
    }

    override fun toString(): String =
        "GResolver(path=$path, block=$block)"
}

/**
 * The components' names for the resolver they are built with.
 */
typealias NodeFactory = ViewResolver

/**
 * What ViewContext.resolve returns for a child key.
 */
typealias Resolution = ViewResolver
