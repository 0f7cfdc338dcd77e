/*
 * Holds one immutable snapshot of eight float readings, one per LED index 1 to 8, and tags it with
 * the GROUP_LED_DC parameter group through getGroup. The constructor sets the values once, and
 * callers read them through the public final fields. equals, hashCode and toString each walk the
 * eight fields from LED 1 to LED 8, so instances compare by value and can serve as map keys or set
 * members.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class DcLedGroup implements GroupProvider {
    /**
     * The fields are declared from LED 8 downward in mixed order. That order has no effect,
     * because every method refers to the fields by name.
     */
    public final float dcLevelLed8;
    public final float dcLevelLed5;
    public final float dcLevelLed6;
    public final float dcLevelLed3;
    public final float dcLevelLed4;
    public final float dcLevelLed7;
    public final float dcLevelLed1;
    public final float dcLevelLed2;

    /**
     * The parameters fill dcLevelLed1 to dcLevelLed8 in order; all are floats, so a misordered
     * call still compiles.
     */
    public DcLedGroup(float dcLevelLed1, float dcLevelLed2, float dcLevelLed3, float dcLevelLed4, float dcLevelLed5, float dcLevelLed6, float dcLevelLed7, float dcLevelLed8) {
        this.dcLevelLed1 = dcLevelLed1;
        this.dcLevelLed2 = dcLevelLed2;
        this.dcLevelLed3 = dcLevelLed3;
        this.dcLevelLed4 = dcLevelLed4;
        this.dcLevelLed5 = dcLevelLed5;
        this.dcLevelLed6 = dcLevelLed6;
        this.dcLevelLed7 = dcLevelLed7;
        this.dcLevelLed8 = dcLevelLed8;
    }

    /**
     * Returns the same constant for every instance, whatever the readings are.
     */
    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_LED_DC;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // The exact class check makes an instance of any other class unequal, and null is rejected
        // before getClass is called.
        if (obj == null || DcLedGroup.class != obj.getClass()) {
            return false;
        }
        DcLedGroup dcLedGroup = (DcLedGroup) obj;
        // Float.compare counts two NaN readings as equal and treats 0.0f and -0.0f as different.
        // This matches Float.valueOf(...).hashCode() in hashCode, so equal groups always hash
        // alike.
        if (!(Float.compare(dcLedGroup.dcLevelLed1, this.dcLevelLed1) == 0 && Float.compare(dcLedGroup.dcLevelLed2, this.dcLevelLed2) == 0 && Float.compare(dcLedGroup.dcLevelLed3, this.dcLevelLed3) == 0 && Float.compare(dcLedGroup.dcLevelLed4, this.dcLevelLed4) == 0 && Float.compare(dcLedGroup.dcLevelLed5, this.dcLevelLed5) == 0 && Float.compare(dcLedGroup.dcLevelLed6, this.dcLevelLed6) == 0 && Float.compare(dcLedGroup.dcLevelLed7, this.dcLevelLed7) == 0 && Float.compare(dcLedGroup.dcLevelLed8, this.dcLevelLed8) == 0)) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        return Objects.hash(Float.valueOf(this.dcLevelLed1), Float.valueOf(this.dcLevelLed2), Float.valueOf(this.dcLevelLed3), Float.valueOf(this.dcLevelLed4), Float.valueOf(this.dcLevelLed5), Float.valueOf(this.dcLevelLed6), Float.valueOf(this.dcLevelLed7), Float.valueOf(this.dcLevelLed8));
    }

    /**
     * Produces text such as DCLedGroup{DCLevelLED1=1.0, DCLevelLED2=0.5, ...}, with each float
     * rendered by Float.toString and the labels spelled differently from the field names.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DCLedGroup{");
        sb.append("DCLevelLED1=");
        sb.append(this.dcLevelLed1);
        sb.append(", DCLevelLED2=");
        sb.append(this.dcLevelLed2);
        sb.append(", DCLevelLED3=");
        sb.append(this.dcLevelLed3);
        sb.append(", DCLevelLED4=");
        sb.append(this.dcLevelLed4);
        sb.append(", DCLevelLED5=");
        sb.append(this.dcLevelLed5);
        sb.append(", DCLevelLED6=");
        sb.append(this.dcLevelLed6);
        sb.append(", DCLevelLED7=");
        sb.append(this.dcLevelLed7);
        sb.append(", DCLevelLED8=");
        return sb.append(this.dcLevelLed8).append('}').toString();
    }
}
