/*
 * Matches idea proxies against a file URL held in tag: on a match it removes that proxy from its
 * section's proxies and reports true. As a StorageClient it passes tag to the listener's onError
 * at once.
 */
package app.crashlytics;

import app.ideas2.DocumentFetchListener;
import app.ideas2.ProxySection;

import app.document.IdeaProxy;
import app.document.StorageClient;
import app.document.StorageListener;

public final class TagFilter implements DocumentFetchListener, StorageClient {
  public String tag;

  /**
   * Neither branch assigns a value, so tag is null after either constructor until it is set
   * directly.
   */
  public TagFilter(int kind) {
    if (kind != 3) {
      tag = null;
      return;
    }
  }

  public TagFilter() {}
  
  @Override
  public boolean onProxyMatched(IdeaProxy ideaProxy, ProxySection proxySection) {
        // While tag is null, equals returns false for every non-null fileUrl, so no proxy is
        // removed.
        if (ideaProxy.fileUrl.equals(this.tag)) {
            proxySection.proxies.remove(ideaProxy);
            return true;
        }
        return false;
  }
   
   @Override
   public void attachListener(StorageListener listener) {
      listener.onError(this.tag);
   }
}
