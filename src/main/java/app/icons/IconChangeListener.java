/*
 * Receives selection changes made in an IdeaEditorView, with a full-change flag.
 */
package app.icons;

public interface IconChangeListener {

	void onSelectionChanged(IdeaEditorView source, ColorSelection selection, boolean fullChange);
	
}
