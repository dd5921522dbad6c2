// Piece of com/brirolia/mindly/highlights/SettingsActivity.java: the old Dropbox link (linkToDropbox and the end of its
// result, request code 7456784), which needs com.brirolia.mindly.sync.DropboxSync; the lines return to the class when
// that class builds.

import com.brirolia.mindly.sync.DropboxSync;

// methods, before onActivityResult
	public void linkToDropbox() {
		Logger.logDebug("SettingsActivity", ">>onClickLinkToDropbox");
		// Request code for the Dropbox link result
		DropboxSync.getInstance().getAccountManager().startLink(this, 7456784);			
	}
		
// onActivityResult, request 7456784: after the if/else on the result code
				// Called for both success and failure, so the sync side always learns the link
				// attempt ended.
				DropboxSync.getInstance().onLinkFinished();
