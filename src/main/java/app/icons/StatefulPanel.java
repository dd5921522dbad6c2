package app.icons;

/**
 * The owner of an IconCategoryDetailView, which closes the panel and takes the chosen icon. The
 * icon tab is the only one.
 */
public interface StatefulPanel {
}
