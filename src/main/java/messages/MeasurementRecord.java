/*
 * Value holder for one measurement's settings: source parameter, count, value bounds, priority,
 * flags, index, unit and extra data, all in final fields. equals and hashCode cover the same
 * fields in the same order, so two records that are equal always hash alike and can serve as map
 * keys or set members.
 */
package messages;

import java.util.Objects;

import app.data.ParameterType;
import extras.ExtraData;
import mdc.units.MdcUnit;

public class MeasurementRecord {

  public final String name = null;

  public final ParameterType source;
  public final String tag;
  public final int count;
  public final double minValue;
  public final double maxValue;
  public final int priority;
  public final boolean enabled;
  public final int index;
  public final MdcUnit range;
  public final boolean active;

  public final ExtraData extra;

  // name and tag are accepted but always stored as null
  public MeasurementRecord(
      String name, ParameterType source, String tag, int count, double minValue, double maxValue,
      int priority, boolean enabled, int index, MdcUnit range, boolean active, ExtraData extra) {

    this.source = source;
    this.tag = null;
    this.count = count;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.priority = priority;
    this.enabled = enabled;
    this.index = index;
    this.range = range;
    this.active = active;
    this.extra = extra;
  }

  /**
   * Compares every field, name and tag included; the doubles go through Double.compare, so NaN
   * matches NaN and 0.0 differs from -0.0, the same view of equality the bit-based hash below
   * uses.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MeasurementRecord)) return false;
    MeasurementRecord other = (MeasurementRecord) o;
    Objects.requireNonNull(other);
    // Null-safe comparison: two nulls match, while a null and a non-null value differ.
    if (this.name == null ? other.name != null : !this.name.equals(other.name)) return false;
    if (this.source == null ? other.source != null : !this.source.equals(other.source))
      return false;
    if (this.tag == null ? other.tag != null : !this.tag.equals(other.tag)) return false;
    if (this.count != other.count) return false;
    // Double.compare returns 0 only for identical values under its ordering; plain != would treat
    // NaN as unequal to itself.
    if (Double.compare(this.minValue, other.minValue) != 0) return false;
    if (Double.compare(this.maxValue, other.maxValue) != 0) return false;
    if (this.priority != other.priority) return false;
    if (this.enabled != other.enabled) return false;
    if (this.index != other.index) return false;
    if (this.range == null ? other.range != null : !this.range.equals(other.range)) return false;
    if (this.active != other.active) return false;
    if (this.extra == null ? other.extra != null : !this.extra.equals(other.extra)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field in as result * 59 + fieldHash, using 43 for a null reference and 79 or 97
    // for true or false; for example, a null name makes the first step 1 * 59 + 43 = 102.
    final int PRIME = 59;
    int result = 1;
    final Object $name = this.name;
    result = result * PRIME + ($name == null ? 43 : $name.hashCode());
    final Object $source = this.source;
    result = result * PRIME + ($source == null ? 43 : $source.hashCode());
    final Object $tag = this.tag;
    result = result * PRIME + ($tag == null ? 43 : $tag.hashCode());
    result = result * PRIME + this.count;
    final long $minValue =
        Double.doubleToLongBits(this.minValue);
    // Mixes the high and low 32 bits of the double's bit pattern, as Double.hashCode does, so
    // values equal under Double.compare get the same hash.
    result = result * PRIME + (int) ($minValue ^ $minValue >>> 32);
    final long $maxValue =
        Double.doubleToLongBits(this.maxValue);
    result = result * PRIME + (int) ($maxValue ^ $maxValue >>> 32);
    result = result * PRIME + this.priority;
    // Booleans map to two distinct odd constants rather than 1 and 0, so a true and a false flag
    // change the hash differently.
    result = result * PRIME + (this.enabled ? 79 : 97);
    result = result * PRIME + this.index;
    final Object $range = this.range;
    result = result * PRIME + ($range == null ? 43 : $range.hashCode());
    result = result * PRIME + (this.active ? 79 : 97);
    final Object $extra = this.extra;
    result = result * PRIME + ($extra == null ? 43 : $extra.hashCode());
    return result;
  }
}
