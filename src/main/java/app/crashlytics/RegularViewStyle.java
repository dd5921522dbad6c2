/*
 * Final BaseViewStyle subtype that passes its int argument straight to the superclass constructor.
 */
package app.crashlytics;

import app.style.BaseViewStyle;

public final class RegularViewStyle extends BaseViewStyle {
   public RegularViewStyle(int themeResId) { 
      super(themeResId);
   }  
}
