package events;

/**
 * Posted on the app's event bus when an idea is tapped in the mind map: the document view then
 * shows the idea whose identifier is ideaId.
 */
public final class MindmapDrillEvent {
    public final String ideaId;

    public MindmapDrillEvent(String ideaId) {
        this.ideaId = ideaId;
    }
}
