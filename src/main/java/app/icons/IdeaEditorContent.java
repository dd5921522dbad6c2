/*
 * Builds the editor's tab sheets, swaps them under a tab bar and sizes both. showTab builds a
 * sheet the first time its index is shown and caches it. It then deactivates and detaches the
 * sheet on screen, and attaches and activates the new one with the owner's editedIdea, so every
 * sheet edits the same working copy. onMeasure stacks the tab bar at the top and gives the active
 * sheet the height left below it. closeEditor drops the key-event registration, deactivates the
 * current sheet and tells the owner's delegate whether editedIdea now differs from originalIdea.
 */
package app.icons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.color.DispatchHolder;
import app.crashlytics.KeyEventEntry;
import app.util.AppController;
import app.util.ColorPalette;
import app.util.Logger;

/**
 * Content of the idea editor: a tab bar on top and one tab sheet below it. It registers with
 * AppController for key events when built and unregisters in closeEditor or when taken off the
 * window (a screen that resumes shows a new editor in place of the old one).
 */
public final class IdeaEditorContent extends CompositeView {
    /**
     * The popup that holds this content; its editedIdea and originalIdea are what the tabs edit
     * and what closeEditor compares.
     */
    public final IdeaEditorView owner;
    public final IdeaEditorTabBarView tabSelector = new IdeaEditorTabBarView();
    /**
     * Null until the first showTab call. onMeasure skips it while null, but closeEditor uses it
     * without a check, so a tab must have been shown first.
     */
    public TabSheet currentSheet;
    // Tab sheets are created lazily and reused when switching back to a tab.
    public final SparseArray sheetCache = new SparseArray<>(3);

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A side whose spec mode is UNSPECIFIED falls back to 1000; otherwise the spec size is
        // used as is.
        int height = 1000;
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = 1000;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // On tablets the content is capped at the dpToPx values for 320 by 480. With a 1200-pixel
        // width spec and dpToPx(320.0f) returning 640, the width becomes 640; a 500-pixel spec
        // stays 500.
        if (AppGlobals.isTabletLayout()) {
            width = Math.min(width, AppGlobals.dpToPx(320.0f));
            height = Math.min(height, AppGlobals.dpToPx(480.0f));
        }
        // The tab bar is measured first because its bottom edge sets both the sheet's height and
        // its top. Its width goes to CompositeView.measureChild negated, with 0 for the height.
        this.measureChild(this.tabSelector, -width, 0);
        this.setChildPosition(this.tabSelector, 0, 0);
        if (this.currentSheet != null) {
            // The sheet gets whatever height remains under the tab bar. For a height of 960 and a
            // tab bar ending at 96, the sheet is measured with 864 and placed at y = 96.
            this.measureChild(this.currentSheet, -width, height - this.getChildBottom(this.tabSelector));
            this.setChildPosition(this.currentSheet, 0, this.getChildBottom(this.tabSelector));
        }
        this.setMeasuredDimension(width, height);
    }

    /**
     * Unregistering comes first, so no key events reach this content while it closes.
     * onDetachedFromWindow makes the same unregister call later.
     */
    public final void closeEditor() {
        Logger.logInfo("IdeaEditorView", ">>pleaseCloseEditView");
        AppController.getInstance().unregister(this);
        this.currentSheet.deactivateTab();
        final IdeaEditorView owner = this.owner;
        owner.content.hideKeyboard();
        // The delegate is held through the WeakReference that IdeaEditorView.setDelegate creates,
        // and is cast to IconChangeListener here.
        final IconChangeListener iconChangeListener = (IconChangeListener) owner.delegate.get();
        final ColorSelection editedIdea = owner.editedIdea;
        // The last argument is true when editedIdea no longer equals originalIdea by
        // ColorSelection.equals, which tells the listener whether anything was edited.
        iconChangeListener.onSelectionChanged(owner, editedIdea, !editedIdea.equals(owner.originalIdea));
    }

    /**
     * isNew is true only when the sheet is built during this call, so activateTab can tell a first
     * activation from a return to a cached sheet. bundle is passed on unchanged; a fresh editor
     * passes null.
     */
    public final void showTab(final int tabIndex, final Bundle bundle) {
        TabSheet tabSheet = (TabSheet) this.sheetCache.get(tabIndex);
        final boolean isNew = tabSheet == null;
        if (tabSheet == null) {
            // Index 0 builds the text sheet and 1 the color sheet; any other index, including an
            // out-of-range one, builds the icon panel.
            if (tabIndex == 0) {
                final TextTabSheet textTabSheet = new TextTabSheet();
                textTabSheet.listener = this;
                textTabSheet.setWillNotDraw(false);
                Logger.logInfo("TextTabSheet", ">>TextTabSheet created");
                // The eight values are the x and y radii of the four corners, 2 pixels each.
                // RoundRectShape with null inset and null inner radii gives a plain rounded
                // rectangle.
                final float[] radii = {2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f};
                final int padding = AppGlobals.dpToPx(12.0f);
                final LayoutInflater inflater = (LayoutInflater) AppGlobals.appContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final EditText editText = (EditText) inflater.inflate(R.layout.edittext, null);
                textTabSheet.titleField = editText;
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // IME_FLAG_NO_EXTRACT_UI stops the input method from replacing the layout with its
                // full-screen extract editor, which it can otherwise do in landscape.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                editText.setMaxLines(1);
                editText.setSingleLine();
                editText.setCursorVisible(true);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(12.0f));
                editText.setBackgroundColor(Color.WHITE);
                editText.setTextColor(Color.BLACK);
                // The sheet itself receives the title field's key events.
                editText.setOnKeyListener(textTabSheet);
                final ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
                // Tablets get a 1dp gray outline around the field; other layouts get a white
                // filled rounded background.
                if (AppGlobals.isTabletLayout()) {
                    background.getPaint().setColor(Color.GRAY);
                    background.getPaint().setStyle(Paint.Style.STROKE);
                    background.getPaint().setStrokeWidth(AppGlobals.dpToPx(1.0f));
                }
                else {
                    background.getPaint().setColor(Color.WHITE);
                }
                editText.setHint(AppGlobals.getLocalString("TitleEditField:Placeholder", "Title"));
                editText.setPadding(padding, 0, padding, 0);
                editText.addTextChangedListener(new TabTextWatcher(textTabSheet, null));
                editText.setBackground(background);
                textTabSheet.addView(editText);
                // The note field is inflated from the same layout but, unlike the single-line
                // title, it is multi-line and its text is aligned to the top.
                final EditText noteField = (EditText) inflater.inflate(R.layout.edittext, null);
                textTabSheet.noteField = noteField;
                noteField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                noteField.setGravity(Gravity.TOP);
                noteField.setBackgroundColor(Color.WHITE);
                noteField.setPadding(padding, AppGlobals.dpToPx(10.0f), padding, AppGlobals.dpToPx(10.0f));
                noteField.setTextColor(Color.BLACK);
                noteField.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(12.0f));
                final ShapeDrawable background2 = new ShapeDrawable(new RoundRectShape(radii, null, null));
                noteField.setHint(AppGlobals.getLocalString("DialogTitle.Note", "Note"));
                if (AppGlobals.isTabletLayout()) {
                    background2.getPaint().setColor(Color.GRAY);
                    background2.getPaint().setStyle(Paint.Style.STROKE);
                    background2.getPaint().setStrokeWidth(AppGlobals.dpToPx(1.0f));
                }
                else {
                    background2.getPaint().setColor(Color.WHITE);
                }
                noteField.setBackground(background2);
                noteField.addTextChangedListener(new TabTextWatcher(textTabSheet));
                textTabSheet.addView(noteField);
                // On phones the sheet is GRAY_86, so the white fields stand out against it; on
                // tablets the sheet is white and the gray outlines mark the fields.
                if (AppGlobals.isTabletLayout()) {
                    textTabSheet.setBackgroundColor(Color.WHITE);
                }
                else {
                    textTabSheet.setBackgroundColor(ColorPalette.GRAY_86.argb);
                }
                tabSheet = textTabSheet;
            } else if (tabIndex == 1) {
                final ColorTabSheet colorTabSheet = new ColorTabSheet();
                tabSheet = colorTabSheet;
                Logger.logInfo("ColorTabSheet", ">>ColorTabSheet created");
                colorTabSheet.setBackgroundColor(Color.WHITE);
                // In phone landscape no preview ring is added and the sheet's preview field is not
                // assigned here.
                if (!AppGlobals.isPhoneLandscape()) {
                    colorTabSheet.addView(colorTabSheet.preview = new ThemePreviewRing());
                }
                final HorizontalSelector themeTypeSelector = new HorizontalSelector();
                colorTabSheet.themeTypeSelector = themeTypeSelector;
                colorTabSheet.addView(themeTypeSelector);
                // Both selectors and the grid report to colorTabSheet through setDelegate.
                themeTypeSelector.setDelegate(colorTabSheet);
                final HorizontalSelector matrixSelector = new HorizontalSelector();
                colorTabSheet.matrixSelector = matrixSelector;
                colorTabSheet.addView(matrixSelector);
                matrixSelector.setDelegate(colorTabSheet);
                final ColorGridView colorGridView = new ColorGridView(AppGlobals.appContext);
                colorGridView.setWillNotDraw(false);
                final Paint paint = new Paint();
                colorGridView.paint = paint;
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // Touches on the grid go through a GestureDetector built on the grid's own
                // context.
                colorGridView.gestureDetector = new GestureDetector(colorGridView.getContext(), new ViewGestureListener(colorGridView, 0));
                colorTabSheet.colorGridView = colorGridView;
                colorTabSheet.addView(colorGridView);
                colorGridView.setDelegate(colorTabSheet);
            } else {
                final IconEditorPanel iconEditorPanel = new IconEditorPanel();
                iconEditorPanel.controller = this;
                iconEditorPanel.setBackgroundColor(Color.WHITE);
                final IconCategoryListView iconList = new IconCategoryListView(AppGlobals.appContext);
                // The adapter is created with the view that owns it and is then shared with the
                // inner ListView.
                iconList.adapter = new IconCategoryAdapter(iconList);
                final ListView listView = new ListView(iconList.getContext());
                // A ShapeDrawable with no shape fills its whole bounds, so each divider is a white
                // bar dpToPx(1.0f) tall between rows.
                final ShapeDrawable divider = new ShapeDrawable();
                divider.setIntrinsicHeight(AppGlobals.dpToPx(1.0f));
                divider.getPaint().setColor(Color.WHITE);
                listView.setDivider(divider);
                iconList.addView(listView);
                listView.setAdapter(iconList.adapter);
                listView.setOnItemClickListener(new ItemClickHandler(iconList, 0));
                iconEditorPanel.iconList = iconList;
                iconList.setDelegate(iconEditorPanel);
                iconEditorPanel.addView(iconList);
                // The header ring is added after the list, so it is the later child. In phone
                // landscape it is skipped and header is not assigned here.
                if (!AppGlobals.isPhoneLandscape()) {
                    iconEditorPanel.addView(iconEditorPanel.header = new ThemePreviewRing());
                }
                tabSheet = iconEditorPanel;
            }
            // A sheet is cached only when it is created. A cached sheet is reused later with its
            // views intact.
            this.sheetCache.put(tabIndex, tabSheet);
        }
        // The old sheet is deactivated and detached before the new one attaches. If the same index
        // is shown twice, this same sheet is deactivated, removed, added back and activated with
        // isNew false.
        final TabSheet currentSheet = this.currentSheet;
        if (currentSheet != null) {
            currentSheet.deactivateTab();
            this.currentSheet.removeFromSuperview();
        }
        this.currentSheet = tabSheet;
        this.addView(tabSheet);
        // Every sheet receives the owner's same editedIdea object, so edits made in one tab show
        // up in the others.
        this.currentSheet.activateTab(this.owner.editedIdea, isNew, bundle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both this method and closeEditor unregister, so unregister can run twice for one editor.
        AppController.getInstance().unregister(this);
    }

    public IdeaEditorContent(final IdeaEditorView owner, final Context context) {
        super(context);
        this.owner = owner;
        // The tab bar is the first child and starts on tab 0. No sheet exists until the owner
        // calls showTab.
        this.tabSelector.setDelegate(this);
        this.addView(this.tabSelector);
        this.tabSelector.setCurrentSelection(0);
        final AppController instance = AppController.getInstance();
        // Registration for KeyEventEntry happens while the owner is still inside its own
        // constructor. The owner's content field is only assigned after this constructor returns.
        instance.register(this, KeyEventEntry.class, new DispatchHolder(10, this, owner));
    }
}
