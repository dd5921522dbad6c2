/*
 * Multi-role object whose int mode picks its behaviour: getSize scales one of two ItemSize values
 * by mode, attachListener reports completion at once, and the text-input hooks hand back their
 * inputs unchanged. The constructors set mode directly, clamp it to 17–20 with 16 as the fallback,
 * or fix it at 7 after reading two quantities from JSON.
 */
package app.crashlytics;
import com.brirolia.mindly.base.ItemSize;
import app.document.StorageClient;
import app.document.StorageListener;
import app.util.Sizable;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
public class ByteStringFactory implements Sizable, StorageClient {
  public static ByteStringFactory instance;
  public int mode;

  public ByteStringFactory(int mode) {
    this.mode = mode;
  }

  public ByteStringFactory(int mode, int ignored) {
    // Any mode outside 17..20 becomes 16, so 18 stays 18 while 5 or 21 become 16; the second
    // argument is never read.
    this(mode >= 17 && mode <= 20 ? mode : 16);
  }
  @Override
  public int getSize() {
	  // Mode 8 scales HOME_PHONE_VERT and every other mode scales HOME_TABLET, both by the same
	  // 4.117647 factor, with the result truncated to int.
	  switch (mode) { 
	      default:
		  return (int) (ItemSize.HOME_TABLET.size * 4.117647f); 
	      case 8:
	     return (int) (ItemSize.HOME_PHONE_VERT.size * 4.117647f);
	  }
  }
  @Override
  public void attachListener(StorageListener listener) { 
    listener.onFinished();
  }

  public ByteStringFactory(JSONObject json) throws JSONException {
    mode = 7;
    // getInt throws JSONException when a key is missing or not an int, so both keys must be
    // present; their values are not kept.
    json.getInt("maximumQuantity");
    json.getInt("remainingQuantity");
  }

  public InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
    return inputFilterArr;
  }

  public KeyListener wrapKeyListener(KeyListener keyListener) {
    return keyListener;
  }

  public void setFlag(boolean z) { }

  public void setActive(boolean z) { }

  public boolean isEnabled() { return false; }

  public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
    return inputConnection;
  }
}
