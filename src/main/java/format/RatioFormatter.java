/*
 * Renders a value as numerator:denominator, searching denominators 2 to 99 for the fraction
 * closest to it.
 */
package format;

import mdc.units.MdcUnit;

import java.util.Locale;

public class RatioFormatter implements ValueFormatter {

    @Override
    public String format(MdcUnit unit, double value) {
        // Find a nice human readable denominator to calculate the ratio.
        long numerator = Math.round(value);
        double error = Math.abs(value - numerator);
        long denominator = 1L;

        // For each denominator i, it tests the truncated value*i and the next integer up. Only a
        // strictly smaller error replaces the best, so ties keep the smaller denominator. 0.333
        // starts as 0:1, becomes 1:2, then 1:3, and no later denominator beats it.
        for (int i = 2; i < 100; i++) {
            int num = (int) (value * i);
            for (int j = 0; j < 2; j++, num++) {
                double testError = Math.abs(value - (num / (double) i));
                if (testError < error) {
                    numerator = num;
                    denominator = i;
                    error = testError;
                }
            }
        }

        // A whole number keeps an error of 0, so 2.0 gives "2:1".
        return String.format(Locale.US, "%d:%d", numerator, denominator);
    }

}
