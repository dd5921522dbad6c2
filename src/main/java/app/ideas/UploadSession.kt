package app.ideas

/**
 * What holds the list's busy slot while storage works on a request of the list.
 */
interface UploadSession : DragState
