package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.ideas.SectionEditState
import app.ideas.TextFieldWrapper
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk
import com.brirolia.mindly.crossplatform.generated.TextFieldDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import util.MindmapUtils

/**
 * The native of a TextFieldWrapper: a one-line EditText with the def's text, font, font size
 * (layout points), colour and placeholder.
 *
 * Only a field in the editing state takes touches and focus; it asks for focus when it enters
 * that state. An enabled field leaves its taps to the views around it, and a disabled one is
 * also dimmed. Every edit of the user reports the whole text to onChange; gaining focus reports
 * onEditingBegan and losing it (or the done key, which leaves it unfocusable) onEditingEnded, each with the text. The def's
 * text replaces the shown text only when they differ, so the cursor stays while the user types.
 */
class TextFieldNative(context: Context) : EditText(context), GComponent {
    var def: TextFieldDef? = null
        private set

    var callbacks: TextFieldCbk? = null
        private set

    /**
     * True while update sets the text, so that the change is not reported as an edit.
     */
    private var applying = false

    init {
        background = null
        includeFontPadding = false
        setPadding(0, 0, 0, 0)
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        imeOptions = EditorInfo.IME_ACTION_DONE
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!applying) {
                    callbacks?.onChange?.invoke(s?.toString() ?: "")
                }
            }
        })
        setOnFocusChangeListener { _, hasFocus ->
            val text = text?.toString() ?: ""
            if (hasFocus) {
                callbacks?.onEditingBegan?.invoke(text)
            } else {
                callbacks?.onEditingEnded?.invoke(text)
            }
        }
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Not focusable until a def makes it editing again, so focus does not come back.
                isFocusable = false
                clearFocus()
                true
            } else {
                false
            }
        }
    }

    override fun update(element: Any, size: Size) {
        val wrapper = element as TextFieldWrapper
        callbacks = wrapper.callbacks
        val def = wrapper.def
        if (def == this.def) {
            return
        }
        val old = this.def
        this.def = def
        applying = true
        try {
            if (text?.toString() != def.text) {
                setText(def.text)
            }
        } finally {
            applying = false
        }
        hint = def.placeholder
        typeface = LabelNative.typefaceFor(def.font)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (def.fontSize * AppGlobals.layoutScale).toFloat())
        setTextColor(MindmapUtils.toArgb(def.color))
        val editing = def.editability == SectionEditState.editing
        isFocusable = editing
        isFocusableInTouchMode = editing
        isEnabled = def.editability != SectionEditState.disabled
        alpha = if (def.editability == SectionEditState.disabled) 0.5f else 1f
        if (editing && old?.editability != SectionEditState.editing) {
            requestFocus()
            setSelection(length())
        } else if (!editing && hasFocus()) {
            clearFocus()
        }
    }
}
