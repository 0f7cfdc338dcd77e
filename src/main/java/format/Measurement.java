/*
 * Keeps a total and a count, and turns their ratio into display text with a ValueFormatter chosen
 * at construction. Callers set the counts with setCounts, then call update with a unit code to
 * recompute ratio and text. Until then text stays "--".
 */
package format;

import app.data.ParameterType;
import formatters.FormatterFactory;
import messages.MeasurementRecord;
import mdc.units.MdcUnit;

import org.jetbrains.annotations.NotNull;

public class Measurement {

    public final ValueFormatter formatter;

    public int total;
    public int count;
    public double ratio = Double.NaN;
    public String text = "--";

    public Measurement(@NotNull MeasurementRecord record) {
        formatter = FormatterFactory.create(record.source, record.index, record.active);
    }

    /**
     * Returns true only when either number changed, and does not refresh ratio or text.
     */
    public boolean setCounts(int total, int count) {
        boolean updated = false;

        if (this.total != total || this.count != count) {
            this.total = total;
            this.count = count;
            updated = true;
        }

        return updated;
    }

    public void update(short unit) {
        // A zero count resets ratio to NaN and text to "--" instead of dividing by zero.
        if (count == 0) {
            ratio = Double.NaN;
            text = "--";
            return;
        }

        // Dividing by a double keeps the fraction: a total of 150 over a count of 4 gives 37.5.
        ratio = (total / (double) count);
        text = formatter.format(MdcUnit.fromCode(unit), ratio);
    }

    public Measurement(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public Measurement(ParameterType type, int index) {
        this.formatter = FormatterFactory.create(type, index, false);
    }

}
