/*
 * Lazy initializer for moduleRegistry$delegate: fetches the DataStore from Koin's global root
 * scope and throws IllegalStateException when no KoinApplication has been started. The shared
 * INSTANCE is the object handed to kotlin lazy.
 */
package app.comm;

import app.collection.update.DataStore;

public final class ModuleRegistryProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final ModuleRegistryProvider INSTANCE = new ModuleRegistryProvider();

    @Override
    public Object invoke() {
        org.koin.core.KoinApplication application = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (DataStore) application.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DataStore.class), null, null);
    }

    public ModuleRegistryProvider() {
        super(0);
    }
}
