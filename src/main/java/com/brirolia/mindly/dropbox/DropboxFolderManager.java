/*
 * Keeps a local folder of document, index and attachment files in step with a Dropbox account,
 * through a DropboxClient2 built from an access token. Document requests from the app are only
 * queued in state.documentTasks and followed by scheduleRun, which posts run on the main thread.
 * Run checks the shared DropboxFolderManagerState flags in a fixed order (connection, document
 * uploads and downloads, conflicts, index, moves, user tasks, attachment sync), starts work that
 * finishes later through callbacks on background queues, and posts itself again. Each document has
 * a DocumentInfo keyed by its dropbox: URL, with input, current and output FileInfo slots that the
 * static helpers update from listings and upload results. The state is saved to
 * mindly.local.status, and while busy or waiting is set most steps of run are skipped.
 */
package com.brirolia.mindly.dropbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IdeaTask;
import com.brirolia.mindly.persistence.PersistenceState;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

import app.document.DocumentActionCallback;
import app.document.DocumentCallback;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.document.ReadFileTask;
import app.crashlytics.CompactViewStyle;
import app.crashlytics.DefaultViewStyle;
import app.crashlytics.RegularViewStyle;
import app.color.ContentHash;
import app.color.Idea;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ParseCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DropboxFolderManager extends PersistenceState implements Runnable {
   /**
    * Shared by the three name generators and incremented under the class lock, so two names made
    * in the same millisecond still differ.
    */
   public static int idCounter;
   /**
    * Number of run passes posted but not yet executed. scheduleRun raises it only while it is
    * below 2, and run lowers it on entry and reposts itself only when it has dropped below 1.
    */
   public int scheduledRuns;
   /**
    * Wall-clock time of the last reconnect attempt in run, used to allow at most one reconnect
    * every 5000 ms.
    */
   public long lastReconnectTime;
   /**
    * Status phase reported to the controller; run moves it from 4 or 6 to 5 when it starts
    * uploading the index file.
    */
   public int syncPhase = 1;
   public final AppController controller;
   public final File localFolder;
   /**
    * Holds the per-folder listing cursors and the DbxClientV2 that every remote request in run
    * goes through.
    */
   public final DropboxClient2 documentManager;
   /**
    * Mutable sync state read and changed by run, by the public request methods and by the
    * callbacks they create; saveLocalStatus writes a copy of it to disk.
    */
   public final DropboxFolderManagerState state;

   /**
    * Only the access token is given to DbxCredential, so the credential carries no expiry or
    * refresh data. The config is named "mindly" and uses the device's default locale.
    */
   public DropboxFolderManager(AppController controller, String accessToken, File localFolder) {
      this.controller = controller;
      this.localFolder = localFolder;
      DropboxClient2 client = new DropboxClient2();
      client.cursorsByFolder = new HashMap<>();
      String locale = Locale.getDefault().toString();
      HttpRequestor requestor = DropboxServerRequestor.fromSettings();
      DbxRequestConfig config = new DbxRequestConfig("mindly", locale, requestor);
      DbxCredential credential = new DbxCredential(accessToken, null, null, null, null);
      DbxClientV2 routes = new DbxClientV2(config, credential);
      client.mClientHolder = routes;
      this.documentManager = client;
      this.state = new DropboxFolderManagerState();
      // Each folder is created only after its parent exists. mkdirs returns false when the folder
      // is already there, so isDirectory is the second check that lets the next level go ahead.
      if(localFolder.mkdirs() || localFolder.isDirectory()) {
         File attachmentsFolder = new File(localFolder, "attachments");
         if(attachmentsFolder.mkdirs() || attachmentsFolder.isDirectory()) {
            File uploadFolder = new File(localFolder, "upload");
            if(!uploadFolder.mkdirs()) {
               uploadFolder.isDirectory();
            }
         }
      }
   }

   // An input of FileInfo.EMPTY marks the document for (re)loading from Dropbox.
   public static DocumentInfo markForLoadingIfNeeded(FileMetadata metadata, DocumentInfo info, String name) {
      // EMPTY is compared with equals, so any input equal to it counts as already marked and is
      // left alone.
      FileInfo empty = FileInfo.EMPTY;
      // A document seen in a listing for the first time gets a new record built around
      // FileInfo.EMPTY, which the download step in run then fetches.
      if(info == null) {
         Logger.logInfo("DropboxFolderManager", "--markForLoadingIfNeeded: LOAD " + name + " because no DOC INFO");
         return new DocumentInfo(empty, null, null);
      }
      FileInfo input = info.input;
      // An input that is already EMPTY is not marked again; the method returns the record
      // unchanged.
      if(!empty.equals(input)) {
         String rev = metadata.rev;
         // A listed rev that matches input.rev needs no work. A rev that matches current or output
         // also needs none, because the local side already holds that version. Example: input rev
         // "a", current rev "b", listed rev "b" returns info unchanged; listed rev "c" with no
         // match marks it. A listing without a rev skips both checks and always marks.
         if(rev == null || input == null || !rev.equals(input.rev)) {
            if(rev != null) {
               FileInfo current = info.current;
               if(current != null && rev.equals(current.rev)) {
                  return info;
               }
            }
            if(rev != null) {
               FileInfo output = info.output;
               if(output != null && rev.equals(output.rev)) {
                  return info;
               }
            }
            Logger.logInfo("DropboxFolderManager",
                  "--markForLoadingIfNeeded: LOAD " + name + " because of REV" + info + " expected " + rev);
            return info.withInput(empty);
         }
      }
      return info;
   }

   /**
    * Folds the result of sending fileInfo to Dropbox into info. Result 1 with a rev means success,
    * 2 clears current and strips the rev from a valid output, 3 marks the document for reloading,
    * and anything else leaves info as it was.
    */
   public static DocumentInfo applyFileResult(FileInfo fileInfo, UploadResponse response, DocumentInfo info) {
      int result = response.result;
      FileInfo newOutput = null;
      FileInfo output = info.output;
      String rev;
      FileInfo newCurrent;
      // A result of 1 with a null rev does not count as success: it falls to the else branch,
      // which is neither 3 nor 2, so info comes back unchanged.
      if(result == 1 && (rev = response.rev) != null) {
         // If output still equals the file that was sent, newOutput stays null and the pending
         // output is cleared. Any newer output is kept.
         if(output == null ? fileInfo != null : !output.equals(fileInfo)) {
            if(output != null) {
               String name = fileInfo.name;
               String outputName = output.name;
               // A newer output under a different name that started from the same rev as the sent
               // file is moved onto the new rev. Example: sent f1@r5, output f2@r5, server rev r6
               // gives current f1@r6 and output f2@r6.
               if(outputName == null ? name != null : !outputName.equals(name)) {
                  String outputRev = output.rev;
                  String fileRev = fileInfo.rev;
                  if(outputRev == null ? fileRev == null : outputRev.equals(fileRev)) {
                     newOutput = output.withRev(rev);
                  } else {
                     newOutput = output;
                  }
               } else {
                  newOutput = output;
               }
            } else {
               newOutput = output;
            }
         }
         // The sent file becomes current and is stamped with the rev the server returned.
         newCurrent = fileInfo.withRev(rev);
      } else {
         newCurrent = FileInfo.EMPTY;
         // Result 3 keeps current and output and only sets input to EMPTY, so the next
         // listing-driven download fetches the remote copy again.
         if(result == 3) {
            return info.withInput(newCurrent);
         }
         if(result != 2) {
            return info;
         }
         // Result 2 sets current to EMPTY. A valid output keeps its file but loses its rev.
         if(FileInfo.isValid(output)) {
            newOutput = output.withRev(null);
         }
      }
      return info.withCurrent(newCurrent).withOutput(newOutput);
   }

   /**
    * Any document known locally whose URL has no proxy in the index is added to docsToLoad. Run
    * then loads it once proxiesLoaded is set; the HashSet drops duplicates.
    */
   public static void ensureNewLocalDocumentsToBeLoadedAsProxies(DropboxFolderManager manager, IndexDocument indexDocument) {
      ArrayList proxies = indexDocument.proxies;
      HashSet<String> knownUrls = new HashSet<>();
      for(IdeaProxy proxy : (ArrayList<IdeaProxy>) proxies) {
         knownUrls.add(proxy.fileUrl);
      }
      DropboxFolderManagerState state = manager.state;
      for(Map.Entry entry : (Set<Map.Entry>) state.docInfos.entrySet()) {
         String key = (String) entry.getKey();
         if(!knownUrls.contains(key)) {
            Logger.logInfo("DropboxFolderManager",
                  "--ensureNewLocalDocumentsToBeLoadedAsProxies: Detected that locally existing file with fileURL="
                  + key + " is missing from indexDoc");
            state.docsToLoad.add(key);
         }
      }
   }

   /**
    * Only FileMetadata entries are used. Paths ending in ".mndl" update docInfos under their
    * dropbox: URL, for example "/notes/a.mndl" becomes "dropbox:/notes/a.mndl". A path ending in
    * "mindly.index" updates indexInfo, and every other entry is ignored.
    */
   public static void ingestRemoteEntries(DropboxFolderManager manager, ArrayList entries) {
      for(Object item : entries) {
         if(item instanceof FileMetadata) {
            FileMetadata metadata = (FileMetadata) item;
            boolean isDocument = metadata.path.endsWith(".mndl");
            DropboxFolderManagerState state = manager.state;
            String path = metadata.path;
            if(isDocument) {
               String fileUrl = toDropboxUrl(path);
               HashMap docInfos = state.docInfos;
               docInfos.put(fileUrl, markForLoadingIfNeeded(metadata, (DocumentInfo) docInfos.get(fileUrl), fileUrl));
               continue;
            }
            if(path.endsWith("mindly.index")) {
               state.indexInfo = markForLoadingIfNeeded(metadata, state.indexInfo, "INDEX FILE");
            }
         }
      }
   }

   /**
    * Keys are built with toDropboxUrl from the full listed path, the same way ingestRemoteEntries
    * builds them, so listed and local entries compare equal.
    */
   public static void markMissingLocalDocumentsForCheck(DropboxFolderManager manager, ArrayList entries) {
      HashMap<String, FileMetadata> remoteFiles = new HashMap<>();
      for(Object item : entries) {
         if(item instanceof FileMetadata) {
            FileMetadata metadata = (FileMetadata) item;
            remoteFiles.put(toDropboxUrl(metadata.path), metadata);
         }
      }
      for(Map.Entry entry : (Set<Map.Entry>) manager.state.docInfos.entrySet()) {
         String key = (String) entry.getKey();
         DocumentInfo value = (DocumentInfo) entry.getValue();
         // Entries with neither a valid current nor a valid output have no local copy to lose and
         // are skipped, as is any entry that appears in this listing.
         if(!FileInfo.isValid(value.current) && !FileInfo.isValid(value.output) || remoteFiles.get(key) != null) {
            continue;
         }
         Logger.logInfo("DropboxFolderManager", "--markMissingLocalDocumentsForCheck: LOAD " + key);
         // HashMap allows setValue while iterating. Marking input EMPTY sends the document through
         // the download step again.
         entry.setValue(value.withInput(FileInfo.EMPTY));
      }
   }

   /**
    * Remote document names look like "id<millis>_<n>.mndl". Example: at millis 1000 with the
    * counter at 6 this returns "id1000_7.mndl".
    */
   public static synchronized String nextDocumentName() {
      idCounter++;
      return "id" + System.currentTimeMillis() + "_" + idCounter + ".mndl";
   }

   /**
    * Local index file name with the same time-and-counter scheme, for example "file1000_7.index".
    */
   public static synchronized String nextIndexName() {
      idCounter++;
      return "file" + System.currentTimeMillis() + "_" + idCounter + ".index";
   }

   /**
    * Local document file name. It shares the counter with the other generators, so a local name
    * never repeats a number just handed to a remote or index name.
    */
   public static synchronized String nextMndlName() {
      idCounter++;
      return "file" + System.currentTimeMillis() + "_" + idCounter + ".mndl";
   }

   public static String toRemotePath(String name) {
      return kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("/", name);
   }

   /**
    * Keeps only the text after the last "/" and puts "/" in front, so documents are always
    * addressed in the Dropbox root. Example: "dropbox:/notes/a.mndl" gives "/a.mndl", and "a.mndl"
    * gives "/a.mndl".
    */
   public static String toRemoteRootPath(String path) {
      StringBuilder builder = new StringBuilder("/");
      int lastSlash = path.lastIndexOf("/");
      if(lastSlash >= 0) {
         path = path.substring(lastSlash + 1);
      }
      return builder.append(path).toString();
   }

   /**
    * After trimming, "/a.mndl" and "a.mndl" both become "dropbox:/a.mndl", so the two forms map to
    * one docInfos key.
    */
   public static String toDropboxUrl(String path) {
      String trimmed = path.trim();
      return (trimmed.startsWith("/") ? "dropbox:" : "dropbox:/").concat(trimmed);
   }

   /**
    * True when name matches the name in any of the current, input or output slots. A null info,
    * null slots and null names never match.
    */
   public static boolean isFileReferenced(String name, DocumentInfo info) {
      if(info == null) {
         return false;
      }
      FileInfo current = info.current;
      String currentName;
      if(current != null && (currentName = current.name) != null && currentName.equals(name)) {
         return true;
      }
      FileInfo input = info.input;
      if(input != null) {
         String inputName = input.name;
         if(inputName != null && inputName.equals(name)) {
            return true;
         }
      }
      FileInfo output = info.output;
      if(output != null) {
         String outputName = output.name;
         if(outputName != null && outputName.equals(name)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Lists bare names of the folder's direct entries, folders included. A missing or unreadable
    * folder makes listFiles return null, which yields an empty set.
    */
   public static HashSet listFileNames(File folder) {
      File[] files = folder.listFiles();
      HashSet<String> names = new HashSet<>();
      if(files != null) {
         for(File file : files) {
            names.add(file.getName());
         }
      }
      return names;
   }

   /**
    * Returns File objects for regular files only, not subfolders. A null suffix accepts every
    * file.
    */
   public static HashSet listFilesWithSuffix(File folder, String suffix) {
      HashSet<File> result = new HashSet<>();
      File[] files = folder.listFiles();
      if(files != null) {
         for(File file : files) {
            if(file.isFile() && (suffix == null || file.getName().endsWith(suffix))) {
               result.add(file);
            }
         }
      }
      return result;
   }

   /**
    * Reading is asynchronous: the ReadFileTask runs on the file queue and reports through the
    * DocumentCallback that wraps callback, so this returns before the document is read.
    */
   public static void readFromLocalFile2(String fileUrl, File file, ParseCallback callback) {
      IdeaDocument document = new IdeaDocument();
      document.fileUrl = fileUrl;
      DocumentCallback modeCallback = new DocumentCallback(callback, document, 2);
      Logger.logInfo("IdeaDocument", ">>readFromLocalFile() with url " + document.fileUrl + " from sourceFile=" + file);
      BackgroundQueue.getFileQueue().post(new ReadFileTask(document, file, modeCallback, 0));
   }

   /**
    * Settles a valid pending input against the local slots and returns the new record; run stores
    * it only if it differs from info. An invalid input returns info unchanged. When no case below
    * applies, only the input is dropped.
    */
   public final DocumentInfo resolveConflict(String fileUrl, DocumentInfo info) {
      if(FileInfo.isValid(info.input)) {
         FileInfo current = info.current;
         FileInfo output = info.output;
         FileInfo input = info.input;
         // With no pending local output, a remote version that differs from current is loaded and
         // becomes current. An equal one just drops the input at the end.
         if(output == null) {
            if(!input.equals(current)) {
               loadDocumentAndNotifyProxy(fileUrl, input);
               info = info.withInput(null).withCurrent(input);
               return info;
            }
         } else {
            // An output without a name carries only a rev. If the remote rev differs, the remote
            // version wins: it is loaded as current and the output is dropped.
            boolean outputUnnamed = output.name == null;
            String outputRev = output.rev;
            if(outputUnnamed) {
               if(!input.rev.equals(outputRev)) {
                  loadDocumentAndNotifyProxy(fileUrl, input);
                  info = info.withInput(null).withCurrent(input).withOutput(null);
                  return info;
               }
            } else {
               // A named output that is not valid leaves the whole record, pending input included,
               // untouched.
               if(!FileInfo.isValid(output)) {
                  return info;
               }
               // Both sides changed. The remote version goes to a new document under a fresh URL,
               // and the local output is kept and moved onto the remote rev so its next upload
               // replaces it. Example: output f2@r5 and input rev r7 leave the original with
               // output f2@r7.
               if(!input.rev.equals(outputRev)) {
                  AppController appController = this.controller;
                  Logger.logInfo("PersistenceController", "Detected conflict in fileURL" + fileUrl);
                  PersistenceController persistenceController = (PersistenceController) appController.state;
                  // The toast is shown only when this manager is the controller's current state
                  // and conflict notices are turned on; the conflict is handled either way.
                  if(this != persistenceController.state) {
                     Logger.logInfo("PersistenceController",
                           "Got a message from state that is NOT current one. Ignoring.");
                  } else if(persistenceController.notifyConflicts) {
                     AppGlobals.showToast("Document conflict detected");
                  }
                  // The remote version is kept as a separate new document.
                  String conflictUrl = toDropboxUrl(toRemotePath(nextDocumentName()));
                  this.state.docInfos.put(conflictUrl, new DocumentInfo(null, null, input));
                  loadDocumentAndNotifyProxy(conflictUrl, input);
                  if(current != null) {
                     info = info.withCurrent(current.withRev(input.rev));
                  }
                  // info still holds the input at this point, so info.input.rev below reads the
                  // remote rev before the cleared copy replaces info.
                  DocumentInfo withoutInput = info.withInput(null);
                  String inputRev = info.input.rev;
                  info = withoutInput.withOutput(info.output.withRev(inputRev));
                  return info;
               }
            }
         }
         info = info.withInput(null);
      }
      return info;
   }

   /**
    * Copies every collection into a new container so the file-queue writer works on its own copies
    * while run keeps changing state. callback may be null, as run passes.
    */
   public final void saveLocalStatus(BooleanCallback callback) {
      Logger.logInfo("DropboxFolderManager", ">>saveOrCreateLocalStatus()");
      File file = localFile("mindly.local.status");
      DropboxFolderManagerState snapshot = new DropboxFolderManagerState(0);
      DropboxFolderManagerState state = this.state;
      snapshot.connected = state.connected;
      snapshot.forceListing = state.forceListing;
      snapshot.initialSyncDone = state.initialSyncDone;
      snapshot.busy = state.busy;
      snapshot.waiting = state.waiting;
      snapshot.statusLoaded = state.statusLoaded;
      snapshot.proxiesLoaded = state.proxiesLoaded;
      snapshot.attachmentSync = state.attachmentSync;
      snapshot.cursor = state.cursor;
      snapshot.indexInfo = state.indexInfo;
      snapshot.docInfos = new HashMap<>(state.docInfos);
      snapshot.remoteAttachments = new HashSet<>(state.remoteAttachments);
      snapshot.pendingTasks = new ArrayList<>(state.pendingTasks);
      snapshot.documentTasks = new ArrayList<>(state.documentTasks);
      snapshot.attachmentTasks = new ArrayList<>(state.attachmentTasks);
      snapshot.docsToLoad = new HashSet<>(state.docsToLoad);
      snapshot.filesToDelete = new HashSet<>(state.filesToDelete);
      snapshot.filesToMove = new HashSet<>(state.filesToMove);
      snapshot.attachmentsToMove = new HashSet<>(state.attachmentsToMove);
      // The write runs on the file queue, and the outcome reaches callback through ModeCallback
      // mode 3.
      ModeCallback modeCallback = new ModeCallback(3, this, callback);
      BackgroundQueue.getFileQueue().post(new DropboxTaskRunnable(file, snapshot, modeCallback, 2));
   }

   @Override
   public final void onClose() {
      super.onClose();
      // Detaches the listener that onStart attached, so the client no longer reports to this
      // manager after close.
      this.documentManager.mVolatileListener = null;
   }

   @Override
   public final void createDocument(Idea idea, ParseCallback callback) {
      Logger.logInfo("DropboxFolderManager", ">>createDocument: Asked to create doc with idea=" + idea);
      // Two names are made: a local file name under which the document is saved, and a new remote
      // dropbox: URL for the document itself.
      String localName = nextMndlName();
      IdeaDocument document = new IdeaDocument();
      document.idea = idea;
      document.dateCreated = new Date();
      document.dateModified = document.dateCreated;
      document.fileUrl = toDropboxUrl(toRemotePath(nextDocumentName()));
      // Run is only posted here, so when this is called on the main thread the task added on the
      // next line is in the list before that pass executes.
      this.scheduleRun();
      this.state.documentTasks.add(new DocumentUpdateTask(this, document, localName, callback, 1));
   }

   @Override
   public final void deleteDocument(String fileUrl, DocumentActionCallback callback) {
      Logger.logInfo("DropboxFolderManager", ">>deleteDocument: Asked to DELETE doc with fileURL=" + fileUrl);
      this.scheduleRun();
      this.state.documentTasks.add(new DocumentTask(this, fileUrl, callback, 1));
   }

   @Override
   public final void onStart() {
      super.onStart();
      // Attaches the client listener and registers handlers for three event types, then schedules
      // a pass; run returns at once while isActive is false.
      this.documentManager.mVolatileListener = new FolderEventHandler(this, 3);
      AppController.getInstance().register(this, RegularViewStyle.class, new FolderEventHandler(this, 6));
      AppController.getInstance().register(this, DefaultViewStyle.class, new FolderEventHandler(this, 8));
      AppController.getInstance().register(this, CompactViewStyle.class, new FolderEventHandler(this, 10));
      this.scheduleRun();
   }

   @Override
   public final void fetchDocument(String fileUrl, ParseCallback callback) {
      Logger.logInfo("DropboxFolderManager", ">>fetchDocument: Asked to fetch doc with fileURL=" + fileUrl);
      this.scheduleRun();
      this.state.documentTasks.add(new DocumentTask(this, fileUrl, callback, 2));
   }

   @Override
   public final void fetchAttachment(ContentHash hash, FileCallback callback) {
      Logger.logInfo("DropboxFolderManager", "Asked to fetch att with attID=" + hash);
      AttachmentResultCallback resultCallback = new AttachmentResultCallback(this, callback, hash, 1);
      // Attachment fetches skip documentTasks and run: they go straight to the file queue and do
      // not call scheduleRun.
      BackgroundQueue.getFileQueue().post(new DropboxTaskRunnable(this, hash, resultCallback, 1));
   }

   @Override
   public final void saveProxyData(IndexDocument indexDocument) {
      Logger.logInfo("DropboxFolderManager", ">>saveProxyData: Asked to save proxyData");
      String localName = nextIndexName();
      // The index is saved from a new IndexDocument made by IndexDocument.snapshot from the
      // current proxies and sections, queued with a fresh local .index name.
      IndexDocument snapshot = IndexDocument.snapshot(indexDocument.proxies, indexDocument.sections);
      this.scheduleRun();
      this.state.documentTasks.add(new DocumentTask(this, localName, snapshot, 3));
   }

   @Override
   public final void uploadAttachment(ContentHash hash, InputStream stream, BooleanCallback callback) {
      // Like fetchAttachment, uploads are posted directly to the file queue without scheduling a
      // run pass.
      BackgroundQueue.getFileQueue().post(new FileWorker(this, hash, stream, callback, 1));
   }

   @Override
   public final void updateDocument(IdeaDocument document, DocumentActionCallback callback) {
      Logger.logInfo("DropboxFolderManager", ">>updateDocument: Asked to update doc with fileURL=" + document.fileUrl);
      String localName = nextMndlName();
      this.scheduleRun();
      // The last DocumentUpdateTask argument is 0 here and 1 in createDocument; it tells the two
      // uses of the same task class apart.
      this.state.documentTasks.add(new DocumentUpdateTask(this, document, localName, callback, 0));
   }

   // One step of the sync state machine: every pass starts at most one action and reschedules itself.
   @Override
   public final void run() {
      // Used only for the timing figure in the log line at the end.
      long startTime = System.currentTimeMillis();
      // This pass uses up one posted run. The repost decision at the end looks at the count after
      // this decrement.
      --this.scheduledRuns;
      boolean active = this.isActive();
      DropboxFolderManagerState state = this.state;
      // An inactive manager returns before the reschedule code, so the loop stops until something
      // calls scheduleRun again.
      if(!active) {
         return;
      }
      boolean didSomething = false;
      // Breaking out of acted means work was started and the next pass is posted at once. Breaking
      // out of noAction skips setting didSomething, so the next pass comes after 1000 ms. Reaching
      // the end of acted without a break also counts as work.
      noAction: {
         acted: {
            // Network checks run only once the status file is loaded and nothing is in flight.
            if(!state.busy && !state.waiting && state.statusLoaded) {
               NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                     .getActiveNetworkInfo();
               if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                  if(!state.connected) {
                     long now = System.currentTimeMillis();
                     long lastReconnect = this.lastReconnectTime;
                     // now < lastReconnect lets a clock set backwards through. Example: last
                     // attempt at 10000, now 14000 gives 4000, which is not over 5000, so no
                     // reconnect on this pass.
                     if(now < lastReconnect || now - lastReconnect > 5000L) {
                        Logger.logInfo("DropboxFolderManager",
                              "--action_ensureDropboxConnectionStatus: Time to reconnect to Dropbox");
                        this.lastReconnectTime = now;
                        state.connected = true;
                        // Clearing listed and initialSyncDone forces a fresh listing and a new
                        // initial sync after every reconnect.
                        state.listed = false;
                        state.initialSyncDone = false;
                        break acted;
                     }
                  }
               } else if(state.connected) {
                  Logger.logInfo("DropboxFolderManager",
                        "--action_reconnectToDropbox: We have no network connection stating that Dropbox is down");
                  // Losing the network clears connected, which blocks every step that needs
                  // Dropbox, and posts a DefaultViewStyle event to the app.
                  state.connected = false;
                  AppController.getInstance().post(new DefaultViewStyle());
                  break acted;
               }
            }
            DropboxClient2 documentManager = this.documentManager;
            if(!state.busy && !state.waiting && state.connected && state.statusLoaded && state.initialSyncDone) {
               // Iterates over a copy because the loop may replace an entry. Only entries with no
               // pending input are uploaded, so remote changes are settled first.
               for(Iterator iterator = new HashMap<>(state.docInfos).entrySet().iterator(); iterator.hasNext();) {
                  Map.Entry entry = (Map.Entry) iterator.next();
                  String key = (String) entry.getKey();
                  DocumentInfo value = (DocumentInfo) entry.getValue();
                  if(value.input == null) {
                     FileInfo output = value.output;
                     // An output without a name sends a request on the root path carrying only the
                     // output's rev; its result comes back through ModeCallback mode 8 with the
                     // key.
                     if(output != null && output.name == null) {
                        state.waiting = true;
                        String rev = output.rev;
                        String remotePath = toRemoteRootPath(key);
                        ModeCallback modeCallback = new ModeCallback(8, this, key);
                        IndexUpdateCallback updateCallback = new IndexUpdateCallback(documentManager, modeCallback, rev, remotePath, 2);
                        BackgroundQueue.getDropboxQueue().post(new DropboxTask(documentManager, remotePath, updateCallback, 1));
                        break acted;
                     }
                     if(FileInfo.isValid(output)) {
                        File file = localFile(output.name);
                        // If the local file of a pending output has gone, the output is dropped
                        // and the document is marked to be downloaded again instead.
                        if(!file.exists()) {
                           state.docInfos.put(key, value.withInput(FileInfo.EMPTY).withOutput(null));
                           break acted;
                        }
                        // The upload sends the output's rev with the file, and waiting stays set
                        // until the result callback runs.
                        state.waiting = true;
                        String remotePath = toRemoteRootPath(key);
                        AttachmentResultCallback resultCallback = new AttachmentResultCallback(this, key, output, 5);
                        String rev = output.rev;
                        BackgroundQueue.getDropboxQueue().post(new IdeaTask(documentManager, remotePath, rev, file, resultCallback, 6));
                        break acted;
                     }
                  }
               }
            }
            findMarked: {
               // Downloads marked documents only after a listing, because marks come from the
               // listing helpers.
               if(!state.busy && !state.waiting && state.statusLoaded && state.connected && state.listed) {
                  Iterator iterator = new HashMap<>(state.docInfos).entrySet().iterator();
                  Map.Entry entry;
                  boolean notMarked;
                  do {
                     if(!iterator.hasNext()) {
                        // Once no marked document is left, the initial sync is done. This happens
                        // at most once per reconnect and is saved to the status file.
                        if(!state.initialSyncDone) {
                           state.initialSyncDone = true;
                           saveLocalStatus(null);
                           break acted;
                        }
                        break findMarked;
                     }
                     entry = (Map.Entry) iterator.next();
                     FileInfo input = ((DocumentInfo) entry.getValue()).input;
                     // A marked input is one whose name and rev are both null, the shape used for
                     // EMPTY here. Any other input, or none, is skipped.
                     notMarked = input == null || input.name != null || input.rev != null;
                  } while(notMarked);
                  state.waiting = true;
                  state.busy = true;
                  String key = (String) entry.getKey();
                  String remotePath = toRemoteRootPath(key);
                  String localName = nextMndlName();
                  // Each download goes into a fresh local .mndl file, so an older local file for
                  // the same document is not overwritten.
                  documentManager.downloadFile(remotePath, localFile(localName), new IndexUpdateCallback(this, localName, key, this));
                  break acted;
               }
            }
            resolveConflicts: {
               // Runs only while the initial sync is unfinished. It iterates the live map, which
               // setValue may change during iteration.
               if(!state.busy && !state.waiting && state.connected && state.statusLoaded && !state.initialSyncDone) {
                  Iterator iterator = state.docInfos.entrySet().iterator();
                  Map.Entry entry;
                  DocumentInfo value;
                  DocumentInfo resolved;
                  do {
                     if(!iterator.hasNext()) {
                        break resolveConflicts;
                     }
                     entry = (Map.Entry) iterator.next();
                     String key = (String) entry.getKey();
                     value = (DocumentInfo) entry.getValue();
                     resolved = resolveConflict(key, value);
                  } while(resolved.equals(value));
                  entry.setValue(resolved);
                  saveLocalStatus(null);
                  break acted;
               }
            }
            // Loading missing proxies needs no connection; it works only from local files. The URL
            // is removed first, so one with no record or no valid file is dropped without a retry.
            if(!state.busy && !state.waiting && state.statusLoaded && state.proxiesLoaded && !state.docsToLoad.isEmpty()) {
               String fileUrl = (String) state.docsToLoad.iterator().next();
               state.docsToLoad.remove(fileUrl);
               DocumentInfo info = (DocumentInfo) state.docInfos.get(fileUrl);
               Logger.logInfo("DropboxFolderManager",
                     ">>action_loadMissingProxies: Now working with docInfo=" + info + "  for fileURL=" + fileUrl);
               if(info != null) {
                  // Prefers the pending output file over current, since output is the local
                  // version not yet uploaded.
                  FileInfo fileInfo = info.output;
                  if(fileInfo == null) {
                     fileInfo = info.current;
                  }
                  if(FileInfo.isValid(fileInfo)) {
                     loadDocumentAndNotifyProxy(fileUrl, fileInfo);
                  }
               }
            } else if(!state.busy && !state.waiting && state.statusLoaded && state.connected && state.initialSyncDone
                  && state.proxiesLoaded && FileInfo.isValid(state.indexInfo.input)) {
               // inputValid is already known to be true here because of the condition that led
               // into this branch.
               DocumentInfo indexInfo = state.indexInfo;
               boolean inputValid = FileInfo.isValid(indexInfo.input);
               FileInfo input = indexInfo.input;
               DocumentInfo updated;
               if(inputValid) {
                  FileInfo output = indexInfo.output;
                  // With no local output, input becomes current. With an output on the same rev,
                  // only the input is dropped. With an output on another rev, a new record is
                  // built from the input alone.
                  if(output == null) {
                     updated = indexInfo.withInput(null).withCurrent(input);
                  } else {
                     String inputRev = input.rev;
                     String outputRev = output.rev;
                     if(inputRev == null ? outputRev == null : inputRev.equals(outputRev)) {
                        updated = indexInfo.withInput(null);
                     } else {
                        updated = new DocumentInfo(null, input, null);
                     }
                  }
               } else {
                  updated = indexInfo;
               }
               FileInfo current = updated.current;
               // A changed current is loaded from its local file. Example: current c@r1 and input
               // i@r2 with no output gives current i@r2, which differs from c@r1, so file i is
               // loaded.
               if(current == null ? input == null : current.equals(input)) {
                  FileInfo previousCurrent = indexInfo.current;
                  if(input == null ? previousCurrent != null : !input.equals(previousCurrent)) {
                     File file = localFile(current.name);
                     state.busy = true;
                     state.indexInfo = updated;
                     IndexDocument.load(file, new AttachmentResultCallback(this, this, indexInfo));
                     break acted;
                  }
               }
               // When no reload is needed, the updated record is only saved, and busy is set until
               // that save's handler runs.
               state.busy = true;
               state.indexInfo = updated;
               saveLocalStatus(new FolderEventHandler(this, 9));
            } else {
               // The following checks are not chained with else: one pass may start an index
               // download and then go on to evaluate the steps after it.
               File folder = this.localFolder;
               if(!state.busy && !state.waiting && state.connected && state.statusLoaded) {
                  FileInfo indexInput = state.indexInfo.input;
                  boolean notMarked = indexInput == null || indexInput.name != null || indexInput.rev != null;
                  // Same marked-input test as for documents. The index is downloaded into a fresh
                  // local .index file.
                  if(!notMarked) {
                     state.waiting = true;
                     File file = new File(folder, nextIndexName());
                     Logger.logInfo("DropboxFolderManager",
                           ">>action_downloadIndexFileFromDropbox: about to start downloading index file");
                     String remotePath;
                     synchronized(this) {
                        remotePath = toRemotePath("mindly.index");
                     }
                     documentManager.downloadFile(remotePath, file, new ModeCallback(6, this, file));
                  }
               }
               // The index is uploaded only when no remote index is pending and its local file
               // exists. Unlike documents, a missing file is simply skipped.
               if(!state.busy && !state.waiting && state.connected && state.statusLoaded && state.initialSyncDone) {
                  DocumentInfo indexInfo = state.indexInfo;
                  if(indexInfo.input == null && FileInfo.isValid(indexInfo.output)) {
                     FileInfo output = state.indexInfo.output;
                     File file = localFile(output.name);
                     if(file.exists()) {
                        state.waiting = true;
                        int phase = this.syncPhase;
                        // Only phases 4 and 6 are moved to 5 and reported; any other phase is left
                        // as it is.
                        if(phase == 4 || phase == 6) {
                           this.syncPhase = 5;
                           this.controller.onStatusChange(this, 5);
                        }
                        String remotePath;
                        synchronized(this) {
                           remotePath = toRemotePath("mindly.index");
                        }
                        ModeCallback modeCallback = new ModeCallback(7, this, output);
                        String rev = output.rev;
                        BackgroundQueue.getDropboxQueue().post(new IdeaTask(documentManager, remotePath, rev, file, modeCallback, 6));
                        break acted;
                     }
                  }
               }
               // Lists the root when nothing has been listed since the last reconnect, or when
               // forceListing asks for it. This step does not break out of acted.
               if(!state.busy && !state.waiting && state.statusLoaded && state.connected && (!state.listed || state.forceListing)) {
                  state.waiting = true;
                  Logger.logInfo("DropboxFolderManager", "--action_listDropboxContents: About to list folder contents");
                  FolderEventHandler handler = new FolderEventHandler(this, 5);
                  ModeCallback modeCallback = new ModeCallback(1, documentManager, handler);
                  BackgroundQueue.getDropboxQueue().post(new ListFolderTask(documentManager, "", modeCallback, true));
               }
               // Cleanup needs neither a connection nor !waiting, so it can run in the same pass
               // as a download or listing started above. It waits until pendingTasks is empty.
               if(!state.busy && !state.waiting && state.statusLoaded && state.pendingTasks.isEmpty() && !state.filesToDelete.isEmpty()) {
                  Logger.logError("DropboxFolderManager",
                        "--action_realFileCleanup: We have" + state.filesToDelete.size() + " files to really delete");
                  // Copies the set and clears it before posting, so deletions added while cleanup
                  // runs go into the next batch.
                  HashSet files = new HashSet<>(state.filesToDelete);
                  state.filesToDelete.clear();
                  BackgroundQueue.getFileQueue().post(new CleanupTask(files, 2));
               } else {
                  boolean busy = state.busy;
                  // Before the index is loaded, the app has no proxies. An output file is
                  // preferred over current, and a new empty index is created only when neither
                  // slot exists.
                  if(!busy && state.statusLoaded && !state.proxiesLoaded) {
                     state.busy = true;
                     StateLoadCallback loadCallback = new StateLoadCallback(this, this);
                     DocumentInfo indexInfo = state.indexInfo;
                     FileInfo source = indexInfo.output;
                     if(source == null) {
                        source = indexInfo.current;
                     }
                     if(source != null) {
                        Logger.logInfo("DropboxFolderManager",
                              "--action_ensureIndexDocumentAvailability: We know where we could get an IndexDocument");
                        File file = localFile(source.name);
                        IndexDocument.load(file, new IndexUpdateCallback(this, loadCallback, file, source, 0));
                     } else {
                        Logger.logInfo("DropboxFolderManager",
                              "--action_ensureIndexDocumentAvailability: No index document! Perhaps first start? Will create it.");
                        File file = localFile(nextIndexName());
                        IndexDocument indexDocument = new IndexDocument();
                        indexDocument.saveToFile(file, new IndexUpdateCallback(this, loadCallback, file, indexDocument, 1));
                     }
                  } else if(!busy && !state.statusLoaded) {
                     Logger.logInfo("DropboxFolderManager",
                           "--action_initializeFolderStatus: About to ensure that we have mindly.local.status");
                     // Almost every step needs statusLoaded, so this is the first real work after
                     // start. Without a status file, docInfos is cleared and a new file is
                     // written.
                     state.busy = true;
                     File file = new File(folder, "mindly.local.status");
                     boolean exists = file.exists();
                     Logger.logInfo("DropboxFolderManager",
                           "--hasLocalManagedFile: asking file = " + file + " exists=" + exists);
                     if(exists) {
                        StateLoadCallback loadCallback = new StateLoadCallback(this, this);
                        Logger.logInfo("DropboxFolderManager", ">>loadLocalStatus()");
                        File statusFile = localFile("mindly.local.status");
                        BackgroundQueue.getFileQueue().post(new DropboxRunnable(statusFile, loadCallback));
                     } else {
                        Logger.logError("DropboxFolderManager",
                              "--action_initializeFolderStatus: We do not have mindly.local.status - will create it");
                        state.docInfos.clear();
                        saveLocalStatus(new FolderEventHandler(this, 4));
                     }
                  } else if(!busy && !state.waiting && state.statusLoaded && state.proxiesLoaded && !state.filesToMove.isEmpty()) {
                     // Moves one external file per pass into the managed folder under a new local
                     // name and a new remote URL.
                     File file = (File) state.filesToMove.iterator().next();
                     state.filesToMove.remove(file);
                     Logger.logInfo("DropboxFolderManager",
                           ">>action_moveFilesIntoManagedFolded: Will move fileToMove=" + file);
                     String localName = nextMndlName();
                     String fileUrl = toDropboxUrl(toRemotePath(nextDocumentName()));
                     state.busy = true;
                     File target = localFile(localName);
                     AttachmentResultCallback resultCallback = new AttachmentResultCallback(this, fileUrl, localName, 4);
                     BackgroundQueue.getFileQueue().post(new DropboxTaskRunnable(file, target, resultCallback, 3));
                  } else {
                     // User tasks need only !busy and a loaded status, so they can start while a
                     // network request is still waiting. Only the head of documentTasks is looked
                     // at.
                     if(!state.busy && state.statusLoaded && !state.documentTasks.isEmpty()) {
                        CancelableTask task = (CancelableTask) state.documentTasks.get(0);
                        boolean done;
                        synchronized(task) {
                           done = task.done;
                        }
                        // done is read under the task's lock. The task stays at index 0 here, and
                        // its completion goes through ModeCallback mode 0 to
                        // AttachmentTaskRunnable mode 1.
                        if(!done) {
                           Logger.logInfo("DropboxFolderManager",
                                 ">>action_performUserTask: We have an user task to execute");
                           state.busy = true;
                           CancelableTask userTask = (CancelableTask) state.documentTasks.get(0);
                           if(userTask.done) {
                              throw new IllegalStateException("Execute can be called only once");
                           }
                           // done and callback may each be set once; a second set throws
                           // IllegalStateException.
                           userTask.done = true;
                           BackgroundQueue.postToMain(new CleanupTask(userTask, 1));
                           AttachmentTaskRunnable completionHandler = new AttachmentTaskRunnable(this, userTask, 1);
                           ModeCallback modeCallback = new ModeCallback(0, userTask, completionHandler);
                           if(userTask.callback != null) {
                              throw new IllegalStateException("whenReady can be called only once");
                           }
                           userTask.callback = modeCallback;
                           break acted;
                        }
                     }
                     boolean stillBusy = state.busy;
                     // While attachments are not enabled and a connection exists, a request for
                     // "/attachments" is posted, and both busy and waiting are set.
                     if(!stillBusy && !state.waiting && state.connected && !state.attachmentsEnabled) {
                        state.waiting = true;
                        state.busy = true;
                        FolderEventHandler handler = new FolderEventHandler(this, 7);
                        BackgroundQueue.getDropboxQueue().post(new DropboxTask(documentManager, "/attachments", handler, 0));
                     } else {
                        // Same pattern as user tasks, but also requires !waiting and sets waiting,
                        // since attachment tasks use the network.
                        if(!stillBusy && !state.waiting && !state.attachmentTasks.isEmpty()) {
                           CancelableTask task = (CancelableTask) state.attachmentTasks.get(0);
                           boolean done;
                           synchronized(task) {
                              done = task.done;
                           }
                           if(!done) {
                              Logger.logInfo("DropboxFolderManager",
                                    ">>action_performAttachmentTask: We have task to execute");
                              state.busy = true;
                              state.waiting = true;
                              CancelableTask attachmentTask = (CancelableTask) state.attachmentTasks.get(0);
                              if(attachmentTask.done) {
                                 throw new IllegalStateException("Execute can be called only once");
                              }
                              attachmentTask.done = true;
                              BackgroundQueue.postToMain(new CleanupTask(attachmentTask, 1));
                              AttachmentTaskRunnable completionHandler = new AttachmentTaskRunnable(this, attachmentTask, 0);
                              ModeCallback modeCallback = new ModeCallback(0, attachmentTask, completionHandler);
                              if(attachmentTask.callback != null) {
                                 throw new IllegalStateException("whenReady can be called only once");
                              }
                              attachmentTask.callback = modeCallback;
                              break acted;
                           }
                        }
                        // Moves an external attachment into the upload folder under its own name;
                        // the upload branch below later sends it.
                        if(!state.busy && !state.waiting && state.statusLoaded && !state.attachmentsToMove.isEmpty()) {
                           File file = (File) state.attachmentsToMove.iterator().next();
                           state.attachmentsToMove.remove(file);
                           Logger.logInfo("DropboxFolderManager",
                                 ">>action_moveAttIntoManagedFolder: Will move fileToMove=" + file);
                           String name = file.getName();
                           // The target keeps the source's file name, so the remote attachment
                           // name is the local file name.
                           File target = new File(new File(this.localFolder, "upload"), name);
                           state.busy = true;
                           FolderEventHandler handler = new FolderEventHandler(this, 2);
                           BackgroundQueue.getFileQueue().post(new DropboxTaskRunnable(file, target, handler, 3));
                        } else {
                           boolean waiting = state.waiting;
                           // The else branch handles NeedsSync by listing "/attachments". The
                           // shown steps then move CheckDownloadNeed to CheckUploadNeed and
                           // CheckUploadNeed to InSync once nothing is left to transfer.
                           if(waiting || !state.connected || !state.statusLoaded || !state.attachmentsEnabled
                                 || state.attachmentSync != AttachmentSyncState.NeedsSync) {
                              AttachmentSyncState checkUpload = AttachmentSyncState.CheckUploadNeed;
                              if(!waiting && state.connected && state.statusLoaded && state.attachmentsEnabled
                                    && state.attachmentSync == AttachmentSyncState.CheckDownloadNeed) {
                                 // A remote attachment counts as present if its name is in either
                                 // the upload or the attachments folder, so files waiting to
                                 // upload are not downloaded again.
                                 HashSet uploadNames = listFileNames(new File(this.localFolder, "upload"));
                                 HashSet attachmentNames = listFileNames(new File(this.localFolder, "attachments"));
                                 HashSet localNames = new HashSet<>(uploadNames);
                                 localNames.addAll(attachmentNames);
                                 Iterator iterator = state.remoteAttachments.iterator();
                                 String name;
                                 do {
                                    if(!iterator.hasNext()) {
                                       state.attachmentSync = checkUpload;
                                       break acted;
                                    }
                                    name = (String) iterator.next();
                                 } while(localNames.contains(name));
                                 // Downloads the first missing name, one per pass, into the
                                 // attachments folder.
                                 state.waiting = true;
                                 File file = new File(new File(this.localFolder, "attachments"), name);
                                 documentManager.downloadFile(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("/attachments/",
                                       name), file, new FolderEventHandler(this, 0));
                              } else {
                                 // Every other sync state, or a missing precondition, means idle;
                                 // the next pass comes after the 1000 ms delay.
                                 if(waiting || !state.connected || !state.statusLoaded || !state.attachmentsEnabled
                                       || state.attachmentSync != checkUpload) {
                                    break noAction;
                                 }
                                 // Uploads the first file in the upload folder that has no remote
                                 // copy. The null rev sends it without a parent rev, and the
                                 // callback gets the matching attachments-folder target.
                                 for(String name : (HashSet<String>) listFileNames(new File(this.localFolder, "upload"))) {
                                    if(state.remoteAttachments.contains(name)) {
                                       continue;
                                    }
                                    state.waiting = true;
                                    File file = new File(new File(this.localFolder, "upload"), name);
                                    File target = new File(new File(this.localFolder, "attachments"), name);
                                    String remotePath = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("/attachments/",
                                          name);
                                    AttachmentResultCallback resultCallback = new AttachmentResultCallback(this, file, target, 0);
                                    BackgroundQueue.getDropboxQueue().post(new IdeaTask(documentManager, remotePath, null, file, resultCallback, 6));
                                    break acted;
                                 }
                                 // Reaching here means every upload-folder file already has a
                                 // remote copy; the pass still counts as work, so the next one is
                                 // posted at once.
                                 state.attachmentSync = AttachmentSyncState.InSync;
                              }
                           } else {
                              state.waiting = true;
                              Logger.logInfo("DropboxFolderManager",
                                    "action_listDropboxAttachments: About to list folder contents");
                              FolderEventHandler handler = new FolderEventHandler(this, 1);
                              ModeCallback modeCallback = new ModeCallback(1, documentManager, handler);
                              BackgroundQueue.getDropboxQueue().post(new ListFolderTask(documentManager, "/attachments", modeCallback, false));
                           }
                        }
                     }
                  }
               }
            }
         }
         // Also reached by a branch that finished without breaking out of acted, such as loading a
         // missing proxy.
         didSomething = true;
      }
      Logger.logInfo("DropboxFolderManager",
            "--run: didSomething = " + didSomething + " took " + (System.currentTimeMillis() - startTime));
      // Reposts only when no other pass is queued. Example: two scheduleRun calls make the count
      // 2; the first pass drops it to 1 and does not repost, and the second drops it to 0 and
      // reposts.
      int runs = this.scheduledRuns;
      if(runs < 1) {
         this.scheduledRuns = runs + 1;
         // Work just started gets an immediate follow-up, and an idle pass waits 1000 ms. Either
         // way scheduledRuns goes back to 1.
         if(didSomething) {
            BackgroundQueue.postToMain(this);
         } else {
            BackgroundQueue.postToMainDelayed(this, 1000);
         }
      }
   }

   /**
    * Caps queued passes at two. With the idle 1000 ms pass pending, a new request still adds an
    * immediate pass, so queued tasks do not wait for the delay.
    */
   public final void scheduleRun() {
      if(this.scheduledRuns < 2) {
         ++this.scheduledRuns;
         BackgroundQueue.postToMain(this);
      }
   }

   public final void loadDocumentAndNotifyProxy(String fileUrl, FileInfo fileInfo) {
      DropboxFolderManagerState state = this.state;
      // Refuses to start while busy, because busy means a load or other guarded step is already
      // under way.
      if(state.busy) {
         Logger.logInfo("DropboxFolderManager",
               "--loadDocumentAndNofifyProxy: Logic ERROR: You cannot call this while state is already pending");
         return;
      }
      File file = this.localFile(fileInfo.name);
      // busy is set before the asynchronous read starts, so run skips guarded steps until the
      // read's callback has run.
      state.busy = true;
      DropboxClient loadCallback = new DropboxClient();
      loadCallback.owner = this;
      loadCallback.store = this;
      loadCallback.handler = file;
      loadCallback.tag = fileUrl;
      loadCallback.callback = null;
      // The DropboxClient passed as the parse callback carries this manager, the source file and
      // the URL, so the result can be tied back to the document.
      readFromLocalFile2(fileUrl, file, loadCallback);
   }

   /**
    * Names from the generators and from FileInfo are bare file names resolved inside localFolder,
    * so every managed file lives directly in that folder.
    */
   public final File localFile(String name) {
      return new File(this.localFolder, name);
   }
}
