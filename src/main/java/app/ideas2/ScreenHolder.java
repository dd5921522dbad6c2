package app.ideas2;

import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.highlights.AppGlobals;

/**
 * The list screen's unit of spacing, in layout points: the home screen planet's edge over 2.5,
 * so that the list's square cells (2.5 units) are as large as the home screen planets. It is
 * worked out once, on first use, for the device type of that moment.
 */
public final class ScreenHolder {
    public static final Companion Companion = new Companion();
    private static ScreenHolder instance;

    public final double scale;

    private ScreenHolder(double scale) {
        this.scale = scale;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static ScreenHolder access$getInstance$cp() {
        if (instance == null) {
            ItemSize size = AppGlobals.isTabletLayout() ? ItemSize.HOME_TABLET : ItemSize.HOME_PHONE_VERT;
            instance = new ScreenHolder(size.sizeProvider.getSize() / 2.5);
        }
        return instance;
    }
}
