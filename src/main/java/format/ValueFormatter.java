/*
 * Interface that turns a double and its MdcUnit into display text.
 */
package format;

import mdc.units.MdcUnit;

public interface ValueFormatter {

    String format(MdcUnit unit, double value);

}
