/*
 * Parcelable value that holds one int orientation, defaulting to the left-wrist string resource,
 * and is compared and hashed by that int alone. Parceling writes only the int and rebuilds through
 * the one-argument constructor, so no mask is applied on restore.
 */
package app.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvono.merlin.consumer.R;

public final class WristOrientation implements Parcelable {
    public final int orientation;

    public static final Creator<WristOrientation> CREATOR = new WristOrientationCreator();


    public WristOrientation(int orientation) {
        this.orientation = orientation;
    }

    // bit 0 of the mask selects the left wrist as the default orientation
    public WristOrientation(int orientation, int defaultsMask) {
        // For example, mask 3 gives left_wrist for any orientation passed, while mask 2 keeps the
        // orientation given.
        this.orientation = (defaultsMask & 1) != 0 ? R.string.left_wrist : orientation;
    }

    public WristOrientation() {
        // Mask 1 makes the default instance always the left wrist.
        this(0, 1);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WristOrientation)) return false;
        WristOrientation that = (WristOrientation) other;
        return this.orientation == that.orientation;
    }

    @Override
    public int hashCode() {
        // Using the int directly keeps hashCode consistent with equals, which compares only
        // orientation.
        return orientation;
    }

    @Override
    public String toString() {
        return "WristOrientation(orientation=" + orientation + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(orientation);
    }

    public static final class WristOrientationCreator implements Creator<WristOrientation> {
        @Override
        public WristOrientation createFromParcel(Parcel parcel) {
            // This reads back the single int that writeToParcel wrote, so any new field must be
            // written and read in the same order.
            return new WristOrientation(parcel.readInt());
        }

        @Override
        public WristOrientation[] newArray(int size) {
            return new WristOrientation[size];
        }
    }
}
