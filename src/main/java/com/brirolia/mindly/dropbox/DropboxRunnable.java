/*
 * Defers callback delivery so it can be posted to a queue, with the int kind choosing which casts
 * apply to receiver and argument. Kinds 1 to 7 forward a response or file to a task's callback,
 * and kind 0 feeds long-poll entries to the folder manager. The File constructor sets kind 9,
 * which falls to the default branch. That branch reads saved state off the main thread and posts a
 * kind 8 runnable that hands the state to the listener.
 */
package com.brirolia.mindly.dropbox;

import com.brirolia.mindly.highlights.IdeaTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import app.util.BackgroundQueue;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ValueCallback;

// Runs one of several deferred callbacks, selected by kind.
public final class DropboxRunnable implements Runnable {
   /**
    * Values 0 to 8 select a case in run; anything else, including the 9 set by the File
    * constructor, runs the state load.
    */
   public final int kind;
   public final Object receiver;
   public final Object argument;

   public DropboxRunnable(int kind, Object receiver, Object argument) {
      this.kind = kind;
      this.receiver = receiver;
      this.argument = argument;
   }

   // Loads the saved folder manager state from the file and hands it to the listener.
   public DropboxRunnable(File file, StateLoadCallback listener) {
      this.kind = 9;
      this.argument = file;
      this.receiver = listener;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         // The volatile listener may be null, in which case the entries are dropped.
         FolderEventHandler handler = ((DropboxClient2)((DropboxClient)this.receiver).owner).mVolatileListener;
         if(handler != null) {
            String tag = (String)((DropboxClient)this.receiver).tag;
            ArrayList entries = ((ListFolderResponse)this.argument).entries;
            DropboxFolderManager manager = handler.manager;
            // Remote entries are applied only once the manager's status is loaded, and only when the
            // client's tag passes this check. Both calls get the same entries list.
            if(manager.state.statusLoaded && "".equals(tag)) {
               DropboxFolderManager.ingestRemoteEntries(manager, entries);
               DropboxFolderManager.markMissingLocalDocumentsForCheck(manager, entries);
            }
         }
         break;
      case 1:
         ((DropboxTask)this.receiver).callback.onValue((PeekFileResponse)this.argument);
         break;
      case 2:
         ((DropboxTask)this.receiver).callback.onValue((DeleteResponse)this.argument);
         break;
      case 3:
         ((ValueCallback)((IdeaTask)this.receiver).callback).onValue((UploadResponse)this.argument);
         break;
      case 4:
         ((ValueCallback)((FileWorker)this.receiver).callback).onValue((DownloadResponse)this.argument);
         break;
      case 5:
         ((ListFolderTask)this.receiver).callback.onValue((ListFolderResult)this.argument);
         break;
      case 6:
         // The file is delivered before the paired task is cancelled.
         AttachmentResultCallback attachmentCallback = (AttachmentResultCallback)this.receiver;
         ((FileCallback)((DocumentTask)attachmentCallback.task).callback2).onFile((File)this.argument);
         ((CancelableTask)attachmentCallback.first).cancel();
         break;
      case 7:
         ((FileCallback)((DropboxTaskRunnable)this.receiver).extra).onFile((File)this.argument);
         break;
      // The receiver here is the kind 9 runnable that posted this one, so its own receiver is the
      // original listener; the state passed on may be null.
      case 8:
         ((ValueCallback)((DropboxRunnable)this.receiver).receiver).onValue((DropboxFolderManagerState)this.argument);
         break;
      default:
         Logger.logInfo("DropboxFolderManager", "--loadLocalStatus: Now working to load status (in sharedFileDispatchQueue)");
         File file = (File)this.argument;
         FileInputStream stream = null;
         DropboxFolderManagerState state = null;

         // Any read failure is logged and leaves state null, so the listener is still called, with
         // null; a missing file ends the same way.
         try {
            stream = new FileInputStream(file);
            state = DropboxFolderManagerState.readFrom(stream);
         } catch (Exception ex) {
            Logger.logException("DropboxFolderManager", "readFromLocalFileIfExists: Generated exception: " + ex.getMessage(), ex);
         } finally {
            // Close errors are swallowed so they cannot stop the state from being posted.
            if(stream != null) {
               try {
                  stream.close();
               } catch (Throwable ignored) {
               }
            }

         }

         BackgroundQueue.postToMain(new DropboxRunnable(8, this, state));
      }

   }
}
