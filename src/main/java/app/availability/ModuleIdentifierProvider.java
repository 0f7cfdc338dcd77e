/*
 * Lazy initializer for MerlinConfig's session store; invoke returns the shared
 * ModuleIdentifierFixer, the same instance that SessionModule and PreConditionsChecker use.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModuleIdentifierProvider extends Lambda implements Function0 {
    public static final ModuleIdentifierProvider instance = new ModuleIdentifierProvider();
    public ModuleIdentifierProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return ModuleIdentifierFixer.instance;
    }
}
