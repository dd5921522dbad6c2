package app.crashlytics;
import com.brirolia.mindly.base.ItemSize;
import app.document.StorageListener;
import app.document.StorageClient;
import app.util.Sizable;
/**
 * Which sizes getSize returns depends on mode; the other interface methods do not read it.
 */
public class SettingsViewHelper implements Sizable, StorageClient {
  public static SettingsViewHelper primaryInstance;
  public static SettingsViewHelper secondaryInstance;
  public int mode;
  
  /**
   * With no argument, mode is 3.
   */
  public SettingsViewHelper() {
    mode = 3;
  }

  public SettingsViewHelper(int mode) {
    this.mode = mode;
  }
  @Override
  public final int getSize() {
    // Mode 8 uses NORMAL and every other mode uses CENTRAL. The product is truncated, so a size of
    // 10 gives 41, not 41.18.
    switch (mode) { 
      default:
    return (int) (ItemSize.CENTRAL.size * 4.117647f); 
      case 8:
     return (int) (ItemSize.NORMAL.size * 4.117647f); 
    }
  }
  @Override
  public final void attachListener(StorageListener listener) {
        // The listener is cancelled synchronously, before this method returns.
        listener.onCancelled();
  }
}
