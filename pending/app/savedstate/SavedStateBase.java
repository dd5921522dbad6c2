/*
 * Base for parcelable saved state that wraps a parent's state. When read from a parcel, a missing
 * parent state becomes the shared EMPTY_STATE marker. When that marker is passed back in, it
 * becomes null again.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.v2_2;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<SavedStateBase> CREATOR = new v2_2(3);
    public final Parcelable superState;

    public SavedStateBase() {
        this.superState = null;
    }

    public final int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
    }

    public SavedStateBase(Parcel source, ClassLoader classLoader) {
        Parcelable readParcelable = source.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    public SavedStateBase(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Null is rejected above, so callers who have no parent state pass EMPTY_STATE, and it is
        // stored as null.
        this.superState = parcelable != EMPTY_STATE ? parcelable : null;
    }
}
