package com.brirolia.mindly.highlights

import com.brirolia.mindly.dropbox.DropboxSuggestionDialog

/**
 * Work the home screen posts for later, chosen by mode: 3 shows the Dropbox suggestion.
 */
class ResumeTask(val fragment: IdeaListViewFragment, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            3 -> DropboxSuggestionDialog().show(fragment.fragmentManager, "DropboxSuggestionDialog")
        }
    }
}
