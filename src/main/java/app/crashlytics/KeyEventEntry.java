/*
 * Immutable pairing of a key code with its KeyEvent, both fixed at construction.
 */
package app.crashlytics;

import android.view.KeyEvent;

public final class KeyEventEntry
{   
      public final int keyCode;
      public final KeyEvent keyEvent;
      
      public KeyEventEntry(int keyCode, KeyEvent keyEvent) 
      {
        this.keyCode = keyCode; this.keyEvent = keyEvent;
		
      }
          
}
