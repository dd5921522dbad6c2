package com.brirolia.mindly.dropbox;

import java.io.File;

import app.util.BackgroundQueue;
import app.util.FileCallback;

/**
 * The five untyped slots mean different things in each method. Each method documents which slot
 * holds what, and a mismatch fails with ClassCastException.
 */
public final class DropboxClient implements FileCallback {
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
      // Both outcomes continue on the main thread, through different runnables.
      if(file == null) {
         BackgroundQueue.postToMain(new androidx.activity.b_2(this, 19));
      } else {
         BackgroundQueue.postToMain(new androidx.appcompat.widget.j_2(12, this, file));
      }

   }
}
