/*
 * Immutable bundle of twelve measurement settings, each assigned once in the constructor. equals
 * compares every field, and hashCode folds the same fields with multiplier 59, so equal configs
 * hash alike and can serve as map or set keys.
 */
package app.exception;

import app.chart.scale.ScaleMode;
import app.data.VitalParameter;
import java.util.Objects;

public class MeasurementConfig {
     public final String name;
     public final VitalParameter type;
     public final int count;
     public final double ratio;
     public final int width;
     public final int height;
     public final float scale;
     public final float offset;
     public final int minValue;
     public final int maxValue;
     public final int flags;
     public final ScaleMode extra;

    public MeasurementConfig(
            String name, VitalParameter type, int count, double ratio, int width, int height,
            float scale, float offset, int minValue, int maxValue, int flags, ScaleMode extra) {
        this.name = name;
        this.type = type;
        this.count = count;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.offset = offset;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MeasurementConfig)) {
            return false;
        }
        MeasurementConfig other = (MeasurementConfig) o;
        // Doubles and floats go through compare, so NaN equals NaN while 0.0 and -0.0 differ,
        // which matches the bit-based hashing below.
        return Objects.equals(name, other.name)
                && Objects.equals(type, other.type)
                && count == other.count
                && Double.compare(ratio, other.ratio) == 0
                && width == other.width
                && height == other.height
                && Float.compare(scale, other.scale) == 0
                && Float.compare(offset, other.offset) == 0
                && minValue == other.minValue
                && maxValue == other.maxValue
                && flags == other.flags
                && Objects.equals(extra, other.extra);
    }

    @Override
    public int hashCode() {
        // A null reference hashes as 43, as type and extra do below; int arithmetic wraps on
        // overflow without error.
        int result = 59 + (name == null ? 43 : name.hashCode());
        result = result * 59 + (type == null ? 43 : type.hashCode());
        result = result * 59 + count;
        long ratioBits = Double.doubleToLongBits(ratio);
        // Folds the 64-bit pattern into an int by xoring its two halves; ratio 1.0 has bits
        // 0x3FF0000000000000, which gives 0x3FF00000.
        result = result * 59 + (int) (ratioBits ^ (ratioBits >>> 32));
        result = result * 59 + width;
        result = result * 59 + height;
        // floatToIntBits collapses every NaN to one pattern, which keeps the hash consistent with
        // Float.compare in equals.
        result = result * 59 + Float.floatToIntBits(scale);
        result = result * 59 + Float.floatToIntBits(offset);
        result = result * 59 + minValue;
        result = result * 59 + maxValue;
        result = result * 59 + flags;
        result = result * 59 + (extra == null ? 43 : extra.hashCode());
        return result;
    }
}
