package formatters;

import app.data.ParameterType;
import format.BaseFormatter;
import format.DurationFormatter;
import format.ValueFormatter;

/**
 * Picks the value formatter of a parameter (format.Measurement, the data-binding adapters). The
 * digits come from the caller (the parameter's precision or scale); dropTrailingZeros is true for
 * the cards and false for fixed-decimal output. The remaining-time parameters (INRMT*) are
 * durations in seconds and go through DurationFormatter, whose logger bears that name; every other
 * parameter is a plain number.
 */
public final class FormatterFactory {

    private FormatterFactory() {
    }

    public static ValueFormatter create(ParameterType type, int digits, boolean dropTrailingZeros) {
        if (type != null && type.name().startsWith("INRMT")) {
            return new DurationFormatter();
        }
        return new BaseFormatter(digits, dropTrailingZeros);
    }
}
