package app.shape;
import app.util.Sizable;

import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.highlights.AppGlobals;
/**
 * The one int field holds whatever a constructor was given: a size, a kind or an event limit.
 */
public class SettingsParser implements Sizable {
    public int pageSize = 5;

    public SettingsParser(int size) {
        this.pageSize = size;
    }
    @Override
    public int getSize() {
        // Kind 8 scales the landscape phone size and truncates it, so size 10 gives 41; any other
        // value gives 154 or 96.
        switch (pageSize) {
            case 8:
                return (int) (ItemSize.HOME_PHONE_LAND.size * 4.117647F);
            default:
                return AppGlobals.isTabletLayout() ? 154 : 96;
        }
    }

    public SettingsParser() {
    }

    // kinds 16 to 20 are kept, any other falls back to 15
    public SettingsParser(int kind, int unused) {
        // The second argument is ignored, so kind 3 becomes 15.
        this(kind >= 16 && kind <= 20 ? kind : 15);
    }
}
