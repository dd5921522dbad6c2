/*
 * Final BaseViewStyle subtype that passes its int argument straight to the superclass constructor.
 */
package app.crashlytics;

import app.style.BaseViewStyle;

public final class CompactViewStyle extends BaseViewStyle {
   public CompactViewStyle(int themeResId) { 
      super(themeResId);
   }  
}
