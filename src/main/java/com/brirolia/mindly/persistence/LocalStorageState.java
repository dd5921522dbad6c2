package com.brirolia.mindly.persistence;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import app.color.ContentHash;
import app.color.Idea;
import app.document.DocumentActionCallback;
import app.document.DocumentCallback;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceTask;
import app.document.ReadFileTask;
import app.libraryinfo.ComponentAdapter;
import app.menu.ExportTask;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ParseCallback;
import com.brirolia.mindly.highlights.AppGlobals;

/**
 * The library in the app's files folder: documents as *.mndl files, the index as mindly.index and
 * pictures under attachments/. On start it reads the index, tells the controller which document
 * files exist, and then loads the documents that the index doesn't know yet.
 */
public final class LocalStorageState extends PersistenceState {
    public static final String INDEX_FILE_NAME = "mindly.index";

    public final AppController controller;
    private int createdCount;

    public LocalStorageState(AppController controller) {
        this.controller = controller;
    }

    /** File lists are read only while the state is current. */
    public boolean isReady() {
        return isActive();
    }

    /**
     * The index reader gives each proxy the file URL "dropbox:/<name>" (ExportTask's read label),
     * so local file URLs take the same form, or the index and the files would not match.
     */
    public static String toFileUrl(String fileName) {
        return "dropbox:/" + fileName;
    }

    /**
     * Runs on the file queue. Tells the controller, on the main queue, of each document file, and
     * returns the file URLs that the index has no proxy for, to be loaded one by one.
     */
    public static ArrayList collectFileNames(LocalStorageState state, File[] files, IndexDocument index) {
        HashSet<String> indexed = new HashSet<>();
        for (IdeaProxy proxy : index.proxies) {
            indexed.add(proxy.fileUrl);
        }
        ArrayList<String> toLoad = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(".mndl")) {
                String fileUrl = toFileUrl(name);
                BackgroundQueue.postToMain(new PersistenceTask(0, state, fileUrl));
                if (!indexed.contains(fileUrl)) {
                    toLoad.add(fileUrl);
                }
            }
        }
        return toLoad;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logInfo("LocalStorageState", ">>enterState: reading the index document");
        BackgroundQueue.getFileQueue().post(new androidx.activity.PostedRunnable(new ComponentAdapter(this, 22), 17));
    }

    @Override
    public void createDocument(Idea idea, ParseCallback callback) {
        IdeaDocument document = new IdeaDocument();
        document.idea = idea;
        document.dateCreated = new Date();
        document.dateModified = document.dateCreated;
        createdCount++;
        document.fileUrl = toFileUrl("id" + System.currentTimeMillis() + "_" + createdCount + ".mndl");
        document.saveLocally(new DocumentCallback(callback, document, 0));
    }

    @Override
    public void deleteDocument(String fileUrl, DocumentActionCallback callback) {
        BackgroundQueue.getFileQueue().post(new ReadFileTask(this, new File(fileUrl).getName(), callback, 3));
    }

    @Override
    public void fetchDocument(String fileUrl, ParseCallback callback) {
        IdeaDocument document = new IdeaDocument();
        document.fileUrl = fileUrl;
        BackgroundQueue.getFileQueue().post(new PersistenceTask(4, document, new DocumentCallback(callback, document, 1)));
    }

    @Override
    public void fetchAttachment(ContentHash hash, FileCallback callback) {
        File folder = new File(AppGlobals.appContext.getFilesDir(), "attachments");
        BackgroundQueue.getFileQueue().post(new ReadFileTask(this, callback, new File(folder, hash.fileName)));
    }

    @Override
    public void saveProxyData(IndexDocument indexDocument) {
        indexDocument.saveToFile(new File(AppGlobals.appContext.getFilesDir(), INDEX_FILE_NAME), controller);
    }

    @Override
    public void uploadAttachment(ContentHash hash, InputStream stream, BooleanCallback callback) {
        BackgroundQueue.getFileQueue().post(new ExportTask(this, stream, hash, callback, 4));
    }

    @Override
    public void updateDocument(IdeaDocument document, DocumentActionCallback callback) {
        document.saveLocally(callback);
    }
}
