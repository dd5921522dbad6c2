/*
 * Multi-role helper whose mode field selects the size it reports, and whose StorageClient role
 * cancels every listener at once. It also carries package-manager helpers and a reflective setter
 * for View flag bits that shares a statically cached Field across all instances. Constructors give
 * mode 3, a given value, 13 for any owner object, or 7 after requiring a percentageDiscount key.
 */
package app.crashlytics;
import com.brirolia.mindly.base.ItemSize;
import app.document.StorageListener;
import app.document.StorageClient;
import app.util.Sizable;
import java.lang.reflect.Field;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.Intent;
import java.util.Collections;
import java.util.List;
import android.util.Log;
import android.view.View;
public class SettingsViewHelper implements Sizable, StorageClient {
  public static SettingsViewHelper primaryInstance;
  public static SettingsViewHelper secondaryInstance;
  public int mode;
  
  public SettingsViewHelper() {
    mode = 3;
  }

  public SettingsViewHelper(int mode) {
    this.mode = mode;
  }
  @Override
  public final int getSize() {
    // Mode 8 scales NORMAL and every other mode scales CENTRAL by 4.117647, truncated to int.
    switch (mode) { 
      default:
    return (int) (ItemSize.CENTRAL.size * 4.117647f); 
      case 8:
     return (int) (ItemSize.NORMAL.size * 4.117647f); 
    }
  }
  @Override
  public final void attachListener(StorageListener listener) {
        listener.onCancelled();
  }

  public static Field viewFlagsField;

  public static boolean viewFlagsFieldResolved;

  public SettingsViewHelper(Object owner) {
    this(13);
  }

  public SettingsViewHelper(JSONObject paramjson) throws JSONException {
    mode = 7;
    // Throws JSONException if percentageDiscount is missing or not an int; the value is not kept.
    paramjson.getInt("percentageDiscount");
  }

  public ProviderInfo getProviderInfo(ResolveInfo info) {
    // Always throws, whatever the input.
    throw new IllegalStateException("Unable to get provider info prior to API 19");
  }

  public Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
    // Flag 64 is PackageManager.GET_SIGNATURES, so the returned PackageInfo carries the signatures
    // array; an unknown package throws NameNotFoundException.
    return packageManager.getPackageInfo(str, 64).signatures;
  }

  public List queryActivities(PackageManager packageManager, Intent intent) {
    // Always an empty list, so callers see no matching activities.
    return Collections.emptyList();
  }

  public void setViewFlagBits(View view, int flags) {
    // The lookup runs once per process because the resolved flag is static; if the field is not
    // found, viewFlagsField stays null and every later call does nothing.
    if (!viewFlagsFieldResolved) {
      try {
        Field declaredField = View.class.getDeclaredField("mViewFlags");
        viewFlagsField = declaredField;
        declaredField.setAccessible(true);
      } catch (NoSuchFieldException e) {
        Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
      }
      viewFlagsFieldResolved = true;
    }
    Field field = viewFlagsField;
    if (field != null) {
      try {
        int field_int = field.getInt(view);
        // replace the bits covered by 0xC with the given flags
        viewFlagsField.setInt(view, (field_int & -13) | flags);
      } catch (IllegalAccessException e) {
      }
    }
  }
}
