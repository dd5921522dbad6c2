/*
 * Holds one idea-editing session as two ColorSelection copies. originalIdea is the baseline, and
 * editedIdea is the working copy that the tab sheets change. A fresh editor builds both from an
 * Idea. The Bundle constructor rebuilds them from the JSON and tab state that serializeState
 * writes under the same keys, then reopens the tab that was selected. Either way the
 * IdeaEditorContent child is created only after both copies exist, and it is then told which tab
 * to show.
 */
package app.icons;

import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.color.Idea;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;

public final class IdeaEditorView extends PopupView {
    public final ColorSelection editedIdea;
    /**
     * A raw WeakReference; IdeaEditorContent.closeEditor casts its referent to IconChangeListener.
     */
    public WeakReference delegate;
    /**
     * A bundle from the caller, saved and restored unchanged under "luggage".
     */
    public final Bundle luggage;
    public final ColorSelection originalIdea;
    public final IdeaEditorContent content;

    public void setDelegate(final IconChangeListener listener) {
        this.delegate = new WeakReference<>(listener);
    }

    public final Bundle serializeState() {
        Logger.logInfo("IdeaEditorView", ">>serializeState for IdeaEditorView");
        final Bundle bundle = new Bundle();
        bundle.putString("originalData", this.originalIdea.toJson().toString());
        bundle.putBundle("luggage", this.luggage);
        final IdeaEditorContent content = this.content;
        final int currentSelection = content.tabSelector.getCurrentSelection();
        Logger.logInfo("IdeaEditorView", "--onSaveInstanceState: storing currentTab=" + currentSelection);
        bundle.putInt("currentTab", currentSelection);
        // The saved sheet state comes from the cache entry for the selected index. If that tab was
        // never built, null is stored.
        final TabSheet tabSheet = (TabSheet) content.sheetCache.get(currentSelection);
        bundle.putBundle("currentTabBundle", (tabSheet == null) ? null : tabSheet.saveState());
        final ColorSelection editedIdea = this.editedIdea;
        // editedData is written only when non-null. On restore, its absence makes editedIdea a
        // clone of originalIdea.
        if (editedIdea != null) {
            Logger.logInfo("IdeaEditorView", "serializeState: storing edited data='" + editedIdea + "'");
            bundle.putString("editedData", editedIdea.toJson().toString());
        }
        return bundle;
    }

    public IdeaEditorView(final Bundle bundle) {
        Logger.logInfo("IdeaEditorView", ">>IdeaEditorView: new instance from savedInstanceState=" + bundle);
        this.luggage = bundle.getBundle("luggage");
        // A JSONException in either copy is logged and rethrown as a RuntimeException, so a
        // corrupted bundle makes construction fail.
        try {
            this.originalIdea = ColorSelection.fromJson(new JSONObject(bundle.getString("originalData")));
            if (bundle.containsKey("editedData")) {
                this.editedIdea = ColorSelection.fromJson(new JSONObject(bundle.getString("editedData")));
            }
            else {
                this.editedIdea = this.originalIdea.clone();
            }
        }
        catch (JSONException ex) {
            Logger.logException("IdeaEditorView", "ERROR: Deserializing data in IdeaEditor", ex);
            throw new RuntimeException(ex);
        }
        final IdeaEditorContent content = new IdeaEditorContent(this, AppGlobals.appContext);
        this.addView(this.content = content);
        // getInt returns 0 when "currentTab" is missing, which selects the text tab.
        final int currentTab = bundle.getInt("currentTab");
        final Bundle tabBundle = bundle.getBundle("currentTabBundle");
        content.tabSelector.setCurrentSelection(currentTab);
        // The restored sheet receives the saved sheet bundle, whereas a fresh editor passes null.
        content.showTab(currentTab, tabBundle);
    }

    /**
     * Fresh editor for an idea. A null title or note becomes an empty string, and didRecolor
     * always starts false, so an untouched editor compares equal to its original.
     */
    public IdeaEditorView(final Bundle luggage, final Idea idea) {
        Logger.logInfo("IdeaEditorView", ">>IdeaEditorView: new instance with luggage=" + luggage + " idea=" + idea);
        // Only a fresh editor logs a screen view; the Bundle constructor does not.
        AppGlobals.analyticsHolder.logScreenView("IdeaEditor");
        this.luggage = luggage;
        final ColorSelection originalIdea = new ColorSelection();
        final String title = idea.getTitle();
        originalIdea.titleText = (title == null) ? "" : title;
        final String note = idea.getNote();
        originalIdea.noteText = (note != null) ? note : "";
        originalIdea.color = idea.getColor();
        originalIdea.themeType = idea.getColorMode();
        originalIdea.iconImage = idea.getIconImage();
        originalIdea.didRecolor = false;
        this.originalIdea = originalIdea;
        // editedIdea starts as a clone, so the tab sheets change a separate object and
        // originalIdea stays the baseline for comparisons.
        this.editedIdea = this.originalIdea.clone();
        final IdeaEditorContent content = new IdeaEditorContent(this, AppGlobals.appContext);
        this.addView(this.content = content);
        content.tabSelector.setCurrentSelection(0);
        content.showTab(0, null);
    }
}
