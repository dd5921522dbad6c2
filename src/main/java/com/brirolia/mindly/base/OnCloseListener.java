/*
 * Callback that CloseBar invokes, through a weak reference, when its close button is pressed.
 */
package com.brirolia.mindly.base;

public interface OnCloseListener {
    void onClose();
}
