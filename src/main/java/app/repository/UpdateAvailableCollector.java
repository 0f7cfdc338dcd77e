/*
 * A four-argument suspend function that takes a bundle info, a selected module and a device
 * configuration event, yet ignores them in its result: it sets STKBundleManager.updateAvailable to
 * false and returns Boolean.FALSE. invoke() copies the three arguments into the fields of a fresh
 * instance and calls invokeSuspend directly, which casts them back before clearing the flag.
 */
package app.repository;

import kotlin.ResultKt;

import app.event.DeviceConfigurationEvent;

import app.model.Module;

import firmware.bundle.BundleInfo;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function4;

@DebugMetadata(
        c = "com.dalvono.merlin.repository.STKBundleManager$updateAvailableFlow$2$1",
        f = "STKBundleManager.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UpdateAvailableCollector extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public Object bundleInfo;
    public Object selectedModule;
    public Object state;

    public UpdateAvailableCollector(Continuation<? super UpdateAvailableCollector> continuation) {
        // Arity 4 counts the three inputs plus the continuation.
        super(4, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object infoObj, Object moduleObj, Object stateObj, Object $completion) {
        BundleInfo info = (BundleInfo) infoObj;
        Module module = (Module) moduleObj;
        DeviceConfigurationEvent event = (DeviceConfigurationEvent) stateObj;
        Continuation continuation = (Continuation) $completion;
        UpdateAvailableCollector collector = new UpdateAvailableCollector(continuation);
        collector.bundleInfo = info;
        collector.selectedModule = module;
        collector.state = event;
        // invokeSuspend runs synchronously here, so the flag is already cleared when invoke
        // returns.
        collector.invokeSuspend(Unit.INSTANCE);
        return Boolean.FALSE;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the incoming result holds a failure, before any state is touched.
        ResultKt.throwOnFailure($result);
        BundleInfo info = (BundleInfo) this.bundleInfo;
        Module module = (Module) this.selectedModule;
        DeviceConfigurationEvent state = (DeviceConfigurationEvent) this.state;
        STKBundleManager.updateAvailable.setValue(Boolean.FALSE);
        return Boolean.FALSE;
    }
}
