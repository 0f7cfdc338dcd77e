/*
 * Returns a read-only StateFlow view of ModuleStateHolder.selectedModule each time it is invoked.
 */
package app.repository;

import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for ModuleStateHolder.moduleLazy. It builds a flow from selectedModule.
 */
public final class ModuleFlowInitializer extends Lambda implements Function0 {

    public static final ModuleFlowInitializer instance = new ModuleFlowInitializer();

    public ModuleFlowInitializer() {
        // The arity 0 given to Lambda matches Function0's no-argument invoke.
        super(0);
    }

    @Override
    public Object invoke() {
        // Collectors see selectedModule's updates through this view but cannot set its value.
        return FlowKt.asStateFlow(ModuleStateHolder.selectedModule);
    }
}
