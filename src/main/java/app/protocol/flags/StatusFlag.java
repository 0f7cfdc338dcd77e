/*
 * Gives each sensor status flag its own bit in a 16-bit mask and decodes a mask into the set of
 * flags it contains.
 */
package app.protocol.flags;

import java.util.EnumSet;

/** Sensor status flags. */
public enum StatusFlag {
    LOW_TEMP_CONFIDENCE((short) 0x0001),

    INVALID_TEMPERATURE((short) 0x0004),

    STARTUP_STATE((short) 0x0010),

    OUT_OF_RANGE((short) 0x0080),

    SPOT_CHECK((short) 0x0100),

    PROBE_OFF((short) 0x0400),

    LOW_BATTERY((short) 0x0800),

    BOARD_EXPIRED((short) 0x1000);

    public final short bit;

    StatusFlag(short bit) {
        this.bit = bit;
    }

    /** Returns every flag whose bit is set in the given mask. */
    public static EnumSet<StatusFlag> fromMask(short mask) {
        EnumSet<StatusFlag> set = EnumSet.noneOf(StatusFlag.class);
        for (StatusFlag flag : StatusFlag.values()) {
            // A flag is added only when its whole bit is set. For example, mask 0x0410 gives
            // STARTUP_STATE and PROBE_OFF, and a bit with no constant, such as 0x0002, is ignored.
            if ((flag.bit & mask) == flag.bit) {
                set.add(flag);
            }
        }
        return set;
    }
}
