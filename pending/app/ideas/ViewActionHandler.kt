/*
 * Adapts one callback to three idea-list effects: a text result followed by a node action, or a
 * section-editing start or end event dispatched to ideaList. Each constructor sets only its own
 * fields, so the non-null reads in invoke depend on kind matching the constructor that was used.
 */
package app.ideas

import app.view.Rect2
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.generated.GViewNode

// kind selects the callback: 0 handles an optional text result, 1 starts section editing, 2 ends it.
class ViewActionHandler private constructor(private val kind: Int, val ideaList: IdeaListGV) : Function1<Any?, Unit> {
    constructor(node: GViewNode, action: NodeAction, ideaList: IdeaListGV) : this(0, ideaList) {
        this.node = node
        this.action = action
    }

    constructor(rect: Rect2, ideaList: IdeaListGV, text: String) : this(1, ideaList) {
        this.rect = rect
        this.text = text
    }

    constructor(ideaList: IdeaListGV, key: String, text: String) : this(2, ideaList) {
        this.key = key
        this.text = text
    }

    private var key: String? = null
    private var node: GViewNode? = null
    private var action: NodeAction? = null
    private var rect: Rect2? = null
    private var text: String? = null

    override fun invoke(p1: Any?) {
        if (kind == 0) {
            val value = p1 as String?
            if (value != null) {
                ideaList.delegate.onTextEntered(value)
            }
            // The node action runs whether or not a text value arrived.
            node!!.view.props.perform(action!!)
        }
        else if (kind == 1) {
            // The incoming value must be a Rect2; it is moved by the stored rect's origin.
            ideaList.dispatch(SectionEditingStarted((p1 as Rect2).offset(rect!!.origin()), text!!))
        }
        else {
            ideaList.dispatch(SectionEditingEnding(key!!, text!!))
        }
    }
}
