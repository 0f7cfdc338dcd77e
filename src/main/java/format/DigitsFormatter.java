/*
 * Formats with digits decimals by default, but switches to one or zero decimals for certain
 * MdcUnit ordinals.
 */
package format;

import mdc.units.MdcUnit;

import java.text.NumberFormat;

public class DigitsFormatter extends BaseFormatter {

    public DigitsFormatter(int digitCount) {
        super(digitCount, false);
    }

    @Override
    public String format(MdcUnit unit, double value) {
        NumberFormat format = numberFormat;
        // Resetting to digits first stops a unit override made on the shared format by an earlier
        // call from carrying into this one.
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);

        // A null unit skips the switch and keeps the default. Ordinals 1 and 9 give one decimal,
        // 10 gives none, and any other ordinal keeps digits.
        if (unit != null) {
            switch (unit.ordinal()) {
                case 1:
                case 9:
                    format.setMinimumFractionDigits(1);
                    format.setMaximumFractionDigits(1);
                    break;

                case 10:
                    format.setMinimumFractionDigits(0);
                    format.setMaximumFractionDigits(0);
                    break;
            }
        }

        return format.format(value);
    }

}
