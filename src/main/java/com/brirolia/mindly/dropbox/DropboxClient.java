/*
 * Routes results of Dropbox folder polling and document parsing back to their owners. Its untyped
 * fields are cast differently by each callback, so the fields an instance needs depend on which
 * callback it serves. onValue saves or drops a folder's list cursor and then always runs the
 * stored Runnable on the stored queue. onParsed clears the folder manager's busy flag and reports
 * whether a document loaded.
 */
package com.brirolia.mindly.dropbox;

import app.document.IdeaDocument;
import app.document.IdeaProxy;

import com.dropbox.core.v2.files.ListFolderLongpollResult;

import java.io.File;

import app.crashlytics.DefaultViewStyle;

import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;
import app.util.ValueCallback;
import app.util.FileCallback;

public final class DropboxClient implements FileCallback, ValueCallback, ParseCallback {
   public Object callback;
   public Object handler;
   public Object owner;
   public Object store;
   public Object tag;

   public DropboxClient(Object owner, Object tag, Object store, Object handler, Object callback) {
      this.owner = owner;
      this.tag = tag;
      this.store = store;
      this.handler = handler;
      this.callback = callback;
   }

   public DropboxClient() {}

   @Override
   public final void onFile(File file) {
      if(file == null) {
         BackgroundQueue.postToMain(new androidx.activity.PostedRunnable(this, 19));
      } else {
         BackgroundQueue.postToMain(new androidx.appcompat.widget.j_2(12, this, file));
      }

   }

   @Override
   public final void onValue(Object value) {
      ListFolderResult result = (ListFolderResult)value;
      ListFolderResponse response = result.result;
      // Only result code 1 counts as success: the new cursor is saved under the folder key, and
      // the entries go to the main thread as a kind 0 DropboxRunnable.
      if(response.result == 1) {
         StringBuilder message = new StringBuilder();
         message.append("--longPollRunBlock: Received succesfully ");
         message.append(response.entries.size());
         message.append(" entries for ");
         message.append((String)this.tag);
         Logger.logError("DropboxClient", message.toString());
         // Both the put here and the remove on failure hold the map's lock, since the map belongs
         // to the owner and not to this callback.
         synchronized(((DropboxClient2)this.owner).cursorsByFolder) {
            ((DropboxClient2)this.owner).cursorsByFolder.put((String)this.tag, result.cursor);
         }

         BackgroundQueue.postToMain(new DropboxRunnable(0, this, response));
      } else {
         ListFolderLongpollResult error = (ListFolderLongpollResult)this.store;
         StringBuilder message = new StringBuilder();
         message.append("--longPollRunBlock: listFolderContents: Failed with ");
         message.append(error);
         message.append(" as result of long poll. Folder will no longer update!");
         Logger.logError("DropboxClient", message.toString());
         AppController.getInstance().post(new DefaultViewStyle());
         // On failure the cursor is removed rather than kept, so later lookups by this folder key
         // find none.
         synchronized(((DropboxClient2)this.owner).cursorsByFolder) {
            ((DropboxClient2)this.owner).cursorsByFolder.remove((String)this.tag);
         }
      }

      ((BackgroundQueue)this.handler).post((Runnable)this.callback);
   }

   /**
    * Busy is cleared first so it resets whether or not parsing succeeded; a parsed document is
    * copied into a fresh IdeaProxy and passed to the controller together with the store.
    */
   @Override
   public final void onParsed(IdeaDocument document) {
      ((DropboxFolderManager)this.owner).state.busy = false;
      if(document != null) {
         IdeaProxy proxy = new IdeaProxy();
         proxy.updateFrom(document);
         ((DropboxFolderManager)this.owner).controller.onProxyDocumentFound((DropboxFolderManager)this.store, proxy);
      } else {
         String fileUrl = (String)this.tag;
         StringBuilder message = new StringBuilder();
         message.append("--loadDocumentAndNofifyProxy: ERROR: Unable to load file ");
         message.append((File)this.handler);
         message.append(" for fileURL=");
         message.append(fileUrl);
         Logger.logError("DropboxFolderManager", message.toString());
      }

      // The callback is optional; when present it receives true exactly when a document was
      // parsed.
      BooleanCallback resultCallback = (BooleanCallback)this.callback;
      if(resultCallback != null) {
         boolean loaded;
         if(document != null) {
            loaded = true;
         } else {
            loaded = false;
         }

         resultCallback.onResult(loaded);
      }

   }

}
