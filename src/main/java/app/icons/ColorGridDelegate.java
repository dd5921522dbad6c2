package app.icons;

/**
 * The owner of a ColorGridView, told of the color tapped on the grid. The color tab sheet is the
 * only one.
 */
public interface ColorGridDelegate {
}
