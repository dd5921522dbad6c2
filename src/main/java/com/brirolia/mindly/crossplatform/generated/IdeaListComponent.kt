package com.brirolia.mindly.crossplatform.generated

import android.content.Context
import android.widget.FrameLayout
import app.view.Size
import com.brirolia.mindly.library.GNativeComponent
import com.brirolia.mindly.library.generated.Action

/**
 * The component registered for the list screen's key; its store keeps an
 * IdeaListComponentState. The screen itself is a composite, so the reconciler makes no view of
 * this kind for it; a view made for the key stays empty and ignores actions.
 */
class IdeaListComponent(context: Context) : FrameLayout(context), GNativeComponent {
    override fun update(element: Any, size: Size) {
    }

    override fun observe(action: Action) {
    }
}
