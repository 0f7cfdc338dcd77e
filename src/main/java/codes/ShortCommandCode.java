package codes;

import data.CommandCode;

/**
 * Lost info record holding one 16-bit value (written from its caller, ExtendedSensorReceiver: the
 * software version, one hex digit per version part).
 */
public class ShortCommandCode extends CommandCode {
    public final short value;

    public ShortCommandCode(int code, short value) {
        super(code);
        this.value = value;
    }
}
