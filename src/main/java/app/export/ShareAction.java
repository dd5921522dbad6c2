/*
 * Share menu actions; each one also serves as its button's tag.
 */
package app.export;

public enum ShareAction {
    Send,
    OpenIn,
    CopyToClipboard
}
