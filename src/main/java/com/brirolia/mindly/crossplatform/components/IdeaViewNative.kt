package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.FrameLayout
import app.document.IdeaProxy
import app.ideas.IdeaBinding
import app.ideas.SingleIdea
import app.view.Size
import com.brirolia.mindly.base.IdeaView
import com.brirolia.mindly.base.ItemSize
import com.brirolia.mindly.crossplatform.generated.IdeaViewDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent

/**
 * The native of an IdeaBinding: an IdeaView filling the frame showing the def's idea (its text,
 * colour and picture), grey in shadow mode and scaled by the def's scale about its centre. The
 * planet is sized as on the home screen: HOME_TABLET on a tablet, else HOME_PHONE_LAND or
 * HOME_PHONE_VERT by orientation.
 */
class IdeaViewNative(context: Context) : FrameLayout(context), GComponent {
    val ideaView = IdeaView(itemSize())

    var def: IdeaViewDef? = null
        private set

    init {
        clipChildren = false
        addView(ideaView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun update(element: Any, size: Size) {
        val def = (element as IdeaBinding).def
        if (def == this.def) {
            return
        }
        val old = this.def
        this.def = def
        if (old == null || old.idea != def.idea) {
            ideaView.setIdea(proxyOf(def.idea))
        }
        ideaView.setShadowMode(def.shadowMode)
        ideaView.scaleX = def.scale.toFloat()
        ideaView.scaleY = def.scale.toFloat()
    }

    companion object {
        /**
         * The planet size of the home screen: HOME_TABLET on a tablet, else HOME_PHONE_LAND or
         * HOME_PHONE_VERT by orientation.
         */
        @JvmStatic
        fun itemSize(): ItemSize =
            if (AppGlobals.isTabletLayout()) ItemSize.HOME_TABLET
            else if (AppGlobals.isLandscape()) ItemSize.HOME_PHONE_LAND
            else ItemSize.HOME_PHONE_VERT

        /**
         * The index entry IdeaView shows for a document row: the document's identifier as its
         * file URL, and the idea's identifier, text, dates, counts, colour, picture and icon.
         */
        fun proxyOf(idea: SingleIdea): IdeaProxy {
            val proxy = IdeaProxy()
            proxy.fileUrl = idea.docIdentifier
            proxy.identifier = idea.identifier
            proxy.text = idea.text
            proxy.dateCreated = idea.dateCreated
            proxy.dateModified = idea.dateModified
            proxy.itemCount = idea.itemCount
            proxy.hasNote = idea.hasNote
            proxy.hasWebLink = idea.hasWebLink
            proxy.color = idea.color
            proxy.image = idea.image
            proxy.iconImage = idea.iconImage
            return proxy
        }
    }
}
