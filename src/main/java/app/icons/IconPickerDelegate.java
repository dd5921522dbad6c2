package app.icons;

/**
 * The owner of an IconCategoryListView, told of the row tapped in it. The icon tab is the only
 * one.
 */
public interface IconPickerDelegate {
}
