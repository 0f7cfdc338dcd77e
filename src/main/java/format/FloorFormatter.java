/*
 * Chooses precision by size: two decimals below 1, one decimal below 10, and none from 10 up; the
 * latter two round down.
 */
package format;

import mdc.units.MdcUnit;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FloorFormatter extends BaseFormatter {

    public FloorFormatter(int digitCount) {
        super(digitCount, false);
    }

    @Override
    public String format(MdcUnit unit, double value) {
        // Builds a fresh DecimalFormat on each call, so digits and the inherited numberFormat are
        // not used.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);

        if (value < 1) {
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            // Returns before FLOOR is set, so values below 1 use the default half-even rounding:
            // 0.456 gives "0.46".
            return format.format(value);
        } else {
            if (value < 10) {
                format.setMinimumFractionDigits(1);
                format.setMaximumFractionDigits(1);
            } else {
                format.setMinimumFractionDigits(0);
                format.setMaximumFractionDigits(0);
            }
        }

        // Rounds toward negative infinity: 9.99 gives "9.9" and 97.8 gives "97".
        format.setRoundingMode(RoundingMode.FLOOR);

        return format.format(value);
    }

}
