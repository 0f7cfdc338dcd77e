/*
 * Works like DigitsFormatter but keys on other MdcUnit ordinals: 4 and 6 give one decimal, 5 gives
 * none, and any other ordinal or a null unit gives digits decimals.
 */
package format;

import mdc.units.MdcUnit;

import java.text.NumberFormat;

public class OrdinalDigitsFormatter extends BaseFormatter {

    public OrdinalDigitsFormatter(int digitCount) {
        super(digitCount, false);
    }

    @Override
    public String format(MdcUnit unit, double value) {
        NumberFormat format = numberFormat;
        // Reset on every call because numberFormat is shared; otherwise an earlier ordinal case
        // would leave its limits in place.
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);

        if (unit != null) {
            switch (unit.ordinal()) {
                case 4:
                    format.setMinimumFractionDigits(1);
                    format.setMaximumFractionDigits(1);
                    break;
                case 5:
                    format.setMinimumFractionDigits(0);
                    format.setMaximumFractionDigits(0);
                    break;
                case 6:
                    format.setMinimumFractionDigits(1);
                    format.setMaximumFractionDigits(1);
                    break;
            }
        }

        return format.format(value);
    }

}
