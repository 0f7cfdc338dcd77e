package app.navigation;

import card.VitalParameter;
import checks.NullChecks;

/**
 * Passes 2 and null to AboutItem. The parameter must be non-null.
 */
public final class ParameterHolder extends AboutItem {
    public final VitalParameter parameter;

    public ParameterHolder(final VitalParameter parameter) {
        super(2, null);
        NullChecks.checkNotNullParameter(parameter, "parameter");
        this.parameter = parameter;
    }
}
