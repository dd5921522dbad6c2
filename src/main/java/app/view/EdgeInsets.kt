/*
 * Immutable inset amounts for the four edges, with a labelled string form.
 */
package app.view

data class EdgeInsets(val left: Double, val right: Double, val top: Double, val bottom: Double)
{
    companion object {}

    override fun toString(): String =
        "GEdgeInsets(left=$left, right=$right, top=$top, bottom=$bottom)"
}
