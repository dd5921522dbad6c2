/*
 * Shows a MenuBuilder as a single-level dropdown list in a MenuPopupWindow anchored to a view, and
 * registers itself as a presenter of that menu. show() snapshots the anchor, hooks layout,
 * attach-state, dismiss and key listeners, measures the content width once and optionally adds the
 * menu's header title before attaching the adapter. Choosing a submenu hands this popup's
 * callback, icon setting, offsets and dismiss listener to a new SubMenuPopupHelper and closes this
 * menu. onDismiss marks the popup dismissed, detaches the listeners and forwards to the dismiss
 * listener. Nothing shown here resets the dismissed flag, so each instance can be shown until its
 * first dismissal; setAnchorView must come before show().
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.MenuPopupWindow;

import app.viewcompat.KeyDispatchHelper;
import app.viewcompat.LayoutDirectionHelper;

import java.util.WeakHashMap;

import zendesk.commonui.R;

public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener, View.OnKeyListener {
    /**
     * Anchor set by the constructor or setAnchorView; show() copies it into anchorView, so
     * changing it later does not move a popup that is already open.
     */
    public View anchor;
    public final Context context;
    /**
     * Set in onDismiss and never cleared here, so after one dismissal isShowing() stays false and
     * show() throws.
     */
    public boolean dismissed;
    public int dropDownGravity = 0;
    /**
     * True once contentWidth holds a measured width; updateMenuView clears it so the next show()
     * measures again.
     */
    public boolean measured;
    public final MenuBuilder menu;
    /**
     * Passed to the adapter and to every submenu helper this popup creates, so submenus list items
     * the same way.
     */
    public final boolean overflowOnly;
    /**
     * Upper width limit for measuring menu items, fixed when the popup is built.
     */
    public final int popupWidth;
    public final MenuPopupWindow popup;
    /**
     * Non-null while the global layout listener is registered; it doubles as the flag that stops
     * show() from adding that listener twice.
     */
    public ViewTreeObserver treeObserver;

    public StandardMenuPopup(int defStyleAttr, int defStyleRes, Context context, View view, MenuBuilder menuBuilder, boolean overflowOnly) {
        this.context = context;
        this.menu = menuBuilder;
        this.overflowOnly = overflowOnly;
        this.adapter = new MenuAdapter(menuBuilder, LayoutInflater.from(context), overflowOnly, R.layout.abc_popup_menu_item_layout);
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
        Resources resources = context.getResources();
        // The cap is half the screen width or the preferred dialog width, whichever is larger; for
        // example a 1080 px wide screen with a 600 px dimension gives 600, and with a 400 px
        // dimension gives 540.
        this.popupWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchor = view;
        this.popup = new MenuPopupWindow(context, null, defStyleAttr, defStyleRes);
        menuBuilder.addMenuPresenter(this, context);
    }

    @Override
    public final boolean isShowing() {
        // Both conditions are checked because the window is only read here, while the dismissed
        // flag records that onDismiss already ran.
        return !this.dismissed && this.popup.mPopup.isShowing();
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // Close events for any other menu are ignored; for its own menu it dismisses first and
        // only then forwards the event to the callback.
        if (menuBuilder != this.menu) {
            return;
        }
        dismiss();
        MenuPresenterCallback menuPresenterCallback = this.callback;
        if (menuPresenterCallback != null) {
            menuPresenterCallback.onCloseMenu(menuBuilder, allMenusAreClosing);
        }
    }

    @Override
    public final void setCallback(MenuPresenterCallback menuPresenterCallback) {
        this.callback = menuPresenterCallback;
    }

    @Override
    public final void show() {
        // Calling show() again while the popup is open does nothing.
        if (isShowing()) {
            return;
        }
        // A dismissed popup counts the same as one without an anchor: both end in an exception
        // rather than a reopened window.
        if (this.dismissed || this.anchor == null) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        // anchorView is the snapshot used afterwards by onDismiss to remove listeners and by
        // onSubMenuSelected as the submenu anchor.
        this.anchorView = this.anchor;
        MenuPopupWindow popupWindow = this.popup;
        popupWindow.mPopup.setOnDismissListener(this);
        popupWindow.r = this;
        popupWindow.z = true;
        popupWindow.mPopup.setFocusable(true);
        View view = this.anchorView;
        // Decided before treeObserver is overwritten, because afterwards the field is non-null in
        // every case.
        boolean needsLayoutListener = this.treeObserver == null;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        this.treeObserver = viewTreeObserver;
        if (needsLayoutListener) {
            viewTreeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
        }
        view.addOnAttachStateChangeListener(this.attachStateListener);
        popupWindow.q = view;
        popupWindow.n = this.dropDownGravity;
        boolean alreadyMeasured = this.measured;
        Context context = this.context;
        MenuAdapter menuAdapter = this.adapter;
        // Measurement walks the adapter's items, so it runs only on the first show or after
        // updateMenuView cleared the flag.
        if (!alreadyMeasured) {
            this.contentWidth = MenuPopup.measureIndividualMenuWidth(menuAdapter, context, this.popupWidth);
            this.measured = true;
        }
        popupWindow.r(this.contentWidth);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
        // soft keyboard.
        popupWindow.mPopup.setInputMethodMode(2);
        Rect rect = this.epicenterBounds;
        // A copy is passed so that later changes to epicenterBounds do not reach the window.
        popupWindow.y = rect != null ? new Rect(rect) : null;
        popupWindow.d();
        DropDownListView listView = popupWindow.mDropDownList;
        listView.setOnKeyListener(this);
        // The header is added only when showTitle is set and the menu has a non-null title, and
        // before the adapter is attached.
        if (this.showTitle) {
            MenuBuilder menuBuilder = this.menu;
            CharSequence charSequence = menuBuilder.headerTitle;
            if (charSequence != null) {
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.abc_popup_menu_header_item_layout, listView, false);
                TextView textView = (TextView) frameLayout.findViewById(android.R.id.title);
                if (textView != null) {
                    textView.setText(charSequence);
                }
                // Disabled and added as non-selectable, so the title row cannot be clicked or
                // focused like a menu item.
                frameLayout.setEnabled(false);
                listView.addHeaderView(frameLayout, null, false);
            }
        }
        popupWindow.n(menuAdapter);
        popupWindow.d();
    }

    @Override
    public final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final void updateMenuView() {
        // Forces the next show() to measure the width again, since items may have changed.
        this.measured = false;
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final DropDownListView getListView() {
        return this.popup.mDropDownList;
    }

    @Override
    public final boolean flagActionItems() {
        // This popup never flags items as action items.
        return false;
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        // A submenu with no visible items is not opened and false is returned.
        if (subMenuBuilder.hasVisibleItems()) {
            Context context = this.context;
            View view = this.anchorView;
            boolean overflow = this.overflowOnly;
            int styleAttr = this.defStyleAttr;
            int styleRes = this.defStyleRes;
            SubMenuPopupHelper subMenuPopupHelper = new SubMenuPopupHelper(styleAttr, styleRes, context, view, subMenuBuilder, overflow);
            MenuPresenterCallback menuPresenterCallback = this.callback;
            subMenuPopupHelper.presenterCallback = menuPresenterCallback;
            MenuPopup menuPopup = subMenuPopupHelper.popup;
            if (menuPopup != null) {
                menuPopup.setCallback(menuPresenterCallback);
            }
            boolean forceShowIcon = MenuPopup.shouldPreserveIconSpacing(subMenuBuilder);
            subMenuPopupHelper.forceShowIcon = forceShowIcon;
            MenuPopup menuPopup2 = subMenuPopupHelper.popup;
            if (menuPopup2 != null) {
                menuPopup2.setForceShowIcon(forceShowIcon);
            }
            // The caller's dismiss listener moves to the submenu helper and is cleared here, so
            // this popup's onDismiss no longer calls it when this menu closes.
            subMenuPopupHelper.onDismissListener = this.dismissListener;
            this.dismissListener = null;
            this.menu.close(false);
            MenuPopupWindow popupWindow = this.popup;
            // Reads back the offset stored by setHorizontalOffset.
            int horizontalOffset = popupWindow.h;
            int verticalOffset = popupWindow.l();
            int gravity = this.dropDownGravity;
            View currentAnchor = this.anchor;
            WeakHashMap weakHashMap = KeyDispatchHelper.viewMap;
            // Right-aligned popups open the submenu from the anchor's right edge
            if ((Gravity.getAbsoluteGravity(gravity, LayoutDirectionHelper.getLayoutDirection(currentAnchor)) & 7) == 5) {
                // For example, with an offset of 16 and an anchor 200 px wide the submenu opens at
                // 216.
                horizontalOffset += this.anchor.getWidth();
            }
            // If tryShow fails, a second attempt is made at the computed offsets, but only when
            // the helper has an anchor; without one the selection is reported as not handled.
            if (!subMenuPopupHelper.tryShow()) {
                if (subMenuPopupHelper.anchorView == null) {
                    return false;
                }
                subMenuPopupHelper.showPopup(horizontalOffset, verticalOffset, true, true);
            }
            // Once the submenu is open, true is returned whether or not a callback is set; the
            // callback only gets notified.
            MenuPresenterCallback menuPresenterCallback2 = this.callback;
            if (menuPresenterCallback2 != null) {
                menuPresenterCallback2.onOpenSubMenu(subMenuBuilder);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void addMenu(MenuBuilder menuBuilder) {
    }

    @Override
    public final void setAnchorView(View view) {
        this.anchor = view;
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        // Changes only the adapter flag; it takes effect when the list views are next created.
        this.adapter.forceShowIcon = forceShowIcon;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        // Runs when the window closes for any reason, so the menu is closed with true and all
        // hooks from show() are removed here.
        this.dismissed = true;
        this.menu.close(true);
        ViewTreeObserver viewTreeObserver = this.treeObserver;
        if (viewTreeObserver != null) {
            // If the observer saved in show() has died, the anchor's current observer is fetched
            // so the listener can still be removed from it.
            if (!viewTreeObserver.isAlive()) {
                this.treeObserver = this.anchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
        // This is null when a submenu took over the listener in onSubMenuSelected.
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Dismiss when the menu key is released
        if (keyEvent.getAction() != 1 || keyCode != 82) {
            return false;
        }
        dismiss();
        return true;
    }

    @Override
    public final void setGravity(int gravity) {
        this.dropDownGravity = gravity;
    }

    @Override
    public final void setHorizontalOffset(int offset) {
        this.popup.h = offset;
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public final void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final void setVerticalOffset(int offset) {
        this.popup.h(offset);
    }

    /**
     * Anchor captured by show(); it stays null until the first show().
     */
    public View anchorView;
    public MenuPresenterCallback callback;
    /**
     * Width from the last measurement, reused by show() while measured is true.
     */
    public int contentWidth;
    public PopupWindow.OnDismissListener dismissListener;
    public final int defStyleAttr;
    public final int defStyleRes;
    public final MenuAdapter adapter;
    /**
     * Both listeners are created once per popup, so show() and onDismiss add and remove the same
     * instances.
     */
    public final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this, 1);
    public final AttachStateListener attachStateListener = new AttachStateListener(this, 1);
    public boolean showTitle;
}
