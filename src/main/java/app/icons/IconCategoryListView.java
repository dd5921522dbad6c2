/*
 * Vertical list of icon categories whose rows come from IconCategoryAdapter; reloadContent
 * rebuilds the item strings from the delegate's model and the category names in
 * DispatchHolder.secondary.
 */
package app.icons;

import android.content.Context;

import com.brirolia.mindly.base.CompositeView;
import app.color.DispatchHolder;
import app.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconCategoryListView extends CompositeView {
    public IconCategoryAdapter adapter;
    /**
     * Holds the delegate weakly; readers cast it to IconEditorPanel.
     */
    public WeakReference delegateRef;

    public final void setDelegate(IconPickerDelegate delegate) {
        this.delegateRef = new WeakReference(delegate);
    }

    public final void reloadContent() {
        Logger.logInfo("IconCategoryListView", ">>reloadContent");
        IconCategoryAdapter adapter = this.adapter;
        adapter.clear();

        // Without a delegate the list is left empty after clearing.
        Reference ref = this.delegateRef;
        if (ref != null) {
            IconPickerDelegate delegate = (IconPickerDelegate) ref.get();
            // Offer the "remove icon" row only when an icon is set
            if (((IconEditorPanel) delegate).model.iconImage != null) {
                adapter.add("");
            }
            adapter.addAll((ArrayList) DispatchHolder.getInstance().secondary);
        }
        adapter.notifyDataSetChanged();
    }

    public IconCategoryListView(Context context) {
        super(context);
    }
}
