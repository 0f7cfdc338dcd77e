/*
 * Holds eight immutable float crosstalk readings indexed LED 1 to LED 8 and reports them under
 * GROUP_LED_CROSSTALK. Values enter only through the constructor. equals, hashCode and toString
 * all read the fields in LED 1 to 8 order, so two instances with the same readings behave as the
 * same key.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class LedCrosstalkGroup implements GroupProvider {
    /**
     * The declaration order is scrambled, but nothing depends on it, since each member accesses
     * the fields by name.
     */
    public final float crosstalkLed8;
    public final float crosstalkLed7;
    public final float crosstalkLed4;
    public final float crosstalkLed3;
    public final float crosstalkLed6;
    public final float crosstalkLed1;
    public final float crosstalkLed5;
    public final float crosstalkLed2;

    /**
     * The parameters map one-to-one onto crosstalkLed1 through crosstalkLed8. With eight float
     * parameters in a row, the compiler cannot catch a swapped pair.
     */
    public LedCrosstalkGroup(float crosstalkLed1, float crosstalkLed2, float crosstalkLed3, float crosstalkLed4, float crosstalkLed5, float crosstalkLed6, float crosstalkLed7, float crosstalkLed8) {
        this.crosstalkLed1 = crosstalkLed1;
        this.crosstalkLed2 = crosstalkLed2;
        this.crosstalkLed3 = crosstalkLed3;
        this.crosstalkLed4 = crosstalkLed4;
        this.crosstalkLed5 = crosstalkLed5;
        this.crosstalkLed6 = crosstalkLed6;
        this.crosstalkLed7 = crosstalkLed7;
        this.crosstalkLed8 = crosstalkLed8;
    }

    /**
     * The group tag is fixed for the class and does not depend on the stored readings.
     */
    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_LED_CROSSTALK;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // null and any object whose runtime class is not exactly LedCrosstalkGroup return false.
        if (obj == null || LedCrosstalkGroup.class != obj.getClass()) {
            return false;
        }
        LedCrosstalkGroup ledCrosstalkGroup = (LedCrosstalkGroup) obj;
        // Float.compare is used instead of ==, so readings that are both NaN are equal, while 0.0f
        // and -0.0f are not. hashCode's Float.valueOf hashing treats both cases the same way.
        if (!(Float.compare(ledCrosstalkGroup.crosstalkLed1, this.crosstalkLed1) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed2, this.crosstalkLed2) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed3, this.crosstalkLed3) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed4, this.crosstalkLed4) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed5, this.crosstalkLed5) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed6, this.crosstalkLed6) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed7, this.crosstalkLed7) == 0 && Float.compare(ledCrosstalkGroup.crosstalkLed8, this.crosstalkLed8) == 0)) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // The hash follows LED 1 to 8 order, so exchanging two different readings normally changes
        // the hash even though the same values appear.
        return Objects.hash(Float.valueOf(this.crosstalkLed1), Float.valueOf(this.crosstalkLed2), Float.valueOf(this.crosstalkLed3), Float.valueOf(this.crosstalkLed4), Float.valueOf(this.crosstalkLed5), Float.valueOf(this.crosstalkLed6), Float.valueOf(this.crosstalkLed7), Float.valueOf(this.crosstalkLed8));
    }

    /**
     * Labels use the LED spelling, for example crosstalkLED3=0.25, rather than the field names.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LEDCrosstalkGroup{");
        sb.append("crosstalkLED1=");
        sb.append(this.crosstalkLed1);
        sb.append(", crosstalkLED2=");
        sb.append(this.crosstalkLed2);
        sb.append(", crosstalkLED3=");
        sb.append(this.crosstalkLed3);
        sb.append(", crosstalkLED4=");
        sb.append(this.crosstalkLed4);
        sb.append(", crosstalkLED5=");
        sb.append(this.crosstalkLed5);
        sb.append(", crosstalkLED6=");
        sb.append(this.crosstalkLed6);
        sb.append(", crosstalkLED7=");
        sb.append(this.crosstalkLed7);
        sb.append(", crosstalkLED8=");
        return sb.append(this.crosstalkLed8).append('}').toString();
    }
}
