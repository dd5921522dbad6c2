package com.brirolia.mindly.highlights

import app.document.IdeaDocument
import app.util.Logger
import app.util.ParseCallback

/**
 * Receives the document the list screen drills down to. Until the document screen is built it
 * only logs the document it got, or that it could not be read; animateIt tells whether the
 * screen would open with an animation.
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
        }
    }
}
