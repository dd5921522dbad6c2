package app.view

/**
 * A tree root whose own state can change between layouts (a scroll, a section drag): the view
 * group hosting it sets requestRelayout to build and lay out the tree again.
 */
interface RelayoutSource {
    var requestRelayout: () -> Unit
}
