package app.repository;

import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for ModuleStateHolder.moduleLazy. It builds a flow from selectedModule.
 */
public final class Reader2 extends Lambda implements Function0 {

    public static final Reader2 instance = new Reader2();

    public Reader2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return FlowKt.asStateFlow(ModuleStateHolder.selectedModule);
    }
}
