package app.comm;

import app.collection.update.DataStore;

/**
 * Resolves the registered DataStore for CommManager's moduleRegistry field. Throws
 * IllegalStateException before the application starts.
 */
public final class ModuleRegistryProvider extends zh.i_2 implements yh.a_2 {
    public static final ModuleRegistryProvider INSTANCE = new ModuleRegistryProvider();

    @Override
    public Object invoke() {
        fj.b_2 application = n8.e_2.s;
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (DataStore) application.a.d.a(zh.t_2.a(DataStore.class), null, null);
    }

    public ModuleRegistryProvider() {
        super(0);
    }
}
