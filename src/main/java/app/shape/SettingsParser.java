/*
 * Holds one int, pageSize, which the constructors set directly, clamp from a kind, or copy from a
 * kind that also picks which JSON fields must be present; getSize turns it into a size. Static
 * helpers check indexes and ranges, throwing with the offending values in the message, and build a
 * two-point line Path.
 */
package app.shape;
import app.util.Sizable;

import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.highlights.AppGlobals;
import android.graphics.Path;
import org.json.JSONException;
import org.json.JSONObject;
public class SettingsParser implements Sizable {
    public int pageSize = 5;

    public SettingsParser(int size) {
        this.pageSize = size;
    }
    @Override
    public int getSize() {
        switch (pageSize) {
            case 8:
                // pageSize 8 scales HOME_PHONE_LAND by 4.117647, truncated toward zero; any other
                // value gives 154 on tablet layout and 96 otherwise.
                return (int) (ItemSize.HOME_PHONE_LAND.size * 4.117647F);
            default:
                return AppGlobals.isTabletLayout() ? 154 : 96;
        }
    }

    public SettingsParser() {
    }

    // kinds 16 to 20 are kept, any other falls back to 15
    public SettingsParser(int kind, int unused) {
        this(kind >= 16 && kind <= 20 ? kind : 15);
    }

    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("index: ", index, ", size: ", size));
        }
    }

    public static void checkIndexInclusive(int index, int size) {
        // Unlike checkIndex, an index equal to size passes: size 3 accepts 3.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("index: ", index, ", size: ", size));
        }
    }

    public static void checkRange(int fromIndex, int toIndex, int size) {
        // Bounds are checked before order, so from 5 to 3 with size 10 gives
        // IllegalArgumentException, not IndexOutOfBoundsException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("fromIndex: ", fromIndex, " > toIndex: ", toIndex));
        }
    }

    public static Path linePath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    public SettingsParser(JSONObject json, int kind) throws JSONException {
        this.pageSize = kind;
        // Kind 7 requires startTimeMillis and endTimeMillis; any other kind requires
        // commitmentPaymentsCount, as the get calls throw JSONException on a missing key.
        if (kind != 7) {
            json.getInt("commitmentPaymentsCount");
            json.optInt("subsequentCommitmentPaymentsCount");
            return;
        }
        json.getLong("startTimeMillis");
        json.getLong("endTimeMillis");
    }
}
