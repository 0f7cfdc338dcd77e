/*
 * Function that ignores its argument and returns a SerialNumber built from the stored identifier,
 * used as the serial-number filter input for scan filters.
 */
package app.comm;

import ble.SerialNumber;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FilterBuilder extends Lambda implements Function1 {

    public final String identifier;

    public FilterBuilder(String identifier) {
        super(1);
        this.identifier = identifier;
    }

    @Override
    public Object invoke(Object o) {
        return new SerialNumber(this.identifier);
    }
}
