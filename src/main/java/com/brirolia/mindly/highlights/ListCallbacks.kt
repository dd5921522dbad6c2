package com.brirolia.mindly.highlights

/**
 * Receives the list screen's callbacks by kind, so one host (the list fragment) can serve them
 * all. The kinds of IdeaListCallback are the binder's callbacks in order: 0 idea tap (document
 * id), 1 idea long tap (document id), 2 drag start (DragStartEvent), 3 drag update
 * (DragUpdateEvent), 4 drag end (DragEndEvent), 5 pan (PanEvent), 6 scroll (ScrollEvent); 7 is the
 * input's section event. The kinds of ContentCallback are 1 big adder tapped and 0 big adder long
 * click.
 */
interface ListCallbackTarget {
    fun onListCallback(kind: Int, argument: Any?)

    fun onContentCallback(kind: Int)
}

/**
 * One callback of the list, forwarded to target as kind with its argument. A target that is not
 * a ListCallbackTarget ignores it.
 */
class IdeaListCallback(private val target: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(argument: Any?) {
        (target as? ListCallbackTarget)?.onListCallback(kind, argument)
    }
}

/**
 * One argument-less callback of the list content, forwarded to target as kind.
 */
class ContentCallback(private val target: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        (target as? ListCallbackTarget)?.onContentCallback(kind)
    }
}
