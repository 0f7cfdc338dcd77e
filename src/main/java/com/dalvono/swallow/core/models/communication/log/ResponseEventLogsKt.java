/*
 * Turns measurement payloads into one-line, labelled text for logs. The temperature payload's
 * readings are appended in a fixed order. Its set of StatusFlag values is collapsed into one bit
 * mask: toMask ORs together the value rawData gives for each flag, and the mask is printed in hex.
 * rawData finds that value through WhenMappings, which turns each flag's ordinal into a switch
 * case. The trend payload is written the same way, field by field, with no mask.
 */
package com.dalvono.swallow.core.models.communication.log;


import kotlin.jvm.internal.Intrinsics;

import app.measurement.TrendInfoPayload;
import app.measurement.TemperaturePayload;
import app.protocol.flags.StatusFlag;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;

public final class ResponseEventLogsKt {
    public static final String access$toLogData(TemperaturePayload temperaturePayload) {
        return toLogData(temperaturePayload);
    }

    /**
     * Ordinals 0 to 7 map through WhenMappings to cases 1 to 8, giving 1, 4, 16, 128, 256, 1024,
     * 2048 and 4096. Any later ordinal finds 0 in the table and falls to default, so it adds
     * nothing to the mask.
     */
    private static final short rawData(StatusFlag statusFlag) {
        switch (WhenMappings.$EnumSwitchMapping$0[statusFlag.ordinal()]) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 16;
            case 4:
                return 128;
            case 5:
                return 256;
            case 6:
                return 1024;
            case 7:
                return 2048;
            case 8:
                return 4096;
            default:
                return 0;
        }
    }

    public static final String toLogData(TemperaturePayload temperaturePayload) {
        StringBuilder builder = new StringBuilder("O: ");
        builder.append(temperaturePayload.bodyTemp);
        builder.append(", E: ");
        EnumSet<StatusFlag> exceptionSet = temperaturePayload.exceptionSet;
        Intrinsics.checkNotNullExpressionValue(exceptionSet, "temperatureExceptions");
        // %02X only pads to at least two hex digits. A mask of 1|4 prints as 0x05, while one
        // holding 4096 prints as 0x1000. All eight values together give 7573, or 0x1D95, which
        // still fits in a positive short.
        builder.append(String.format("0x%02X", Arrays.copyOf(new Object[]{Short.valueOf(toMask(exceptionSet))}, 1)));
        builder.append(", T: ");
        builder.append(temperaturePayload.exceptionValue);
        builder.append(", C: ");
        builder.append(temperaturePayload.confidence);
        builder.append(", T1: ");
        builder.append(temperaturePayload.minTemp);
        builder.append(", T2: ");
        builder.append(temperaturePayload.avgTemp);
        builder.append(", T3: ");
        builder.append(temperaturePayload.stdDev);
        builder.append(", T4: ");
        builder.append(temperaturePayload.maxTemp);
        return builder.toString();
    }

    /**
     * An empty set yields 0, printed as 0x00. An EnumSet holds no duplicates, and OR makes the
     * iteration order irrelevant.
     */
    private static final short toMask(EnumSet<StatusFlag> enumSet) {
        Iterator it = enumSet.iterator();
        short s = 0;
        while (it.hasNext()) {
            StatusFlag statusFlag = (StatusFlag) it.next();
            Intrinsics.checkNotNullExpressionValue(statusFlag, "temperatureException");
            s = (short) (s | rawData(statusFlag));
        }
        return s;
    }

    public static final String access$toLogData(TrendInfoPayload responseEventPayload) {
        return toLogData(responseEventPayload);
    }

    public static final String toLogData(TrendInfoPayload responseEventPayload) {
        // Produces text of the form "FR: a, MPR: b, STP: c, SSI: d, TSC: e", each value appended
        // with StringBuilder's default conversion.
        StringBuilder builder = new StringBuilder("FR: ");
        builder.append(responseEventPayload.fr);
        builder.append(", MPR: ");
        builder.append(responseEventPayload.mpr);
        builder.append(", STP: ");
        builder.append(responseEventPayload.stp);
        builder.append(", SSI: ");
        builder.append(responseEventPayload.ssi);
        builder.append(", TSC: ");
        builder.append(responseEventPayload.tsc);
        return builder.toString();
    }

    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            // Sized to the full enum so that any ordinal can index it. Entries past index 7 stay
            // 0, which rawData treats as default.
            int[] mapping = new int[StatusFlag.values().length];
            mapping[0] = 1;
            mapping[1] = 2;
            mapping[2] = 3;
            mapping[3] = 4;
            mapping[4] = 5;
            mapping[5] = 6;
            mapping[6] = 7;
            mapping[7] = 8;
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
