/*
 * Converts between the communication layer's ModuleID and the card model's DeviceType in both
 * directions, returning null for any value with no counterpart; it also holds a random numeric
 * string made once when the class loads.
 */
package app.navigation;

import com.dalvono.swallow.core.models.communication.ModuleID;
import kotlin.jvm.internal.Intrinsics;
import app.model.card.DeviceType;

public final class DeviceTypes {
    /**
     * Math.random scaled by 1000000 and truncated gives a value from 0 to 999999, fixed for the
     * life of the process.
     */
    public static final String randomSuffix = String.valueOf((long) (Math.random() * ((double) 1000000)));

    public static final DeviceType toDeviceType(ModuleID $this$toDeviceType) {
        switch ($this$toDeviceType) {
            case MIGHTYSAT:
                return DeviceType.MIGHTYSAT;
            case STK:
                return DeviceType.STK;
            case ISPO2:
                return DeviceType.ISPO2;
            case ISPO2_RX:
                return DeviceType.ISPO2_RX;
            default:
                return null;
        }
    }

    /**
     * Maps by ordinal rather than by constant name, so reordering the DeviceType constants changes
     * the result; ordinal 2 and any ordinal above 4 return null.
     */
    public static final ModuleID toModuleId(DeviceType $this$toModuleId) {
        Intrinsics.checkNotNullParameter($this$toModuleId, "<this>");
        // DeviceType ordinals: 0 ISPO2, 1 ISPO2_RX, 3 MIGHTYSAT, 4 STK.
        int i2 = $this$toModuleId.ordinal();
        if (i2 == 0) {
            return ModuleID.ISPO2;
        }
        if (i2 == 1) {
            return ModuleID.ISPO2_RX;
        }
        if (i2 != 3) {
            return i2 != 4 ? null : ModuleID.STK;
        }
        return ModuleID.MIGHTYSAT;
    }
}
