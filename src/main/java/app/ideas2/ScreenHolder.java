package app.ideas2;

import com.brirolia.mindly.crossplatform.components.IdeaViewNative;

/**
 * The list screen's unit of spacing, in layout points: the radius of the home screen's planets
 * (HOME_TABLET, HOME_PHONE_LAND or HOME_PHONE_VERT, as IdeaViewNative draws them), so that the
 * list's square cells (2.5 units) hold a whole planet as IdeaView draws it in 2.5 radii. It
 * follows the device type and orientation of each layout.
 */
public final class ScreenHolder {
    public static final Companion Companion = new Companion();

    public final double scale;

    private ScreenHolder(double scale) {
        this.scale = scale;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static ScreenHolder access$getInstance$cp() {
        return new ScreenHolder(IdeaViewNative.itemSize().size);
    }
}
