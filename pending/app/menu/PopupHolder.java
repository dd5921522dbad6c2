/*
 * Immutable grouping of a MenuPopupWindow, the MenuBuilder it goes with and an int position, all
 * set once in the constructor.
 */
package app.menu;

import androidx.appcompat.widget.MenuPopupWindow;

public final class PopupHolder {
    public final MenuPopupWindow popup;
    public final MenuBuilder menu;
    public final int position;

    public PopupHolder(MenuPopupWindow popupWindow, MenuBuilder menuBuilder, int position) {
        this.popup = popupWindow;
        this.menu = menuBuilder;
        this.position = position;
    }
}
