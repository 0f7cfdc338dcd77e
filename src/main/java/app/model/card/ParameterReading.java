/*
 * A Measurement whose values are shown by a FloorFormatter with the given decimal precision.
 */
package app.model.card;

import format.FloorFormatter;
import format.Measurement;

public final class ParameterReading extends Measurement {

    public ParameterReading(int decimalPrecision) {
        super(new FloorFormatter(decimalPrecision));
    }

}
