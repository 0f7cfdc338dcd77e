/*
 * A Parcelable value for a height split into a whole part, a tenths digit and a unit string, as
 * ProfileDataConsumer builds it from demographics. Equality and the hash cover all three fields.
 * writeToParcel and HeightCreator must keep the same field order: decimal, fraction, then unit.
 */
package app.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Height implements Parcelable {
    public static final Parcelable.Creator<Height> CREATOR = new HeightCreator();
    public final int decimal;
    public final int fraction;
    public final String unit;

    public Height() {
        // A defaults value of 7 sets bits 1, 2 and 4, so all three arguments are replaced: the
        // result is Height(5, 5, "").
        this(0, 0, null, 7);
    }

    // Bits of defaults pick the default value of each argument
    public Height(int decimal, int fraction, String unit, int defaults) {
        // Each set bit replaces one argument with its default. For example, Height(3, 0, "cm", 2)
        // has only bit 2 set and gives Height(3, 5, "cm").
        this((defaults & 1) != 0 ? 5 : decimal, (defaults & 2) != 0 ? 5 : fraction, (defaults & 4) != 0 ? "" : unit);
    }

    public Height(int decimal, int fraction, String unit) {
        this.decimal = decimal;
        this.fraction = fraction;
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Height)) {
            return false;
        }
        Height height = (Height) other;
        return this.decimal == height.decimal && this.fraction == height.fraction && Intrinsics.areEqual(this.unit, height.unit);
    }

    @Override
    public int hashCode() {
        // Calls unit.hashCode(), so unit must be non-null here. Example: decimal 5, fraction 5 and
        // unit "" give (5*31 + 5)*31 + 0 = 4960.
        return this.unit.hashCode() + (Integer.hashCode(this.fraction) + Integer.hashCode(this.decimal) * 31) * 31;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Height(decimal=");
        builder.append(this.decimal);
        builder.append(", fraction=");
        builder.append(this.fraction);
        builder.append(", unit=");
        builder.append(this.unit);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in createFromParcel.
        out.writeInt(this.decimal);
        out.writeInt(this.fraction);
        out.writeString(this.unit);
    }

    public static final class HeightCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the two readInt calls fill decimal and
            // then fraction, as they were written.
            return new Height(parcel.readInt(), parcel.readInt(), parcel.readString());
        }

        @Override
        public Object[] newArray(int size) {
            return new Height[size];
        }
    }
}
