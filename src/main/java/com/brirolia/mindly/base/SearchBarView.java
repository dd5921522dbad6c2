/*
 * Builds the search strip above a web page: a gray bar holding a white rounded container, a
 * single-line text field, a clear button, a pill-shaped suggestion button and a spinner. Typing is
 * reported to the owning page through a text watcher, while editor actions, focus changes and
 * button presses come back to this view. performSearchAction reads the owner's search field state
 * to decide what happens to the typed text. The text becomes a search URL, is opened as an
 * address, or is handed to the owner's callback to close with. onMeasure places everything by hand
 * around the container, shrinking it when the suggestion button is visible.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.PostedRunnable;

import app.util.ColorPalette;
import app.util.Logger;

import com.brirolia.mindly.R;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.DualImageButton;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SearchBarView extends CompositeView
        implements RoundedButtonDelegate, ButtonListener {
   public final HTMLPageView owner;
   public final CompositeView searchContainer;
   public final EditText searchField;
   public final DualImageButton clearButton;
   public final RoundedButton suggestionView;
   public final ProgressBar progressBar;

   public SearchBarView(HTMLPageView owner) {
      super(AppGlobals.appContext);
      this.owner = owner;
      ColorPalette background = ColorPalette.GRAY_93;
      this.setBackgroundColor(background.argb);
      int radius = AppGlobals.dpToPx(13.0F);
      // Eight values give the x and y radius for each of the four corners, so every corner is
      // rounded by 13dp.
      float[] radii = new float[]{(float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius};
      Context context = this.getContext();
      this.searchContainer = new CompositeView(context);
      // Null inner shapes give a filled rounded rectangle, painted white behind the text field.
      RoundRectShape roundShape = new RoundRectShape(radii, null, null);
      ShapeDrawable containerBackground = new ShapeDrawable(roundShape);
      containerBackground.getPaint().setColor(Color.WHITE);
      this.searchContainer.setBackground(containerBackground);
      this.addView(this.searchContainer);
      int padding = AppGlobals.dpToPx(12.0F);
      LayoutInflater inflater = (LayoutInflater) AppGlobals.appContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent, so the root layout params in the resource are dropped; size and
      // position come from onMeasure.
      View inflate = inflater.inflate(R.layout.edittext, null);
      this.searchField = (EditText) inflate;
      this.searchField.setCursorVisible(true);
      this.searchField.setBackgroundColor(Color.TRANSPARENT);
      this.searchField.setTextColor(Color.BLACK);
      this.searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(15.0F));
      this.searchField.setMaxLines(1);
      this.searchField.setSingleLine();
      this.searchField.setHint(AppGlobals.getLocalString("WebSearchField:Placeholder", "Search or type an address"));
      this.searchField.setPadding(padding, 0, padding, 0);
      // The watcher is bound to the owning page, not to this view, so text changes are handled
      // there.
      FieldTextWatcher textWatcher = new FieldTextWatcher(this.owner);
      this.searchField.addTextChangedListener(textWatcher);
      SearchEditorActionListener editorActionListener = new SearchEditorActionListener(this);
      this.searchField.setOnEditorActionListener(editorActionListener);
      SearchFocusListener focusListener = new SearchFocusListener(this);
      this.searchField.setOnFocusChangeListener(focusListener);
      this.addView(this.searchField);
      int buttonPadding = AppGlobals.dpToPx(7.0F);
      this.clearButton = CustomButton.create(IconAsset.CROSS_ICON, IconAsset.CROSS_ICON_ACTIVE);
      this.clearButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
      this.clearButton.setDelegate(this);
      // The clear button starts hidden.
      this.clearButton.setHidden(true);
      this.addView(this.clearButton);
      int suggestionHeight = AppGlobals.dpToPx(27.0F);
      CustomFont suggestionFont = CustomFont.AVENIR_HEAVY;
      int suggestionFontSize = AppGlobals.spToPx(9.5F);
      int suggestionBorderWidth = AppGlobals.dpToPx(1.0F);
      ColorPalette grayBorder = ColorPalette.GRAY_46;
      int borderColor = grayBorder.argb;
      ColorPalette greenBackground = ColorPalette.BRIGHT_GREEN;
      int backgroundColor = greenBackground.argb;
      RoundedButton roundedButton = new RoundedButton(AppGlobals.appContext);
      roundedButton.fixedHeight = suggestionHeight;
      // Half the height makes the ends fully round. The height is converted to pixels first, so an
      // odd pixel height rounds down here; 81 px gives radius 40.
      int buttonCornerRadius = suggestionHeight / 2;
      float[] cornerRadii = new float[]{(float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius, (float) buttonCornerRadius};
      String buttonText = "";
      int highlightedTextColor = Color.WHITE;
      // Border and fill drawables plus the normal and highlighted text colours are passed to the
      // text button; its label starts empty.
      RoundedBorderDrawable borderDrawable = new RoundedBorderDrawable(buttonCornerRadius, suggestionBorderWidth, borderColor);
      RoundRectShape roundRectShape = new RoundRectShape(cornerRadii, null, null);
      ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
      shapeDrawable.getPaint().setColor(backgroundColor);
      int textColor = grayBorder.argb;
      TextButtonView textButtonView = new TextButtonView(buttonText,
              suggestionFont.typeface, suggestionFontSize, textColor, highlightedTextColor, borderDrawable, shapeDrawable);
      roundedButton.button = textButtonView;
      // Presses travel from the text button to the rounded button, and through the delegate set
      // below, on to this view.
      textButtonView.setDelegate(roundedButton);
      roundedButton.addView(textButtonView);
      this.suggestionView = roundedButton;
      this.suggestionView.setPadding(AppGlobals.dpToPx(10.0F), 0, AppGlobals.dpToPx(10.0F), 0);
      // Hidden at start, so onMeasure gives the search container the whole width between the
      // insets.
      this.suggestionView.setHidden(true);
      this.suggestionView.setDelegate(this);
      this.addView(this.suggestionView);
      Context progressContext = this.getContext();
      this.progressBar = new ProgressBar(progressContext);
      this.progressBar.setIndeterminate(true);
      // Added last, so it draws above earlier children; in onMeasure it shares its centre with the
      // clear button.
      this.addView(this.progressBar);
   }

   // Hides the keyboard, then searches, visits or adds the typed text depending on the field state.
   public final void performSearchAction() {
      // Without a callback reference the action does nothing at all, not even hiding the keyboard.
      if(this.owner.callbackRef == null) {
         Logger.logInfo("HTMLPageView", "--performActionButtonAction: Will ignore action - no delegate");
      } else {
         Logger.logInfo("HTMLPageView", ">>hideSoftKeyBoard");
         InputMethodManager inputMethodManager = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
         // The keyboard is hidden only while an input method is accepting text.
         if(inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
         }

         EditText field = this.searchField;
         field.setText(field.getText().toString());
         // The runnable is queued on the field's message queue and runs after this method returns.
         field.post(new PostedRunnable(this, 8));
         HTMLPageView.SearchFieldState searchFieldState = this.owner.searchFieldState;
         String theUrl;
         // Any state other than the three handled below leaves only the keyboard and text changes
         // made above.
         if(searchFieldState == HTMLPageView.SearchFieldState.CanSearch) {
            Logger.logInfo("HTMLPageView", "--buttonPressed: Will start search");
            String query = field.getText().toString();

            try {
               // The query is URL-encoded as UTF-8 before being appended, so "cats & dogs" becomes
               // q=cats+%26+dogs.
               String encodedQuery = URLEncoder.encode(query, "UTF-8");
               theUrl = "https://www.google.com/search?q=" + encodedQuery;
            } catch (UnsupportedEncodingException e) {
               // Every Java platform must support UTF-8, so this wrap into an unchecked exception
               // is not expected to run.
               throw new RuntimeException(e);
            }

            this.owner.openUrl(theUrl);
         } else if(searchFieldState == HTMLPageView.SearchFieldState.CanVisit) {
            Logger.logInfo("HTMLPageView", "--buttonPressed: Will visit URL");
            // The typed text is opened as it stands, with no encoding or added scheme.
            theUrl = field.getText().toString();
            this.owner.openUrl(theUrl);
         } else if(searchFieldState == HTMLPageView.SearchFieldState.CanAdd) {
            Logger.logInfo("HTMLPageView", "--buttonPressed: Will add URL");
            theUrl = field.getText().toString();
            Logger.logInfo("HTMLPageView", "Will dismiss with found URL = [" + theUrl + "]");
            this.hideKeyboard();
            // Adding hands the raw text to the owner's callback to close with, instead of loading
            // it in the page.
            this.owner.callbackRef.get().closeWithUrl(theUrl);
         }
      }
   }

   @Override
   public final void buttonPressed(CustomButton button) {
      if(button == this.clearButton) {
         this.searchField.setText("");
         // After clearing, the owner's performSearchAction runs, not the one in this class.
         this.owner.performSearchAction();
      }
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = 1000;
      // Under UNSPECIFIED the width falls back to 1000 px.
      if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
         width = MeasureSpec.getSize(widthMeasureSpec);
      }

      int height = AppGlobals.dpToPx(47.0F);
      // Under AT_MOST or UNSPECIFIED the height stays at 47dp.
      if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
         height = MeasureSpec.getSize(heightMeasureSpec);
      }

      int searchContainerHeight = AppGlobals.dpToPx(20.0F);
      int closeButtonCenterPadding = AppGlobals.dpToPx(15.0F);
      int searchContainerPadding;
      if(AppGlobals.isTabletLayout()) {
         // Tablet layouts inset the container by an eighth of the width on each side, for example
         // 100 px for an 800 px wide bar. Phones use 15dp.
         searchContainerPadding = (int)((double)width * 0.125D);
      } else {
         searchContainerPadding = AppGlobals.dpToPx(15.0F);
      }

      int suggestionSpacing = AppGlobals.dpToPx(9.0F);
      RoundedButton suggestionButton = this.suggestionView;
      // The suggestion button is measured and placed against the right inset even when it is
      // hidden.
      this.measureChild(suggestionButton, 0, 0);
      int searchContainerRight = width - searchContainerPadding;
      int searchContainerCenterY = height / 2;
      this.setMiddleRightPosition(suggestionButton, searchContainerRight, searchContainerCenterY);
      if(!suggestionButton.isHidden()) {
         // A visible suggestion pulls the container's right edge to 9dp left of the button. At 2
         // px per dp with width 800, a 120 px button ending at 770 starts at 650, so the container
         // ends at 632 and is measured 602 wide.
         searchContainerRight = this.getChildLeft(suggestionButton) - suggestionSpacing;
      }

      CompositeView compositeView = this.searchContainer;
      this.measureChild(compositeView, searchContainerRight - searchContainerPadding, AppGlobals.dpToPx(26.0F));
      this.setMiddleLeftPosition(compositeView, searchContainerPadding, searchContainerCenterY);
      // The field is 20dp narrower than the container, leaving room on the right for the clear
      // button.
      int searchFieldWidth = compositeView.getMeasuredWidth() - searchContainerHeight;
      int searchContainerMeasuredHeight = compositeView.getMeasuredHeight();
      EditText field = this.searchField;
      this.measureChild(field, searchFieldWidth, searchContainerMeasuredHeight);
      // The field shares the container's left edge and vertical centre, so it lies inside the
      // white shape.
      this.setMiddleLeftPosition(field, searchContainerPadding, searchContainerCenterY);
      DualImageButton clearButton = this.clearButton;
      this.measureChild(clearButton, 0, -height);
      // Clear button and spinner both centre 15dp in from the container's right edge, on the
      // container's vertical centre.
      this.setChildCenter(clearButton, this.getChildRight(compositeView) - closeButtonCenterPadding, this.getChildCenterY(compositeView));
      ProgressBar progressBar = this.progressBar;
      this.measureChild(progressBar, 0, -AppGlobals.dpToPx(26.0F));
      this.setChildCenter(progressBar, this.getChildRight(compositeView) - closeButtonCenterPadding, this.getChildCenterY(compositeView));
      this.setMeasuredDimension(width, height);
   }
}
