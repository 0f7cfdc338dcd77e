/*
 * List item that wraps one VitalParameter. It passes 2 and null to the AboutItem constructor and
 * rejects a null parameter.
 */
package app.navigation;

import app.model.card.VitalParameter;
import kotlin.jvm.internal.Intrinsics;

public final class ParameterHolder extends AboutItem {
    public final VitalParameter parameter;

    public ParameterHolder(final VitalParameter parameter) {
        super(2, null);
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        this.parameter = parameter;
    }
}
