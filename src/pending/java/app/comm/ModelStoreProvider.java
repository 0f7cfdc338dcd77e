package app.comm;

import app.comm.model.CommunicationSessionManager;
import app.functions.NullaryFunction;
import di.DependencyApplication;
import injection.GlobalInjection;
import runtime.LambdaBase;
import runtime.TypeRefs;

/**
 * Provider factory for CommunicationSessionManager.
 */
final public class ModelStoreProvider extends LambdaBase implements NullaryFunction {
    /**
     * Shared instance. CommunicationFactory hands it to LazyFactory so the session manager is
     * fetched through getValue.
     */
    static final public ModelStoreProvider INSTANCE = new ModelStoreProvider();

    @Override public Object invoke() {
        DependencyApplication application = GlobalInjection.application;
        // Throws when the global application container has not been started, so callers never
        // receive null.
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationSessionManager) application.container.rootScope.get(TypeRefs.classOf(CommunicationSessionManager.class), null, null);
    }

    public ModelStoreProvider() {
        super(0);
    }
}
