/*
 * Builds the common layout of one export-format row: a lock toggle, a title, a format icon and a
 * description. Each child is added to the view and also stored in the SharingItemView field that
 * measures and draws it. Subclasses then append sub-option rows to subItems. The static
 * createShareFile turns an idea's title into a short file name inside a "shared" folder of the app
 * cache directory.
 */
package app.export;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import app.color.Idea;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseFormatView extends SharingItemView {
    public BaseFormatView(IconAsset iconDrawable, String title, String description) {
        super(AppGlobals.appContext);
        this.setBackground(AppGlobals.createPatternBackground());
        // subItems must exist before a subclass constructor calls addItem, which appends to this
        // list and runs updateVisibility over it.
        this.subItems = new ArrayList();
        LockToggleButton lockToggleButton = new LockToggleButton();
        lockToggleButton.setDelegate(this);
        this.addView(lockToggleButton);
        this.toggle = lockToggleButton;
        TextView textView = new TextView(this.getContext());
        textView.setText(title);
        Typeface typeface = CustomFont.AVENIR_LIGHT.typeface;
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)AppGlobals.dpToPx(20.0f));
        textView.setGravity(Gravity.LEFT);
        textView.setTextIsSelectable(false);
        textView.setFocusable(false);
        textView.setTextColor(Color.BLACK);
        this.addView(textView);
        this.titleView = textView;
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageDrawable(iconDrawable.getDrawable());
        this.addView(imageView);
        this.icon = imageView;
        TextView textView2 = new TextView(this.getContext());
        textView2.setText(description);
        CustomFont typefaceId = CustomFont.AVENIR_LIGHT;
        textView2.setTypeface(typefaceId.typeface);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 12.0f : 10.0f));
        // With a multiplier of 0, the spacing value becomes the whole line height: 16dp on tablets
        // and 14dp on phones.
        textView2.setLineSpacing((float)AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 16.0f : 14.0f), 0.0f);
        textView2.setGravity(Gravity.LEFT);
        textView2.setTextIsSelectable(false);
        textView2.setFocusable(false);
        textView2.setTextColor(Color.BLACK);
        this.addView(textView2);
        this.descriptionView = textView2;
        this.invalidate();
    }

    public static File createShareFile(Idea idea, String str) {
        // Every character other than a letter, digit, dot or hyphen becomes an underscore; e.g. '
        // My plan: v2! ' trims to 'My plan: v2!' and then becomes 'My_plan__v2_'.
        String trim = idea.getTitle().trim().replaceAll("[^a-zA-Z0-9.-]", "_");
        while (trim.startsWith("_")) {
            trim = trim.substring(1);
        }
        while (trim.endsWith("_")) {
            trim = trim.substring(0, trim.length() - 1);
        }
        // Repeats until a pass shortens nothing, so any run collapses to a single underscore;
        // 'My_plan__v2' becomes 'My_plan_v2', and '____' takes two passes.
        while (true) {
            int length = trim.length();
            trim = trim.replaceAll("__", "_");
            if (length == trim.length()) {
                break;
            }
        }
        // Keeps at most 32 characters; a title made only of replaced characters, such as '!!!',
        // ends up empty and falls back to 'document'.
        if (trim.length() >= 1) {
            trim = trim.substring(0, Math.min(32, trim.length()));
        } else {
            trim = "document";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The cleaned name and str go to appendTexts, and its result is used as the file name.
        trim = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.appendTexts(stringBuilder, trim, str);
        File file2 = new File(AppGlobals.appContext.getCacheDir(), "shared");
        if (!file2.exists()) {
            file2.mkdir();
        }
        return new File(file2, trim);
    }
}
