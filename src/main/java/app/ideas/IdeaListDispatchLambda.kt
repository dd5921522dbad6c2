package app.ideas

import app.view.Rect2

/**
 * A text-field callback bound to the frame of the field it serves: it forwards the text to
 * callback unchanged. kind tells which field event it stands for.
 */
class IdeaListDispatchLambda(
    val kind: Int,
    private val callback: (String) -> Unit,
    val frame: Rect2,
) : (String) -> Unit {
    override fun invoke(text: String) {
        callback(text)
    }
}
