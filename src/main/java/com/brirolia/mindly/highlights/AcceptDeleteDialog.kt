package com.brirolia.mindly.highlights

import app.document.IdeaDocument
import app.util.Logger
import app.util.ParseCallback

/**
 * Receives the document the list screen drills down to and shows its solar system through
 * MainActivity.showDocument, or logs that it could not be read; animateIt tells whether the
 * screen would open with an animation (it opens without one for now).
 */
class AcceptDeleteDialog(val animateIt: Boolean, val fragment: IdeaListViewFragment) : ParseCallback {

    /** The document received last, null before one arrives or when it could not be read. */
    var document: IdeaDocument? = null

    override fun onParsed(ideaDocument: IdeaDocument?) {
        document = ideaDocument
        if (ideaDocument == null) {
            Logger.logWarning(IdeaListViewFragment.TAG, "--drillDownTo: the document could not be read")
        } else {
            Logger.logInfo(IdeaListViewFragment.TAG, "--drillDownTo: fetched " + ideaDocument.fileUrl + " (animated: " + animateIt + ")")
            (fragment.activity as? MainActivity)?.showDocument(ideaDocument.fileUrl)
        }
    }
}
