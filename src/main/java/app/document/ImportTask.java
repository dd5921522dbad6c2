/*
 * Parses an imported document from a stream on a background thread and posts the outcome to the
 * main queue. Mode 0 reads OPML with a namespace-aware SAX reader that feeds an OpmlParser. It
 * wraps the parser's root idea in a new IdeaDocument and posts a PersistenceTask of kind 2. A null
 * root or any exception posts a PostedRunnable of kind 15 instead. Other modes read the stream
 * directly as an IdeaDocument, posting PersistenceTask kind 3 on success or PostedRunnable kind 16
 * on failure.
 */
package app.document;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.color.Idea;
import app.export.OpmlParser;
import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ParseCallback;

public final class ImportTask implements Runnable {
    public final int mode;
    public final InputStream stream;
    public final ParseCallback callback;

    public ImportTask(BufferedInputStream bufferedInputStream, ParseCallback parseCallback, int mode) {
        this.mode = mode;
        this.stream = bufferedInputStream;
        this.callback = parseCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Runnable statusNotifier;
        switch (this.mode) {
            case 0:
                Idea idea = null;
                try {
                    Logger.logInfo("OPMLParser", ">>readFrom: Starting reading OPML from stream");
                    OpmlParser opmlParser = new OpmlParser();
                    opmlParser.text = new StringBuffer();
                    SAXParserFactory newInstance = SAXParserFactory.newInstance();
                    newInstance.setNamespaceAware(true);
                    XMLReader xMLReader = newInstance.newSAXParser().getXMLReader();
                    // Imported files must not pull in external entities
                    try {
                        // If the parser does not support either feature, the SAXException is
                        // ignored and parsing goes on with the parser's defaults.
                        xMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException unsupported) {
                    }
                    xMLReader.setContentHandler(opmlParser);
                    xMLReader.parse(new InputSource(this.stream));
                    Idea idea2 = opmlParser.rootIdea;
                    Logger.logInfo("OPMLParser", "<<readFrom: Finished reading, got idea =" + idea2);
                    // A parse that completes without a root idea is handled like a failure,
                    // because idea stays null.
                    if (idea2 == null) {
                        Logger.logError("ExportImport ", "ERROR: Could not decode OPML file > resulting idea was NULL");
                    } else {
                        idea = idea2;
                    }
                } catch (Exception e) {
                    Logger.logException("Data", "ERROR: Could not read import OPML data ", e);
                }
                if (idea != null) {
                    IdeaDocument ideaDocument = new IdeaDocument();
                    // One Date instance sets both created and modified, so an imported document
                    // starts with equal timestamps.
                    Date date = new Date();
                    ideaDocument.dateModified = date;
                    ideaDocument.dateCreated = date;
                    ideaDocument.idea = idea;
                    statusNotifier = new PersistenceTask(2, this, ideaDocument);
                } else {
                    statusNotifier = new androidx.activity.PostedRunnable(this, 15);
                }
                BackgroundQueue.postToMain(statusNotifier);
                return;
            default:
                try {
                    IdeaDocument ideaDocument2 = new IdeaDocument();
                    ideaDocument2.readFrom(this.stream);
                    // Only a fully read document is posted; if readFrom throws part way, the
                    // failure runnable is posted instead.
                    BackgroundQueue.postToMain(new PersistenceTask(3, this, ideaDocument2));
                    return;
                } catch (Exception e2) {
                    Logger.logException("Data", "ERROR: Could not read import Mindly data ", e2);
                    BackgroundQueue.postToMain(new androidx.activity.PostedRunnable(this, 16));
                    return;
                }
        }
    }
}
