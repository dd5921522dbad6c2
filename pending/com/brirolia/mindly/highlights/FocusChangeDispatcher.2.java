// Piece of com/brirolia/mindly/highlights/FocusChangeDispatcher.java: the Material text field's focus roles (kind 1,
// FocusIconDelegate, and the default kind, EndIconDelegate), library code merged into the class; they return to its
// switch when those classes compile.

import textfield.EndIconDelegate;
import textfield.FocusIconDelegate;

// in onFocusChange's switch, after case 0:
            case 1:
                FocusIconDelegate focusIconDelegate = (FocusIconDelegate) target;
                focusIconDelegate.animateIcon(FocusIconDelegate.shouldShowIcon(focusIconDelegate));
                return;
            default:
                EndIconDelegate endIconDelegate = (EndIconDelegate) target;
                endIconDelegate.textInputLayout.setEndIconActivated(hasFocus);
                // Losing focus hides the end icon and clears showPending; gaining focus only
                // activates it.
                if (!hasFocus) {
                    endIconDelegate.setShowing(false);
                    endIconDelegate.showPending = false;
                    return;
                }
                return;
