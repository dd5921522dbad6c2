package app.icons;

/**
 * The owner of an IconSelectorView, told of the icon tapped in it. The category panel is the
 * only one.
 */
public interface IconSelectorDelegate {
}
