package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import app.ideas.LabelView
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.LabelDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.util.CustomFont
import util.MindmapUtils

/**
 * The native of a LabelView: the def's text in its font, font size (layout points), colour and
 * alignment, centred vertically in the label's frame, with the def's line spacing added between
 * lines.
 */
class LabelNative(context: Context) : TextView(context), GComponent {
    var def: LabelDef? = null
        private set

    init {
        includeFontPadding = false
        setPadding(0, 0, 0, 0)
    }

    override fun update(element: Any, size: Size) {
        val def = (element as LabelView).def
        if (def == this.def) {
            return
        }
        this.def = def
        text = def.text
        typeface = typefaceFor(def.font)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (def.fontSize * AppGlobals.layoutScale).toFloat())
        setTextColor(MindmapUtils.toArgb(def.color))
        // Qualified: inside a View, TextAlignment names the View annotation.
        gravity = Gravity.CENTER_VERTICAL or when (def.alignment) {
            app.ideas.TextAlignment.left -> Gravity.START
            app.ideas.TextAlignment.center -> Gravity.CENTER_HORIZONTAL
            app.ideas.TextAlignment.right -> Gravity.END
        }
        setLineSpacing((def.lineSpacing * AppGlobals.layoutScale).toFloat(), 1f)
    }

    companion object {
        /**
         * The app's font of that name (CustomFont.fileName); another Avenir name gets Avenir
         * Book, and any other name, or a font not loaded yet, the default typeface.
         */
        fun typefaceFor(name: String): Typeface {
            val font = CustomFont.values().firstOrNull { it.fileName == name }
                ?: if (name.startsWith("Avenir")) CustomFont.AVENIR_BOOK else null
            return font?.typeface ?: Typeface.DEFAULT
        }
    }
}
