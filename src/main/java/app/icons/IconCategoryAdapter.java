/*
 * Builds the rows of the icon category list from string items. An empty string becomes a
 * remove-icon row (RemoveIconRowView) that shows the current icon of the owner's delegate. Any
 * other string is a category name and becomes an IconItemRowView with a localized label and the
 * first three images of that category, read from the map in DispatchHolder.primary. A recycled
 * view is reused only when its class matches the row kind; otherwise a fresh row is built and
 * given its children, so each row object gets its children once.
 */
package app.icons;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;
import app.color.DispatchHolder;
import app.color.IconImage;
import app.util.ColorPalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Items are plain strings supplied by IconCategoryListView.reloadContent; the only other state is
 * the owner.
 */
public final class IconCategoryAdapter extends ArrayAdapter {
    public final IconCategoryListView owner;

    public IconCategoryAdapter(IconCategoryListView owner) {
        // Resource id 0 is never inflated, because getView builds every row itself.
        super(owner.getContext(), 0, new ArrayList());
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        String cat = (String) getItem(position);
        // An empty entry is the "remove icon" row
        if (cat.isEmpty()) {
            RemoveIconRowView row;
            // A convertView of the other row kind is dropped rather than reused, since its child
            // fields would not match this row.
            if (v == null) {
                row = null;
            } else if (v instanceof RemoveIconRowView) {
                row = (RemoveIconRowView) v;
            } else {
                row = null;
            }

            if (row == null) {
                row = new RemoveIconRowView(AppGlobals.appContext);
                row.setBackgroundColor(ColorPalette.GRAY_93.argb);
                ToggleDrawableView toggleDrawableView = new ToggleDrawableView(IconAsset.CROSS_ICON.getDrawable(), IconAsset.CROSS_ICON_ACTIVE.getDrawable());
                row.crossIcon = toggleDrawableView;
                row.addView(toggleDrawableView);
                TextView label = new TextView(row.getContext());
                row.label = label;
                label.setTypeface(CustomFont.AVENIR_HEAVY.typeface);
                // The unit is pixels, because spToPx has already converted the size.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(11.0f));
                label.setTextColor(ColorPalette.GRAY_58.argb);
                label.setText(AppGlobals.getLocalString("Choice.RemoveIcon", "Remove icon").toUpperCase(Locale.getDefault()));
                row.addView(label);
                ImageView img = new ImageView(row.getContext());
                row.currentIconView = img;
                row.setHidden(img, true);
                row.addView(img);
            }
            // The owner's delegate must be an IconEditorPanel still reachable through the weak
            // reference; its current icon decides whether the row shows a thumbnail (see
            // RemoveIconRowView.setCurrentIcon).
            row.setCurrentIcon(((IconEditorPanel) (IconPickerDelegate) this.owner.delegateRef.get()).getCurrentIcon());
            return row;
        }

        IconItemRowView row2;
        if (v == null) {
            row2 = null;
        } else if (v instanceof IconItemRowView) {
            row2 = (IconItemRowView) v;
        } else {
            row2 = null;
        }

        if (row2 == null) {
            row2 = new IconItemRowView(AppGlobals.appContext);
            // Pointing v at the new row makes the final return hand back the fresh row; on reuse v
            // already is the recycled row.
            v = row2;
            v.setBackgroundColor(ColorPalette.GRAY_93.argb);
            ToggleDrawableView toggleDrawableView = new ToggleDrawableView(IconAsset.FW_ARROW_ICON.getDrawable(), IconAsset.FW_ARROW_ICON_ACTIVE.getDrawable());
            row2.arrowIcon = toggleDrawableView;
            row2.addView(toggleDrawableView);
            TextView label = new TextView(v.getContext());
            row2.label = label;
            label.setTypeface(CustomFont.AVENIR_BOOK.typeface);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(11.0f));
            label.setTextColor(Color.BLACK);
            row2.addView(label);
            row2.firstIcon = new ImageView(v.getContext());
            row2.addView(row2.firstIcon);
            row2.secondIcon = new ImageView(v.getContext());
            row2.addView(row2.secondIcon);
            row2.thirdIcon = new ImageView(v.getContext());
            row2.addView(row2.thirdIcon);
        }

        DispatchHolder helper = DispatchHolder.getInstance();
        // Each category's list must hold at least three images, since indices 0 to 2 are read
        // without a size check.
        ArrayList<IconImage> images = (ArrayList<IconImage>) ((HashMap) helper.primary).get(cat);
        IconImage img1 = images.get(0);
        IconImage img2 = images.get(1);
        IconImage img3 = images.get(2);
        // The category name is both the lookup key and the fallback text.
        row2.label.setText(AppGlobals.getLocalString(cat, cat));
        row2.firstIcon.setImageBitmap(img1.getBitmap());
        row2.secondIcon.setImageBitmap(img2.getBitmap());
        row2.thirdIcon.setImageBitmap(img3.getBitmap());
        return v;
    }
}
