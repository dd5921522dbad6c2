package app.export;

/**
 * The delegate of a ShareMenuView: the panel whose selected formats its actions share.
 */
public interface SharingSelectable {
}
