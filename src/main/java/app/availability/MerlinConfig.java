/*
 * Supplies the communication service with its configuration: two fixed strings, the shared
 * DefaultSettings, and collaborators that are each held in a Kotlin lazy. Each getter calls
 * getValue on its lazy, so the matching provider runs on the first call only and later calls
 * return the cached object. The providers either return singletons, return the DeviceSessionStore
 * passed to the constructor, or build one new object. getOtaChecker does not use a lazy and builds
 * a fresh PreConditionsChecker on every call.
 */
package app.availability;

import android.content.Context;

import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;

import app.collection.update.DataStore;
import app.comm.CommunicationFactory;
import app.comm.CommManager;
import app.comm.ConnectionFactory;
import app.comm.ServiceConfig;
import app.comm.ServiceLogger;
import app.comm.model.CommunicationSessionManager;
import device.session.DeviceSessionManager;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class MerlinConfig implements ServiceConfig {

    public final String version;
    public final String packageName;

    public final Lazy<String> appName;
    public final Lazy<ConnectionFactory> moduleFactory;
    public final Lazy<CommunicationSessionManager> moduleIdentifier;
    public final Lazy<CommunicationFactory> moduleSupport;
    public final Lazy<CommManager> sessionModule;
    public final DataStore defaultSettings;
    public final Lazy<DeviceSessionManager<?>> sessionStorage;
    public final Lazy<ServiceLogger> preConditions;
    public final Lazy<Class<?>> serviceClass;

    /**
     * The context is kept only inside the AppNameProvider, so no resource is read until the app
     * name is first requested.
     */
    public MerlinConfig(Context ctx, DeviceSessionStore sessionStore) {

        this.packageName = "com.dalvono.merlin.consumer";

        this.appName = LazyKt.lazy(new AppNameProvider(ctx));

        this.version = "2.0.2.0";

        this.moduleSupport = LazyKt.lazy(ModuleSupportProvider.instance);

        this.sessionModule = LazyKt.lazy(SessionModuleProvider.instance);

        this.moduleIdentifier = LazyKt.lazy(ModuleIdentifierProvider.instance);

        this.moduleFactory = LazyKt.lazy(ModuleFactoryProvider.instance);

        this.serviceClass = LazyKt.lazy(ServiceClassProvider.instance);

        this.defaultSettings = DefaultSettings.instance;

        // getEventSink always returns this same sessionStore object.
        this.sessionStorage = LazyKt.lazy(new SessionStorageProvider(sessionStore));

        // The lazy builds one NoOpEventLogger, so getLogSink hands out a logger that discards
        // everything passed to it.
        this.preConditions = LazyKt.lazy(NoOpLoggerProvider.instance);

    }

    @Override
    public OTAPreConditionsChecker getOtaChecker() {
        // Not cached, so each call gets a new checker; the checker holds no fields of its own.
        return new PreConditionsChecker();
    }

    @Override
    public DataStore getSettings() {return defaultSettings;}

    @Override
    public String getVersion() {
        return appName.getValue();
    }

    @Override
    public String getServiceKey() {
        return packageName;
    }

    @Override
    public String getBuildTag() {
        return version;
    }

    @Override
    public ServiceLogger getLogSink() {
        return preConditions.getValue();
    }

    @Override
    public DeviceSessionManager<?> getEventSink() {
        return sessionStorage.getValue();
    }

    @Override
    public ConnectionFactory getConnectionFactory() { return moduleFactory.getValue(); }

    @Override
    public CommunicationSessionManager getSessionStore() { return moduleIdentifier.getValue(); }

    @Override
    public CommunicationFactory getAlertHandler() { return moduleSupport.getValue(); }

    @Override
    public Class<?> getServiceClass() {
        return serviceClass.getValue();
    }

    @Override
    public CommManager getNotifier() {
        return sessionModule.getValue();
    }

}
