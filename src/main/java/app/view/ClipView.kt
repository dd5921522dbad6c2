package app.view

/**
 * A leaf of the view tree: one native view, named by the componentKey of node, shown at size (in
 * layout points). The reconciler creates the native registered under that key and hands it this
 * object, from which the native reads its definition.
 */
interface ClipView {
    val node: ViewContext
    val size: Size
}
