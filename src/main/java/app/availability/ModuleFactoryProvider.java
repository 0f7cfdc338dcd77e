/*
 * Lazy initializer for MerlinConfig's connection factory; invoke returns the shared ModuleFactory
 * instance, so every call yields the same object.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModuleFactoryProvider extends Lambda implements Function0 {
    public static final ModuleFactoryProvider instance = new ModuleFactoryProvider();
    public ModuleFactoryProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return ModuleFactory.instance;
    }
}
