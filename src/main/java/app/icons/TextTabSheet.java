/*
 * Edits a ColorSelection's title and note in two stacked EditText fields. activateTab loads the
 * selection's text and may set needsFocus, which onDraw turns into a PostedRunnable on the main
 * queue. Ctrl+Enter asks the listener to close the editor. deactivateTab clears focus from both
 * fields and hides the soft keyboard. saveState returns null.
 */
package app.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.PostedRunnable;

import app.util.BackgroundQueue;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;

public final class TextTabSheet extends TabSheet implements View.OnKeyListener {
    public ColorSelection tabData;
    public EditText titleField;
    public EditText noteField;
    public IdeaEditorContent listener;
    /**
     * Set by activateTab only when focus was requested and the title is empty; onDraw clears it
     * before posting, so each activation posts at most once.
     */
    public boolean needsFocus;

    @Override
    public final void onDraw(Canvas canvas) {
        // Deferred work requested by activateTab runs once after the next draw.
        if (this.needsFocus) {
            this.needsFocus = false;
            BackgroundQueue.postToMain(new PostedRunnable(this, 10));
        }
        super.onDraw(canvas);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Ctrl+Enter
        if (keyEvent.hasModifiers(KeyEvent.META_CTRL_ON) && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.listener.closeEditor();
            return true;
        }
        // Any other key event, down or up, is handed to this view's own onKeyUp and its result
        // returned.
        return this.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // An unspecified measure spec falls back to 1000 px.
        int width = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED ? 1000 : View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED ? 1000 : View.MeasureSpec.getSize(heightSpec);
        // Both fields are inset 7 dp on each side; the title gets a fixed 26 dp height 11 dp from
        // the top, and the note fills the rest with 8 dp gaps, so for a 1000 px height its height
        // is 1000 − (title bottom + 8 dp) − 8 dp.
        int margin = AppGlobals.dpToPx(7.0f);
        int titleTop = AppGlobals.dpToPx(11.0f);
        int titleHeight = AppGlobals.dpToPx(26.0f);
        int childWidth = width - margin * 2;
        this.measureChild(this.titleField, childWidth, titleHeight);
        this.setChildPosition(this.titleField, margin, titleTop);
        int noteTop = AppGlobals.dpToPx(8.0f) + this.getChildBottom(this.titleField);
        int noteHeight = height - noteTop - AppGlobals.dpToPx(8.0f);
        this.measureChild(this.noteField, childWidth, noteHeight);
        this.setChildPosition(this.noteField, margin, noteTop);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final void activateTab(ColorSelection colorSelection, boolean requestFocus, Bundle bundle) {
        Logger.logInfo("TextTabSheet", ">>activateTab in TextTabSheet");
        this.tabData = colorSelection;
        EditText editText = this.titleField;
        editText.requestFocusFromTouch();
        String title = colorSelection.titleText;
        editText.setText(title == null ? "" : title);
        editText.setSelection(editText.getText().length());
        String note = colorSelection.noteText;
        this.noteField.setText(note == null ? "" : note);
        boolean focusPending;
        if (requestFocus) {
            String currentTitle = colorSelection.titleText;
            // A null title counts as empty, so a selection with no title and requestFocus true
            // sets needsFocus, while any non-empty title leaves it false.
            focusPending = (currentTitle != null ? currentTitle : "").isEmpty();
        } else {
            focusPending = false;
        }
        this.needsFocus = focusPending;
    }

    @Override
    public final Bundle saveState() {
        return null;
    }

    @Override
    public final void deactivateTab() {
        Logger.logInfo("TextTabSheet", ">>deactivateTab in TextTabSheet");
        // Reads tabData directly, so activateTab must have run first; otherwise this line throws
        // NullPointerException.
        Logger.logInfo("TextTabSheet", "--deactivate: mData.selectedTitleText='" + this.tabData.titleText + "'");
        Logger.logInfo("TextTabSheet", "--deactivate: mData.selectedNoteText='" + this.tabData.noteText + "'");
        InputMethodManager inputMethodManager = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View field = this.titleField;
        if (field.hasFocus()) {
            field.clearFocus();
        }
        field = this.noteField;
        if (field.hasFocus()) {
            field.clearFocus();
        }
        // The keyboard is hidden for this view's window token only after both fields have given up
        // focus.
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 2);
    }
}
