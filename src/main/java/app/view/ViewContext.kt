/*
 * Links a view path to its store for resolving children.
 */
package app.view

import app.ui.Path2

data class ViewContext(
    val path: Path2,
    val store: ViewStore,
    val componentKey: String?
){
    /**
     * Builds the child path from key and this path whether or not a child exists, and a missing
     * child gives null.
     */
    fun resolve(key: String): Resolution {
        val map = store.children.map
        val child = map[key]
        return if (child == null)
            Resolution(Path2(key, path), null)
        else
            Resolution(Path2(key, path), child)
    }

    override fun toString(): String =
        "GContext(path=$path, store=$store, componentKey=$componentKey)"
}
