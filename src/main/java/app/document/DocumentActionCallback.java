package app.document;

import app.ideas2.DocumentFetchListener;
import app.ideas2.ProxySection;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;
import com.brirolia.mindly.persistence.LocalStorageState;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single class serves several callback roles. The meaning of owner, key and pending depends on
 * mode.
 */
public final class DocumentActionCallback  implements ParseCallback, BooleanCallback, DocumentFetchListener {

    public final int mode;
    /** The object the callback works on, depending on the mode, e.g. a PersistenceController,
     a LocalStorageState or a found ProxySection.
     */
    public Object owner;

    /** Extra data the callback needs, e.g. a file URL, a stream or a document */
    public final Object key;
	public Object pending;

    /**
     * Mode 4 is a search: key is the file URL that onProxyMatched compares against.
     */
    public DocumentActionCallback(String lookingForFileUrl) {
        mode = 4;
        key = lookingForFileUrl;
    }


    /** Also used as a recursive loop for processing a list of files. */
    public DocumentActionCallback(Object reference, Object extra, Object remainingReference, int usedFor) {
        mode = usedFor;
        owner = reference;
        key = extra;

        // The items remaining for the next turns, if this is a loop
        pending = remainingReference;
    }


    // It collects the matching ProxySection as well.
    @Override public boolean onProxyMatched( IdeaProxy proxyToTest, ProxySection proxySection ) {
        String lookingFor = (String) key;
        // On a match, pending holds the proxy and owner holds its section. The search object
        // itself is the result.
        if (proxyToTest.fileUrl.equals(lookingFor)) {
            // FOUND the fileURL we were looking for in this ProxySection.
            pending = proxyToTest;
            owner = proxySection;
            return true;
        }

        return false;
    }


    /**
     * Used as a loop over files: owner is the LocalStorageState, key is the file URL, and pending
     * is the list still to fetch.
     */
    @Override
    public void onParsed(IdeaDocument ideaDocument) {
        Logger.logInfo("LocalStorageState", "---fetchAndNotifyFiles: Entering block after fetching document");
        // Once the state is inactive, the loop stops and the remaining files are never fetched.
        if ( !((LocalStorageState) owner).isActive() ) {
            return;
        }

        // A document that cannot be fetched is logged, and the loop still continues with the next
        // file.
        if ( ideaDocument == null ) {
            Logger.logError( "LocalStorageState", "fetchAndNotifyFiles: Could not fetch document with fileURL " + (String) key );
        } else {
            IdeaProxy newProxy = new IdeaProxy();
            newProxy.updateFrom(ideaDocument);

            ((LocalStorageState) owner).controller.onProxyDocumentFound( ((LocalStorageState) owner), newProxy );
        }

        // RECURSIVE LOOP: fetch the next remaining file
        LocalStorageState state = (LocalStorageState) owner;
        ArrayList<String> remainingFiles = (ArrayList<String>) pending;
        if ( remainingFiles != null && !remainingFiles.isEmpty() ) {
            // The same list is taken from and passed on, so it shrinks by one each turn until it
            // is empty.
            String nextFileUrl = remainingFiles.remove( 0 );
            state.fetchDocument( nextFileUrl, new DocumentActionCallback( state, nextFileUrl, remainingFiles, 0 ) );
        }
    }



	@Override
	public void onResult( boolean result ) {

        switch(mode) {

            // Mode 2: owner is a PersistenceController, key is the saved IdeaDocument, and pending
            // is the caller's BooleanCallback.
            case 2:

                if (result) {
                    // Now successful so write the proxy again.
                    IdeaProxy proxy = ((PersistenceController) owner).findDocument( ((IdeaDocument)key).fileUrl );
                    if (proxy != null) {
                        // The proxy is refreshed from the saved document before the proxy list is
                        // written.
                        proxy.updateFrom( (IdeaDocument)key );
                        ((PersistenceController) owner).saveIdeaProxyList();

                        ((HashMap) ((PersistenceController) owner).scheduler.target).remove( ((IdeaDocument) key).fileUrl );
						((PersistenceController) owner).scheduler.storeLoadedIdea(((IdeaDocument) key).idea, ((IdeaDocument) key).fileUrl);

                        ((BooleanCallback) pending).onResult(true);

                        return;
                    } else {
                        Logger.logError( "PersistenceController", "LOGIC ERROR: After updating document we did not find corresponding proxy" );
                    }
                }

                // Failed
                ((BooleanCallback) pending).onResult( false );
                break;

        // Mode 1: key is the stream opened for reading. It is closed before the caller is told the
        // result.
        case 1:
            // Close the file access

            try {
                ((FileInputStream) key).close();
            } catch ( IOException ignored ) {
            }

            // And notify who wanted it
            ((BooleanCallback) pending).onResult( result );
            break;

        // Here owner is a PersistenceController, key is the file URL, and pending is the caller's
        // BooleanCallback.
        default: // Document deleted - remove its proxy and notify the caller
            if (result) {
                String fileUrlAsKey = (String) key;
                boolean proxyFound = false;
                procurement: for( ProxySection otherSection: ((PersistenceController) owner).proxyList.sections ) {
                    for( IdeaProxy proxy : otherSection.proxies ) {
                        if (proxy.fileUrl.equals( fileUrlAsKey )) {
                            // FOUND the fileURL we were looking for in this ProxySection.
                            otherSection.proxies.remove( proxy );
                            proxyFound = true;
                            // Leaving both loops right after remove avoids continuing to iterate a
                            // list that was just changed.
                            break procurement;
                        }
                    }
                }
                String msg;
                if ( proxyFound ) {
                    ((HashMap) ((PersistenceController) owner).scheduler.target).remove( (String) key );

                    // Since we already updated all the inner structures, we just need to save the file to storage now.
                    ( (PersistenceController) owner ).saveIdeaProxyList();

                    msg = "CASE: SUCCESS to delete a document";
                } else {
                    // A missing proxy is still reported as success, because the file itself was
                    // deleted.
                    msg = "ERROR: After deleting document we did not find it any longer. Lets still pretend things went fine.";
                }
                Logger.logInfo( "PersistenceController", msg );
                ( (BooleanCallback) pending ).onResult( true );
            } else {
                Logger.logError( "PersistenceController", "ERROR: Failed to delete idea document with fileURL="+(String) key );
                ( (BooleanCallback) pending ).onResult( false );
            }
        }
	}
}
