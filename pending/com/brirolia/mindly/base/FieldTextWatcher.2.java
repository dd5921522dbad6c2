// Piece of com/brirolia/mindly/base/FieldTextWatcher.java: its branches for the other kinds of text field (mode 1, the
// declarative layer's TextFieldNative, whose own watcher serves it now; mode 2 and the default, Material's text input
// internals merged into the class); they return to the class's switches when what they use compiles.
import android.widget.EditText;
import com.brirolia.mindly.crossplatform.components.TextFieldNative;
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk;
import com.google.android.material.textfield.TextInputLayout;

import runtime.Intrinsics;
import textinput.IconToggleDelegate;

        // afterTextChanged:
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

        // beforeTextChanged and onTextChanged, each:
            case 1: {
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            }
