/*
 * Final BaseViewStyle subtype that always builds its superclass with the fixed argument 7.
 */
package app.crashlytics;

import app.style.BaseViewStyle;

public final class DefaultViewStyle extends BaseViewStyle {
	
   public DefaultViewStyle()
   {
      super(7);
   }
}
