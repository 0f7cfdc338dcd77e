/*
 * Lazy initializer for MerlinConfig's alert handler; invoke builds a new ConnectionRetryPolicy
 * each time, but the lazy calls it only once.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModuleSupportProvider extends Lambda implements Function0 {
    public static final ModuleSupportProvider instance = new ModuleSupportProvider();
    public ModuleSupportProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return new ConnectionRetryPolicy();
    }
}
