/*
 * Rebuilds a CirclePageIndicator$SavedState from a Parcel: the state is built from the Parcel
 * first, then one int is read into its value field, so writing must follow the same order.
 */
package com.brirolia.mindly.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        CirclePageIndicator$SavedState ss = new CirclePageIndicator$SavedState(p);
        ss.value = p.readInt();
        return ss;
    }

    @Override
    public final Object[] newArray(int size) {
        return new CirclePageIndicator$SavedState[size];
    }
}
