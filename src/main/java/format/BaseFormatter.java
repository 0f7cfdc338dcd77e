/*
 * Formats values with a US-locale NumberFormat that has no grouping separators and at most
 * digitCount decimals; subclasses reuse or reset that format.
 */
package format;

import mdc.units.MdcUnit;

import java.text.NumberFormat;
import java.util.Locale;

public class BaseFormatter implements ValueFormatter {
    
    public final int digits;
    public final NumberFormat numberFormat;

    public BaseFormatter(int digitCount, boolean trailingZeros) {
        this.digits = digitCount;

        numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);

        // When trailingZeros is true the minimum is 0 and trailing zeros are dropped; when false
        // the output is padded. With 2 digits and false, 5.0 becomes "5.00".
        numberFormat.setMinimumFractionDigits(trailingZeros ? 0 : digitCount);
        numberFormat.setMaximumFractionDigits(digitCount);
    }

    @Override
    public String format(MdcUnit unit, double value) {
        return numberFormat.format(value);
    }

}
