/*
 * Formats whole numbers with no decimals and all other values with exactly one, ignoring the digit
 * count and the unit.
 */
package format;

import mdc.units.MdcUnit;

import java.text.NumberFormat;

public class AutoDecimalFormatter extends BaseFormatter {

    public AutoDecimalFormatter(int digitCount) {
        super(digitCount, false);
    }

    @Override
    public String format(MdcUnit unit, double value) {
        NumberFormat numberFormat = this.numberFormat;
        // Changes the shared numberFormat on every call, so each branch sets both limits. 98.0
        // gives "98" and 98.46 gives "98.5".
        if (value % 1 == 0.0) {
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(0);
        } else {
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setMaximumFractionDigits(1);
        }

        return numberFormat.format(value);
    }

}
