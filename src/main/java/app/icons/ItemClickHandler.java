/*
 * Item-click listener for adapter views whose behaviour is picked by kind; only kind 0, a click in
 * an IconCategoryListView, does anything. A click on the empty remove-icon item clears the
 * editor's icon and refreshes the header and list; a click on any other item opens that category
 * in the editor.
 */
package app.icons;

import android.view.View;
import android.widget.AdapterView;

import app.util.Logger;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * For kind 0 this must be the IconCategoryListView the listener is attached to, since it is
     * cast and its delegate read.
     */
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
                    // When the model already has no icon, only the list is reloaded.
                    if (model.iconImage != null) {
                        model.iconImage = null;
                        ThemePreviewRing ring = panel.header;
                        if (ring != null) {
                            ring.setIconImage(null);
                        }
                        panel.iconList.reloadContent();
                    }
                    listView.reloadContent();
                } else {
                    ((IconEditorPanel) delegate).showCategory(cat);
                }
                break;
            }
        }
    }
}
