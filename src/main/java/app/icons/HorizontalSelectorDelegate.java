package app.icons;

/**
 * Told which button of a HorizontalSelector was chosen.
 */
public interface HorizontalSelectorDelegate {

	void handleSelection(HorizontalSelector selector, int element);

}
