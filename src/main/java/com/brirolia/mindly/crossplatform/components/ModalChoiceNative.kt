/*
 * Turns a ModalChoiceBinding into a vertical panel that is rebuilt from scratch whenever its def
 * changes. update compares the new def with the stored one. When they differ, it drops all child
 * views, then adds a centred title and one full-width button per choice, in the choices' order.
 */
package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ideas.ChoiceType
import app.ideas.ModalChoiceBinding
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.ModalChoiceDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of a ModalChoiceBinding: the def's title above one button per choice, stacked on a
 * white panel. Tapping a button runs its choice's action; a destructive choice is drawn red.
 */
class ModalChoiceNative(context: Context) : LinearLayout(context), GComponent {
    var def: ModalChoiceDef? = null
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.WHITE)
    }

    override fun update(element: Any, size: Size) {
        val def = (element as ModalChoiceBinding).def
        // An equal def (by ==) leaves the panel untouched, so repeated updates keep the existing
        // buttons and their listeners.
        if (def == this.def) {
            return
        }
        this.def = def
        // Every child is removed first, so a def with fewer choices leaves no stale buttons; a def
        // with no choices shows only the title.
        removeAllViews()
        val title = TextView(context)
        title.text = def.title
        title.gravity = Gravity.CENTER
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (choice in def.choices.items) {
            val button = Button(context)
            button.text = choice.text
            if (choice.choiceType == ChoiceType.destructive) {
                button.setTextColor(Color.RED)
            }
            // Each listener captures its own choice, so a tap runs only that choice's action.
            button.setOnClickListener { choice.action() }
            addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
