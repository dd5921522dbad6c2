package app.icons;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.x1_2;
import app.util.Logger;
import app.widget.DropdownTextView;

/**
 * Shared item click listener. kind 0 treats anchor as an IconCategoryListView whose delegate is an
 * IconEditorPanel; any other kind treats it as a DropdownTextView.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final View anchor;

    public ItemClickHandler(View anchor, int kind) {
        this.kind = kind;
        this.anchor = anchor;
    }

    @Override
    public final void onItemClick(AdapterView parent, View clickedView, int position, long id) {
        int k = this.kind;
        View a = this.anchor;
        switch (k) {
            case 0: {
                String cat;
                Logger.logInfo("IconCategoryListView", ">>onItemClick: Click on position=" + position);
                IconCategoryListView listView = (IconCategoryListView) a;
                cat = (String) parent.getItemAtPosition(position);
                IconPickerDelegate delegate = (IconPickerDelegate) listView.delegateRef.get();
                // An empty entry is the "remove icon" row
                if (cat.isEmpty()) {
                    Logger.logInfo("IconCategoryListView", "Click on Remove Icon row");
                    IconEditorPanel panel = (IconEditorPanel) delegate;
                    ColorSelection model = panel.model;
                    // Clearing the icon also clears the header preview and reloads the panel's
                    // list; when no icon was set, only this list reloads.
                    if (model.icon != null) {
                        model.icon = null;
                        ThemePreviewRing ring = panel.header;
                        if (ring != null) {
                            ring.setIconImage(null);
                        }
                        panel.iconList.reloadContent();
                    }
                    // After the icon is cleared this reload drops the empty row, because
                    // reloadContent adds it only while an icon is set.
                    listView.reloadContent();
                } else {
                    ((IconEditorPanel) delegate).showCategory(cat);
                }
                break;
            }
            default: {
                Object item;
                DropdownTextView spinner;
                // A negative position means the click did not come from an adapter row. The item
                // then falls back to the popup's current selection, or null when popup.A is not
                // showing.
                if (position < 0) {
                    x1_2 dropDown = ((DropdownTextView) a).popup;
                    if (!dropDown.A.isShowing()) {
                        item = null;
                    } else {
                        item = dropDown.e.getSelectedItem();
                    }
                } else {
                    item = ((DropdownTextView) a).getAdapter().getItem(position);
                }
                spinner = (DropdownTextView) a;
                DropdownTextView.selectItem(spinner, item);
                AdapterView.OnItemClickListener listener = spinner.getOnItemClickListener();
                x1_2 dropDown = spinner.popup;
                if (listener != null) {
                    // A missing view or position is rebuilt from dropDown.e. When popup.A is not
                    // showing, they become null, -1 and Long.MIN_VALUE.
                    if (clickedView == null || position < 0) {
                        if (!dropDown.A.isShowing()) {
                            clickedView = null;
                        } else {
                            clickedView = dropDown.e.getSelectedView();
                        }
                        if (!dropDown.A.isShowing()) {
                            position = -1;
                        } else {
                            position = dropDown.e.getSelectedItemPosition();
                        }
                        if (!dropDown.A.isShowing()) {
                            id = Long.MIN_VALUE;
                        } else {
                            id = dropDown.e.getSelectedItemId();
                        }
                    }
                    listener.onItemClick(dropDown.e, clickedView, position, id);
                }
                // The popup is dismissed whether or not a listener is set.
                dropDown.dismiss();
                break;
            }
        }
    }
}
