package drag;

/**
 * Where a drop lands in a solar system view: the kind of target (a DropTarget: an idea, an adder
 * or the parent) and the index of the idea or adder.
 */
public final class IdeaPosition {
    public final int kind;
    public Object target;
    public int index;

    public IdeaPosition(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "IdeaPosition{target=" + target + ", index=" + index + "}";
    }
}
