package app.export;

/**
 * The delegate of a SharingItemView: the panel that holds the row and hears its presses.
 */
public interface SharingItemDelegate {
}
