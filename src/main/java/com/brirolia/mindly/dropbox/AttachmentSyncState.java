package com.brirolia.mindly.dropbox;

/**
 * Where the attachment sync of a DropboxFolderManager stands: NeedsSync lists /attachments,
 * CheckDownloadNeed downloads the remote attachments missing here, CheckUploadNeed uploads the
 * local ones missing there, then InSync; a failed step gives SyncFailed until a change asks again.
 */
public enum AttachmentSyncState {
    NeedsSync,
    CheckDownloadNeed,
    CheckUploadNeed,
    InSync,
    SyncFailed
}
