/*
 * An immutable weight value that travels through Android Parcels. writeToParcel writes decimal,
 * fraction and unit in that order, and WeightCreator reads them back in the same order, so the two
 * must change together. equals and hashCode both use all three fields.
 */
package app.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a weight measurement.
 *
 * @property decimal the whole-number component.
 * @property fraction the decimal component.
 * @property unit the unit of measure.
 */
public final class Weight implements Parcelable {
  public static final Parcelable.Creator<Weight> CREATOR = new WeightCreator();

  public final int decimal;
  public final int fraction;
  public final String unit;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(this.decimal);
    out.writeInt(this.fraction);
    out.writeString(this.unit);
  }

  public Weight(int decimal, int fraction, String unit) {
    this.decimal = decimal;
    this.fraction = fraction;
    this.unit = unit;
  }

  public static final class WeightCreator implements Creator {
    @Override
    public Object createFromParcel(Parcel in) {
      return new Weight(in.readInt(), in.readInt(), in.readString());
    }

    @Override
    public Object[] newArray(int size) {
      return new Weight[size];
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Weight) {
        Weight weight = (Weight)other;
        if (this.decimal == weight.decimal && this.fraction == weight.fraction && Intrinsics.areEqual(this.unit, weight.unit)) {
          return true;
        }
      }
      
      return false;
    } else {
      return true;
    }
  }
  
  @Override
  public int hashCode() {
    int result = Integer.hashCode(this.decimal);
    result = Integer.hashCode(this.fraction) + result * 31;
    // For decimal 1 and fraction 2, the hash goes 1, then 2 + 31 = 33, then the unit's hash +
    // 1023. The unit must be non-null here.
    return this.unit.hashCode() + result * 31;
  }
  
  /**
   * Returns a string representation of the object.
   */
  @Override
  public String toString() {
    return "Weight(decimal=" + this.decimal + ", fraction=" + this.fraction + ", unit=" + this.unit + ")";
  }
  
  public Weight(int decimal, int fraction, String unit, int mask) {
    // Each set bit of mask replaces one argument with a default: bit 1 gives decimal 150, bit 2
    // gives fraction 0, and bit 4 gives an empty unit. For example, mask 5 keeps only the given
    // fraction.
    this((mask & 1) != 0 ? 150 : decimal, (mask & 2) != 0 ? 0 : fraction, (mask & 4) != 0 ? "" : unit);
  }
  
  public Weight() {
    // Mask 7 applies all three defaults: 150, 0 and an empty unit.
    this(0, 0, null, 7);
  }
}
