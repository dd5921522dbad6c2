package com.brirolia.mindly.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brirolia.mindly.crossplatform.components.TextFieldNative;
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk;
import com.google.android.material.textfield.TextInputLayout;

import runtime.Intrinsics;
import textinput.IconToggleDelegate;
import app.util.Logger;

/**
 * One watcher class serves four kinds of text field. mode picks the branch, and target must have
 * the type that branch casts to, or afterTextChanged throws ClassCastException.
 */
public final class FieldTextWatcher implements TextWatcher {
    public int mode;
    public final Object target;

    /**
     * Search field of an HTMLPageView. Mode 0 reruns the search after every edit.
     */
    public FieldTextWatcher(final HTMLPageView htmlHierarchyView) {
        this(htmlHierarchyView, 0);
        this.mode = 0;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Modes 0, 1 and 2 are handled explicitly. Any other value treats target as a
        // TextInputLayout.
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>afterTextChanged in SearchFieldTextWatcher");
                final HTMLPageView target = (HTMLPageView) this.target;
                final int pageIndex = HTMLPageView.pageIndex;
                target.performSearch();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(editable, "s");
                final TextFieldNative textFieldNative = (TextFieldNative) this.target;
                final EditText editText = textFieldNative.editText;
                Intrinsics.checkNotNull(editText);
                // The text is cached before the callback runs, so onChange and later reads of text
                // see the same value.
                textFieldNative.text = editText.getText().toString();
                final TextFieldCbk cbk = textFieldNative.cbk;
                kotlin.jvm.functions.Function1 callback;
                // With no callback object or no onChange handler, the edit is only cached.
                if (cbk != null) {
                    callback = cbk.onChange;
                } else {
                    callback = null;
                }
                final kotlin.jvm.functions.Function1 function = callback;
                if (callback != null) {
                    function.invoke((Object) textFieldNative.text);
                }
                return;
            }
            case 2: {
                final IconToggleDelegate delegate = (IconToggleDelegate) this.target;
                // The icon is re-evaluated only while the layout shows no suffix text.
                if (delegate.textInputLayout.getSuffixText() == null) {
                    delegate.setIconVisible(IconToggleDelegate.shouldShowIcon(delegate));
                }
                return;
            }
            default: {
                final TextInputLayout textInputLayout = (TextInputLayout) this.target;
                textInputLayout.s(!textInputLayout.O0, false);
                if (textInputLayout.l) {
                    textInputLayout.n(editable.length());
                }
                if (textInputLayout.s) {
                    textInputLayout.t(editable.length());
                }
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>beforeTextChanged");
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>onTextChanged");
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Only 0 to 2 select the branches above; every other mode selects the TextInputLayout branch.
     */
    public FieldTextWatcher(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
