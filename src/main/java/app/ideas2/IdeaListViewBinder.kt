package app.ideas2

import app.view.ClipView
import app.view.PanEvent
import app.view.ScrollEvent
import app.view.Size
import app.view.ViewResolver
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

/**
 * Binds the list screen to its host: the input to show and the host's callbacks, in this order:
 * idea tap and long tap (document id), idea drag start, update and end, pan and scroll. As a
 * GViewGroup layoutFunction it builds the screen (an IdeaListNodeImpl) for each layout.
 */
class IdeaListViewBinder(
    val layoutDef: IdeaListViewInput,
    val onIdeaTap: ((String) -> Unit)?,
    val onIdeaLongTap: ((String) -> Unit)?,
    val onDragStart: ((DragStartEvent) -> Unit)?,
    val onDragUpdate: ((DragUpdateEvent) -> Unit)?,
    val onDragEnd: ((DragEndEvent) -> Unit)?,
    val onPan: ((PanEvent) -> Unit)?,
    val onScroll: ((ScrollEvent) -> Unit)?,
) : (ViewResolver, Size) -> ClipView {
    override fun invoke(resolver: ViewResolver, size: Size): ClipView = IdeaListNodeImpl(resolver, this, size)
}

/**
 * The name the screen uses for its binder.
 */
typealias IdeaListCallbacks = IdeaListViewBinder
