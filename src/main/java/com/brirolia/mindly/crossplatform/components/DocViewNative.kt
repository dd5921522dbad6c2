package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.FrameLayout
import app.view.Size
import com.brirolia.mindly.library.GComponent

/**
 * The key of the document info panel. The list screen builds its info panels as IdeaInfoContent
 * composites, so no element of it names this key; a view made for it stays empty.
 */
class DocViewNative(context: Context) : FrameLayout(context), GComponent {
    override fun update(element: Any, size: Size) {
    }
}
