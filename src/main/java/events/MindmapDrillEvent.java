package events;

/**
 * Posted when a node of the mind map is chosen: the document view then shows that idea.
 */
public final class MindmapDrillEvent {
    public final String ideaId;

    public MindmapDrillEvent(String ideaId) {
        this.ideaId = ideaId;
    }
}
